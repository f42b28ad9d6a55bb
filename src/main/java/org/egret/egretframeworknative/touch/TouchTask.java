/*
 * Turns Android MotionEvents into Runnables that drive MyRenderer. dispatch picks a subclass from
 * the masked action, copies the event into a TouchSnapshot at once on the calling thread, and
 * posts the task through NativeRuntime.post. When the task runs, it calls handle only if the
 * runtime is still running and the task was bound. Actions other than down, pointer down, up,
 * pointer up, move and cancel are dropped.
 */
package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

import org.egret.egretframeworknative.MyRenderer;
import org.egret.egretframeworknative.NativeRuntime;

public abstract class TouchTask implements Runnable {

    private static TouchTask create(MotionEvent event) {
        TouchTask task = null;
        // Masking strips the pointer index bits, so a further finger going down maps to
        // ACTION_POINTER_DOWN rather than to an unmatched value.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                task = new TouchDownTask();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                task = new PointerDownTask();
                break;
            case MotionEvent.ACTION_UP:
                task = new TouchUpTask();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                task = new PointerUpTask();
                break;
            case MotionEvent.ACTION_MOVE:
                task = new TouchMoveTask();
                break;
            case MotionEvent.ACTION_CANCEL:
                task = new TouchCancelTask();
                break;
            default:
                break;
        }
        return task;
    }

    public static void dispatch(MyRenderer renderer, MotionEvent event) {
        TouchTask task = TouchTask.create(event);
        if (task != null) {
            task.bind(event, renderer);
            NativeRuntime.post(task);
        }
    }

    protected TouchSnapshot snapshot;
    protected MyRenderer renderer;

    /**
     * The copy is taken here instead of keeping the event, because Android may recycle a
     * MotionEvent once its dispatch returns.
     */
    public final void bind(MotionEvent event, MyRenderer renderer) {
        snapshot = new TouchSnapshot();
        snapshot.capture(event);
        this.renderer = renderer;
    }

    /**
     * Sub tasks override this method.
     */
    protected abstract void handle(TouchSnapshot ev);

    @Override
    public void run() {
        if (NativeRuntime.isRunning && snapshot != null && renderer != null) {
            handle(snapshot);
        }
    }
}
