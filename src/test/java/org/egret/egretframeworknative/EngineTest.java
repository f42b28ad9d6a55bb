package org.egret.egretframeworknative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lannolia.game.androidtv.greedsnake.base.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.egret.a.a.a;
import org.egret.android.gameloader.GameLoader;
import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.egret.egretframeworknative.engine.GameOptions;
import org.egret.egretframeworknative.engine.SplashController;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The script bridge, the game zip loading screen and touch, driven as the native engine would. */
public class EngineTest extends AppTest {

    public static class LoadingView extends View {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public LoadingView(Context context) {
            super(context);
        }

        public void onGameZipUpdateProgress(float percent) {
            calls.add("progress " + percent);
        }

        public void onGameZipUpdateSuccess() {
            calls.add("success");
        }

        public void onGameZipUpdateError() {
            calls.add("error");
        }
    }

    @After
    public void clearOptions() {
        GameOptions.getInstance().setOption("customLoading", null);
        GameOptions.getInstance().setOption("egret.runtime.loadingdelay", null);
    }

    private final List<String> received = new ArrayList<>();

    private final Object callback = new Object() {
        public void callBack(String value) {
            received.add(value);
        }
    };

    @Test
    public void bridgeHandsScriptMessagesToCallbacksAndJavaMessagesToTheScript() throws Exception {
        assertTrue(a.a().a("test_function", callback));
        script("test_function", "value");
        assertEquals(Arrays.asList("value"), received);

        a.a().a("to_script", "hello");
        assertEquals(Arrays.asList("to_script hello"), sentToScript());
    }

    @Test
    public void bridgeIgnoresUnknownNamesBadMessagesAndObjectsWithoutCallBack() throws Exception {
        a.a().a("test_function", callback);
        script("unknown_function", "value");
        assertTrue(logs("ExternalInterface").get(1).contains("unknown_function"));
        PluginHelper.postInfoToPlugin("not json");
        PluginHelper.postInfoToPlugin("{\"functionName\":\"test_function\"}");
        assertFalse(a.a().a("plain", new Object()));
        script("plain", "value");
        assertEquals(Arrays.asList(), received);
    }

    private LoadingView loadingView;
    private SplashController splash;

    private ViewGroup frame() {
        return (ViewGroup) GL2JNIView.instance.getParent();
    }

    private void startLoading() {
        splash = ReflectionHelpers.getField(Core.getComponent("game_loader"), "callback");
        loadingView = new LoadingView(activity);
        splash.setLoadingView(loadingView);
        splash.onStart();
        idle();
        assertSame(loadingView, frame().getChildAt(frame().getChildCount() - 1));
    }

    @Test
    public void loadingScreenShowsDownloadAndUnzipProgressUntilTheGameStarts() throws Exception {
        assertTrue(Core.getComponent("game_loader") instanceof GameLoader);
        startLoading();
        splash.onProgress("game.zip", 50, 200);
        splash.onUnzipProgress(1, 2);
        splash.onSuccess();
        idle();
        assertEquals(Arrays.asList("progress 20.0", "progress 90.0", "success"), loadingView.calls);
        drainGlThread();
        assertEquals(Arrays.asList("nativeOnDownloadGameZipSuccess"), logs("JniShell"));
        splash.onGameStart();
        waitFor(() -> loadingView.getParent() == null);
    }

    @Test
    public void loadingScreenReportsAnErrorAndGoes() throws Exception {
        startLoading();
        splash.onError(1);
        idle();
        assertEquals(Arrays.asList("error"), loadingView.calls);
        assertEquals(null, loadingView.getParent());
        drainGlThread();
        assertEquals(Arrays.asList("nativeOnDownloadGameZipFailed"), logs("JniShell"));
    }

    @Test
    public void customLoadingHalvesTheEngineProgressAndTheScriptFillsTheRest() throws Exception {
        GameOptions.getInstance().setOption("customLoading", true);
        startLoading();
        splash.onProgress("game.zip", 50, 200);
        splash.onUnzipProgress(1, 2);
        splash.onSuccess();
        script("customLoadingFlag", "{\"current\":30,\"total\":60}");
        idle();
        assertEquals(Arrays.asList("progress 10.0", "progress 45.0", "progress 75.0"), loadingView.calls);
        assertSame(frame(), loadingView.getParent());

        script("customLoadingFlag", "{\"current\":60,\"total\":60}");
        idle();
        assertEquals(Arrays.asList("progress 10.0", "progress 45.0", "progress 75.0", "success", "progress 100.0"),
                loadingView.calls);
        assertEquals(null, loadingView.getParent());
    }

    @Test
    public void gameStartWaitsForTheLoadingDelayOption() throws Exception {
        GameOptions.getInstance().setOption("egret.runtime.loadingdelay", 400);
        startLoading();
        splash.onGameStart();
        Thread.sleep(100);
        idle();
        assertSame(frame(), loadingView.getParent());
        waitFor(() -> loadingView.getParent() == null);
    }

    /** A touch event whose pointers have the ids 3, 4, … at the given x, y pairs. */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = 3 + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private List<String> touched(MotionEvent... events) throws InterruptedException {
        for (MotionEvent event : events) {
            GL2JNIView.instance.dispatchTouchEvent(event);
        }
        drainGlThread();
        return logs("MyRenderer");
    }

    @Test
    public void aTouchOnTheEngineViewReachesTheRenderer() throws Exception {
        assertEquals(Arrays.asList("touchBegin 3 10.0 20.0", "touchEnd 3 11.0 21.0"),
                touched(touch(MotionEvent.ACTION_DOWN, 10, 20), touch(MotionEvent.ACTION_UP, 11, 21)));
    }

    @Test
    public void eachTouchActionReportsItsPointers() throws Exception {
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        assertEquals(Arrays.asList("touchBegin 4 30.0 40.0", "touchesMove [3, 4] [1.0, 3.0] [2.0, 4.0]",
                "touchEnd 4 31.0 41.0", "touchesCancel [3, 4] [5.0, 7.0] [6.0, 8.0]"),
                touched(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40),
                        touch(MotionEvent.ACTION_MOVE, 1, 2, 3, 4),
                        touch(MotionEvent.ACTION_POINTER_UP | second, 10, 20, 31, 41),
                        touch(MotionEvent.ACTION_CANCEL, 5, 6, 7, 8),
                        touch(MotionEvent.ACTION_HOVER_MOVE, 1, 2)));
    }

    @Test
    public void nothingReachesTheRendererOnceTheEngineHasStopped() throws Exception {
        script("android_quit", "");
        assertEquals(Arrays.asList(), touched(touch(MotionEvent.ACTION_DOWN, 10, 20)));
    }
}
