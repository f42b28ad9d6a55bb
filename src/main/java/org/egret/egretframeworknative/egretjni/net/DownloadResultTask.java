/*
 * Carries a download outcome to whichever thread runs it, and there passes the listener's
 * requestId and the success flag to DownloadHelper.nativeDownloadResult.
 */
package org.egret.egretframeworknative.egretjni.net;

class DownloadResultTask implements Runnable {
    final DownloadHelper.DownloadListener listener;
    final boolean success;

    DownloadResultTask(DownloadHelper.DownloadListener listener, boolean success) {
        this.listener = listener;
        this.success = success;
    }

    @Override
    public void run() {
        DownloadHelper.nativeDownloadResult(listener.requestId, success);
    }
}
