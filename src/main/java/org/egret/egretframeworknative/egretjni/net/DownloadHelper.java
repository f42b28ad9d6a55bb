/*
 * Downloads a URL to a file for the native side, and all callers asking for the same URL share one
 * HTTP request. download builds a DownloadListener and registers it in DownloadRegistry under the
 * URL. Only the first registration opens a temp file and enqueues a GET on HttpRequestQueue. That
 * first listener receives the chunks and the result, writes the temp file, and passes each event
 * on to every listener registered for the URL. On success the temp file replaces the output file,
 * and a ".zip" output is unzipped beside it; the registry key is removed once a final result has
 * gone out.
 */
package org.egret.egretframeworknative.egretjni.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.egret.egretframeworknative.EGTZipUtil;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.NativeRuntime;
import org.egret.egretframeworknative.engine.EgretNativeUI;

public class DownloadHelper {
    private static final String TAG = "JAVA_DownloadHelper";


    /**
     * Handles both HTTP callbacks and unzip callbacks. Only the listener that started the request
     * receives them, and it relays each one to all listeners under the same key, so every caller's
     * requestId is told.
     */
    static class DownloadListener extends HttpRequestQueue.ResponseListener implements EGTZipUtil.UnzipListener {


        /**
         * Open while the body is being written to tempFile; null before openTempFile and after an
         * open or write failure.
         */
        OutputStream output;
        File outFile;
        /**
         * The URL, which is also the DownloadRegistry key that groups the listeners sharing one
         * request.
         */
        String key;
        /**
         * Running total of the bytes this listener was told about; it keeps growing even after
         * this listener itself is cancelled.
         */
        public int receivedBytes = 0;
        File tempFile;

        public DownloadListener(int requestId, String urlStr, String outName) {
            key = urlStr;
            outFile = new File(outName);
            // The temp name is the output path plus ".temp" and the current milliseconds, e.g.
            // "res.zip" becomes "res.zip.temp" followed by that count, so each listener gets its
            // own temp path unless two are created in the same millisecond.
            tempFile = new File(outName + ".temp" + System.currentTimeMillis());
            this.requestId = requestId;
        }

        /**
         * The other notify methods call native code on the calling thread, but the download result
         * is queued as a DownloadResultTask on GL2JNIView.instance; when no instance exists, the
         * result is dropped.
         */
        private void notifyDownloadResult(boolean success) {
            if (GL2JNIView.instance != null) {
                GL2JNIView.instance.queueEvent(new DownloadResultTask(this, success));
            }
        }

        private void notifyUnzipStep(String file, String buffer) {
            nativeUnzipStep(requestId, file, buffer);
        }

        private void notifyUnzipResult(String file, boolean success, boolean complete) {
            nativeUnzipResult(requestId, file, success, complete);
        }

        private void notifyRequestResult(boolean success, int code) {
            nativeRequestResult(requestId, success, code);
        }

        private void notifyGettedData(byte[] data, int length, int total) {
            receivedBytes += length;
            if (!cancelled) {
                nativeGettedData(requestId, data, length, total);
            }
        }

        /**
         * Extracts into the directory that holds outFile; progress and the final outcome come back
         * to this listener through onUnzipStep and onUnzipResult.
         */
        private void unzip() {
            String parent = outFile.getParent();
            EGTZipUtil.unzip(outFile.getAbsolutePath(), parent, this);
        }

        /**
         * Byte-level unzip progress is ignored; only per-file steps are relayed.
         */
        @Override
        public void onProgress(long current, long total) {
        }

        @Override
        public void onUnzipStep(String file, String step) {
            // Only the cancelled flag of this request-owning listener decides whether the relay to
            // every listener on the key happens.
            if (!cancelled) {
                ArrayList<DownloadListener> listeners = DownloadRegistry.getInstance().getListeners(key);
                if (listeners != null) {
                    for (DownloadListener listener : listeners) {
                        listener.notifyUnzipStep(file, step);
                    }
                }
            }
        }

        @Override
        public void onUnzipResult(String file, boolean success, boolean complete) {
            // When cancelled, nothing is sent and the key stays registered.
            if (!cancelled) {
                ArrayList<DownloadListener> listeners = DownloadRegistry.getInstance().getListeners(key);
                if (listeners != null) {
                    for (DownloadListener listener : listeners) {
                        listener.notifyUnzipResult(file, success, complete);
                    }
                    // The reported result is success && complete, a failed unzip included.
                    for (DownloadListener listener : listeners) {
                        listener.notifyDownloadResult(success & complete);
                    }
                }
                // Removing the key lets a later call for the same URL start a new request.
                DownloadRegistry.getInstance().removeKey(key);
            }
        }

        /**
         * True only when the name ends in ".zip", case-sensitive: "res.zip" gives index 3, equal
         * to 7 - 4, while "a.zip.bak" gives index 1 against 9 - 4 = 5, so it is false.
         */
        private boolean isZipFile() {
            String outFileName = outFile.getName();
            int index = outFileName.lastIndexOf(".zip");
            return index != -1 && index == (outFileName.length() - 4);
        }


        /**
         * download calls this before the request is enqueued, so onData finds the stream already
         * open or null. It also removes a leftover file at the temp path and creates the output
         * directory if needed.
         */
        public void openTempFile() {
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
            File parent = outFile.getParentFile();
            if (!parent.exists() || !parent.isDirectory()) {
                parent.mkdirs();
            }
            // If opening fails, output stays null; onData then discards the data and onResult
            // reports failure.
            try {
                output = new FileOutputStream(tempFile);
            } catch (Exception ex) {
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                } catch (Exception e) {
                } finally {
                    output = null;
                }
                ex.printStackTrace();
            }
        }

        @Override
        public void onResult(boolean success, int code) {
            // The stream is closed here but not set to null, so the check below still singles out
            // a temp file that was never usable.
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // On failure, or when the temp file could not be opened or written, every waiting
            // listener gets both a request result and a failed download result, then the key is
            // freed for retries.
            if (!success || output == null) {
                tempFile.delete();

                if (!cancelled) {
                    ArrayList<DownloadListener> listeners = DownloadRegistry.getInstance().getListeners(key);
                    if (listeners != null) {
                        for (DownloadListener listener : listeners) {
                            listener.notifyRequestResult(false, code);
                            listener.notifyDownloadResult(false);
                        }
                    }
                    DownloadRegistry.getInstance().removeKey(key);
                }
            } else {
                // Any existing output file is deleted first so the temp file can be renamed onto
                // its path.
                if(outFile.exists() && outFile.isFile()){
                    boolean isDelete = outFile.delete();
                    if(!isDelete){
                        NativeRuntime.logError(TAG, " outFile.delete() error outFile = "+outFile);
                    }
                }
                boolean isRename = tempFile.renameTo(outFile);
                if(!isRename){
                    NativeRuntime.logError(TAG,"download rename error"+" outFile = "+outFile+"; outFile.exist = "+outFile.exists()+";outFile.isFile = "+outFile.isFile() );
                    NativeRuntime.logError(TAG,"\t\t\t\t\t temp_outFile = "+tempFile+"; temp_outFile.exist = "+tempFile.exists()+";temp_outFile.isFile = "+tempFile.isFile() );
                }

                NativeRuntime.logDebug(TAG, outFile +  " : " + "isExists = " + outFile.exists());
                // Every listener on the key hears of the request's success before any unzip
                // begins.
                if (!cancelled) {
                    ArrayList<DownloadListener> listeners = DownloadRegistry.getInstance().getListeners(key);
                    if (listeners != null) {
                        for (DownloadListener listener : listeners) {
                            listener.notifyRequestResult(success, code);
                        }
                    }
                }

                // For a zip, the download result and the key removal wait for onUnzipResult; for
                // other files, success is reported and the key freed right away.
                if (isZipFile()) {
                    unzip();
                } else {
                    if (!cancelled) {
                        ArrayList<DownloadListener> listeners = DownloadRegistry.getInstance().getListeners(key);
                        if (listeners != null) {
                            for (DownloadListener listener : listeners) {
                                listener.notifyDownloadResult(true);
                            }
                        }
                        DownloadRegistry.getInstance().removeKey(key);
                    }
                }
            }
        }

        String getKey() {
            return key;
        }

        @Override
        public void onData(byte[] data, int size, int total) {
            // Each chunk is written to the temp file before it is forwarded; a write exception
            // closes the temp file and drops it, so later chunks are discarded and onResult
            // reports failure.
            try {
                if (output != null) {
                    output.write(data, 0, size);
                    // The chunk is written to disk even when cancelled; only the relay to the
                    // listeners stops.
                    if (!cancelled) {
                        ArrayList<DownloadListener> listeners = DownloadRegistry.getInstance().getListeners(key);
                        if (listeners != null) {
                            for (DownloadListener listener : listeners) {
                                listener.notifyGettedData(data, size, total);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    output.close();
                } catch (Exception e) {
                } finally {
                    output = null;
                }
            }
        }
    }

    /**
     * Creates the parent directory of outName if it is missing, and returns null when it still is
     * not a directory; download turns that into an error tip.
     */
    public static DownloadListener createListener(int requestId, String urlStr, String outName) {
        DownloadListener rslt = null;
        File parent = (new File(outName)).getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        if (parent.exists() && parent.isDirectory()) {
            rslt = new DownloadListener(requestId, urlStr, outName);
        }

        return rslt;
    }

    /**
     * Does nothing unless NativeRuntime.isRunning. A second call for the same URL while the first
     * is in flight only joins the registry: calls with requestIds 5 and 6 make one request, and
     * both ids receive the callbacks.
     */
    public static void download(int requestId, String urlStr, String outName) {
        if (NativeRuntime.isRunning) {
            DownloadListener listener = createListener(requestId, urlStr, outName);

            if (listener == null) {
                // Shows a user-facing error tip when the output directory cannot be made.
                EgretNativeUI.showErrorTips("下载文件失败，请清理缓存后再试一次");
            } else if (DownloadRegistry.getInstance().register(listener)) {
                // only the first listener for a url starts the request; later ones share its result
                listener.openTempFile();
                HttpRequestQueue.enqueue(urlStr, "", "GET", listener, "");
            } else {
                NativeRuntime.logDebug(TAG, "download repeat url = " + urlStr);
            }
        }
    }

    /**
     * Package-visible so DownloadResultTask can call it when the queued task runs.
     */
    static native void nativeDownloadResult(int requestId, boolean success);

    /**
     * local callback: use for download file
     */
    private static native void nativeRequestResult(int requestId, boolean success, int code);

    private static native void nativeGettedData(int requestId, byte[] data, int size, int total);


    private static native void nativeUnzipStep(int requestId, String file, String step);

    private static native void nativeUnzipResult(int requestId, String file, boolean success, boolean complete);
}
