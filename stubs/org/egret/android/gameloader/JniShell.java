// Stand-in for the Egret runtime's native game loader: logs the result that the native engine
// would get.
package org.egret.android.gameloader;

import android.util.Log;

public class JniShell {
    private static final String TAG = "JniShell";

    public static void nativeOnDownloadGameZipFailed() {
        Log.d(TAG, "nativeOnDownloadGameZipFailed");
    }

    public static void nativeOnDownloadGameZipSuccess() {
        Log.d(TAG, "nativeOnDownloadGameZipSuccess");
    }
}
