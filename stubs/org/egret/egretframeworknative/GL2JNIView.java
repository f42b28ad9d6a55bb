// Stand-in for the Egret runtime's GL surface: a plain View with one "GL thread" that runs queued
// events in order, and hands its touches to the renderer. Nothing is drawn.
package org.egret.egretframeworknative;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.egret.egretframeworknative.touch.TouchTask;

public class GL2JNIView extends View {
    public static volatile GL2JNIView instance;

    private final MyRenderer renderer;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GL thread");
        thread.setDaemon(true);
        return thread;
    });

    public GL2JNIView(Context context, MyRenderer renderer) {
        super(context);
        this.renderer = renderer;
        instance = this;
    }

    public void queueEvent(Runnable runnable) {
        glThread.execute(runnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchTask.dispatch(renderer, event);
        return true;
    }
}
