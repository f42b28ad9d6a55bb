// Stand-in for the Egret runtime's NativeRuntime: its running flag, its log calls, and its service
// registry and GL thread, which are Core's.
package org.egret.egretframeworknative;

import android.util.Log;

public class NativeRuntime {
    public static volatile boolean isRunning = false;

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static Object getService(String name) {
        return Core.getComponent(name);
    }

    public static void post(Runnable runnable) {
        Core.post(runnable);
    }
}
