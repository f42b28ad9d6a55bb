/*
 * Drives a loading view inside a frame layout while the game zip is downloaded and unzipped, and
 * tells native code whether the download succeeded. The game loader calls the GameZipCallback
 * methods, and each one that touches the view posts its work to the frame layout so it runs on
 * that view's thread. Progress is a percent: download fills 0–80 and unzip fills 80–100. With a
 * customLoading option both are halved into 0–50, and callBack fills 50–100 from JSON passed back
 * through the engine. init and setLoadingView must be called before the callbacks fire, or the
 * view steps are skipped.
 */
package org.egret.egretframeworknative.engine;

import android.view.View;
import android.widget.FrameLayout;

import org.egret.android.gameloader.JniShell;
import org.egret.android.util.ReflectionUtil;
import org.egret.android.util.TaskExecutor;
import org.egret.egretframeworknative.Core;
import org.egret.egretframeworknative.gamesourcetool.EgretGameZipManager;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashController implements EgretGameZipManager.GameZipCallback {
    private static String TAG = "SplashController";
    FrameLayout framelayout;
    private EgretGameEngineBase gameEngine;
    /**
     * Set in onStart from whether the customLoading game option exists; it decides which path
     * removes the view and signals success.
     */
    Boolean customLoadingFlag = false;
    View loadingView;

    public void init(FrameLayout switchFrame, EgretGameEngineBase e) {
        framelayout = switchFrame;
        gameEngine = e;
    }

    @Override
    public void onGameStart() {
        // The loading view is only removed here when no custom loading view is used
        if (!customLoadingFlag) {
            // The default wait before removal is 16 ms; the loadingdelay option replaces it and
            // must hold an Integer, since the cast unboxes it.
            int delay = 16;
            Object o = GameOptions.getInstance().getOption("egret.runtime.loadingdelay");
            if (o != null) {
                delay = (int) o;
            }
            final int delay2 = delay;
            // The sleep runs on the executor's thread, not the view thread; if no executor
            // component exists, the view is not removed here.
            TaskExecutor executor = (TaskExecutor) Core.getComponent("executor");
            if (executor != null) executor.execute( new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(delay2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SplashController.this.removeLoadingView();
                }
            });
        }

    }

    @Override
    public void onStart() {
        addLoadingView();
        customLoadingFlag = GameOptions.getInstance().getOption("customLoading") != null;
        if (customLoadingFlag) {
            // Registers this controller with the engine under the name customLoadingFlag; callBack
            // then handles the JSON progress of the custom loading stage.
            gameEngine.addCallBack("customLoadingFlag", this);
        }
    }

    final void notifyNativeDownloadFailed() {
        Core.post(new Runnable() {
            @Override
            public void run() {
                JniShell.nativeOnDownloadGameZipFailed();
            }
        });
    }

    final void notifyNativeDownloadSuccess() {
        Core.post(new Runnable() {
            @Override
            public void run() {
                JniShell.nativeOnDownloadGameZipSuccess();
            }
        });
    }

    public void addLoadingView() {
        if(framelayout != null && loadingView != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    // The null checks repeat because onError may clear loadingView between posting
                    // and running; index getChildCount puts the view above every other child.
                    if (framelayout != null && loadingView!=null)
                        framelayout.addView(loadingView, framelayout.getChildCount());
                }
            });
        }
    }

    public void removeLoadingView() {
        // The view is taken now, as onError clears loadingView before the posted task runs.
        final View view = loadingView;
        if(framelayout != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    if (framelayout != null && view!=null )
                        framelayout.removeView(view);
                }
            });
        }
    }

    @Override
    public void onProgress(String url, int current, int total) {
        // Download fills 0–80 percent, e.g. 50 of 100 gives 40, or 20 when custom loading halves
        // it.
        float loadingPercent = (float) (80.0 * current / total);

        loadingPercent = customLoadingFlag?loadingPercent/2:loadingPercent;
        Core.log(TAG, "download progress " + current + "/" + total);
        onLoadingViewProgress(loadingPercent);

    }

    @Override
    public void onUnzipProgress(long current, long total) {
        Core.log(TAG, "unzip: " + current + "/" + total);
        // Unzip fills 80–100 percent, e.g. 3 of 4 gives 95, or 47.5 in custom mode.
        float loadingPercent = (float) (80.0 + 20.0 * current / total);
        onLoadingViewProgress(customLoadingFlag?loadingPercent/2:loadingPercent);
    }


    @Override
    public void onError(int errorCode) {
        if(framelayout != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    // The view hears of the error before the reference is cleared;
                    // removeLoadingView captures the view first, so its own posted removal still
                    // works after loadingView becomes null.
                    onLoadingViewError();
                    notifyNativeDownloadFailed();
                    removeLoadingView();
                    loadingView = null;
                }
            });
        }

    }

    @Override
    public void onSuccess() {
        Core.log(TAG, " ---onSuccess");
        if(framelayout != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    // In custom mode the view's success is signaled by callBack once custom
                    // progress completes, not here.
                    if (!customLoadingFlag) {
                        onLoadingViewSuccess();
                    }
                    notifyNativeDownloadSuccess();
                }
            });
        }
    }

    public void onLoadingViewProgress(final float percent) {
        if(framelayout != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    // The method is looked up by name through reflection, so the loading view
                    // needs no shared interface, only a method taking one float.
                    ReflectionUtil.invokeMethod(loadingView, "onGameZipUpdateProgress", new Class[]{float.class}, new Object[]{percent});

                }
            });
        }
    }

    public void onLoadingViewError() {
        ReflectionUtil.invokeMethod(loadingView, "onGameZipUpdateError", null, null);
    }

    public void onLoadingViewSuccess() {
        ReflectionUtil.invokeMethod(loadingView, "onGameZipUpdateSuccess", null, null);
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }


    public void dispose() {
    }

    public void callBack(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            // Both values are read as longs and then held as floats, so the ratio below is not
            // integer division.
            float current = jsonObject.getLong("current");
            float total = jsonObject.getLong("total");
            // maps the custom loading progress to the range [0.5 - 1.0]
            float progressValue = (float) (0.5 + (current / total) / 2.0f);
            // E.g. current 30 of total 60 gives 0.5 + 0.25 = 0.75, reported as 75 percent.
            onLoadingViewProgress(progressValue * 100);
            // Only exact completion removes the view and signals success; in custom mode
            // onGameStart leaves removal to this branch.
            if (current == total) {
                removeLoadingView();
                onLoadingViewSuccess();
            }
        } catch (JSONException exception) {
            // Malformed JSON is printed and ignored, so that message reports no progress.
            exception.printStackTrace();
        }
    }
}
