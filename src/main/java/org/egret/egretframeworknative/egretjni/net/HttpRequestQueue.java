/*
 * Runs HTTP requests for the native side, with at most 8 in flight. enqueue adds an
 * HttpRequestTask to the pending list of the single queue instance. A QueueWorker thread calls
 * pump every 100 ms; pump takes tasks in FIFO order while a slot is free and starts each on the
 * "executor" service. doRequest makes the connection, streams the body to the ResponseListener in
 * chunks of up to 1024 bytes, reports the result and frees its slot. pending and activeCount
 * change under the queue's monitor, and create must run before enqueue.
 */
package org.egret.egretframeworknative.egretjni.net;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.egret.android.util.TaskExecutor;
import org.egret.egretframeworknative.NativeRuntime;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestQueue {


    private static HttpRequestQueue instance;
    static int connectionLimit = 0;
    /**
     * Requests started but not yet finished; acquireSlot raises it in pump, and releaseSlot lowers
     * it when a request ends or a task fails to start.
     */
    private int activeCount;
    boolean shutdown = false;
    protected ArrayList<HttpRequestTask> pending;
    private Thread worker;

    /**
     * A request made when no queue exists, or after shutdown, is dropped without any callback.
     */
    public static void enqueue(String urlStr, String postData, String method, ResponseListener listener, String requestHeader) {
        if (instance != null && !instance.shutdown) {
            instance.addRequest(urlStr, postData, method, listener, requestHeader);
        }
    }

    private void addRequest(String urlStr, String postData, String method, ResponseListener listener, String requestHeader) {
        synchronized (this) {
            HttpRequestTask task = new HttpRequestTask(urlStr, postData, method, listener, requestHeader);
            pending.add(task);
        }
    }

    /**
     * Shuts down any existing queue first, then builds a new one, which starts its own worker
     * thread.
     */
    public static HttpRequestQueue create() {
        if (instance != null) {
            destroy();
        }
        instance = new HttpRequestQueue();
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.shutdownQueue();
        }
        instance = null;
    }

    class HttpRequestTask {
        private String url;
        private String body;
        /**
         * Set to 3 when the listener is missing or the response is not 200, and to 4 when an
         * aborted task is started; start returns it.
         */
        private int status = 0;
        /**
         * The default of 404 is what a request that fails before any response is reported with;
         * e.g. a connect timeout calls onResult(false, 404).
         */
        private int responseCode = 404;
        private String method = "GET";
        private int contentLength = 0;
        /**
         * Set by cancel, or when readStream stops because the queue shut down; it keeps doRequest
         * from also reporting success.
         */
        private boolean aborted = false;

        ResponseListener listener;

        private String headers;


        public HttpRequestTask(String urlStr, String data, String requestMethod, ResponseListener httpListener, String requestHeader) {
            url = urlStr;
            body = data;
            method = requestMethod;
            listener = httpListener;
            headers = requestHeader;
        }

        /**
         * Forwards each read to onData with contentLength as the total; a read of zero or less
         * ends the body normally. The same buffer is reused for every chunk, so a listener must
         * consume the bytes before onData returns. If the queue is destroyed or shut down
         * mid-body, the task marks itself aborted and reports failure with code 0.
         */
        private void readStream(InputStream inputStream) throws IOException {
            byte[] buffer = new byte[1024];
            while (true) {
                int curr = inputStream.read(buffer);
                if (curr <= 0) {
                    return;
                }
                if (instance == null || instance.shutdown) {
                    break;
                }
                listener.onData(buffer, curr, contentLength);
            }
            aborted = true;
            if (listener != null) {
                listener.onResult(false, 0);
            }
        }

        /**
         * headers is a JSON object string such as {"Accept":"text/plain"}, and each key becomes a
         * request property. An empty string sets none, and a parse error is logged and sets none.
         */
        private void applyHeaders(HttpURLConnection conn) {
            if (headers.isEmpty() == false) {
                try {
                    NativeRuntime.logDebug("JAVA_HttpWrapper", "header: " + headers);
                    JSONObject json = new JSONObject(headers);
                    Iterator<String> iter = json.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        NativeRuntime.logDebug("JAVA_HttpWrapper", key + ":" + json.getString(key));
                        conn.setRequestProperty(key, json.getString(key));
                    }
                } catch (JSONException jsonE) {
                    NativeRuntime.logError("JAVA_HttpWrapper", "error 3001: fails to parse http header json string");
                }
            }
        }

        public void doRequest() {

            HttpURLConnection conn = null;
            InputStream is = null;
            GZIPInputStream zis = null;
            responseCode = 404;
            try {
                NativeRuntime.logInfo("JAVA_HttpWrapper", "doRequest ：request url = " + this.url);
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);

                // Custom headers go first, so the Accept-Encoding set next replaces any value the
                // caller gave for that header.
                applyHeaders(conn);
                conn.setRequestProperty("Accept-Encoding", "gzip");
                conn.setRequestMethod(method);
                conn.setDefaultUseCaches(false);
                // Above API 13, the connection asks to close after the response instead of staying
                // alive.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                    conn.setRequestProperty("Connection", "close");
                }
                // A body is sent only for a POST with non-empty data, encoded as UTF-8; other
                // methods ignore the body.
                if (method.equals("POST")
                        && body != null && body.length() > 0) {
                    byte[] upStreamData = body.getBytes("utf8");

                    if (Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT) {
                        conn.setFixedLengthStreamingMode(upStreamData.length);
                    }

                    conn.setRequestProperty("Content-Length", String.valueOf(upStreamData.length));

                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    os.write(upStreamData);
                    os.flush();
                    os.close();

                }
                // contentLength is -1 when the server sends no length, and that value is then
                // passed as the total to every onData.
                contentLength = conn.getContentLength();

                responseCode = conn.getResponseCode();
                String _encode = conn.getContentEncoding();
                NativeRuntime.logInfo("JAVA_HttpWrapper", "contentLength = " + contentLength + "; _encode = " + _encode + "; responseCode = " + responseCode);

                // Only 200 counts as success; any other code, other 2xx codes included, reports
                // failure with that code.
                if (responseCode == 200) {
                    is = conn.getInputStream();

                    if (_encode != null && _encode.equals("gzip")) {
                        zis = new GZIPInputStream(is);
                        // A gzip body cut short throws EOFException here, which fails the request.
                        try {
                            readStream(zis);
                        } finally {
                            if (zis != null) {
                                zis.close();
                            }
                        }
                    } else {
                        readStream(is);
                    }
                    // A stream cut short by a shutdown has already reported its failure.
                    if (!aborted) {
                        listener.onResult(true, responseCode);
                    }
                    listener = null;

                } else {
                    status = 3;
                    listener.onResult(false, responseCode);
                }
            } catch (Exception e) {
                NativeRuntime.logError("JAVA_HttpWrapper", "request urlStr = " + this.url + "; Error " + "; is is_shutdown = " + aborted);
                // Any exception, including one from inside readStream, reports failure with the
                // last response code, which is 404 if none arrived.
                listener.onResult(false, responseCode);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

                listener = null;

                // The slot taken in pump is given back on every path out of doRequest, which lets
                // the worker start the next pending task.
                releaseSlot();

                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Sets http.keepAlive to false for the whole process, which affects every later
                // HttpURLConnection.
                System.setProperty("http.keepAlive", "false");
            }
        }

        /**
         * Runs on the worker inside pump, after a slot was taken. When the executor service
         * exists, the request runs there and start returns the status set so far, normally 0.
         */
        public int start() {
            if (aborted) {
                status = 4;
            } else if (listener == null) {
                NativeRuntime.logInfo("JAVA_HttpWrapper", " httplistener can't be null ");
                status = 3;
            } else {
                TaskExecutor executor = (TaskExecutor) NativeRuntime.getService("executor");
                if (executor != null) {
                    executor.execute(new RequestStartTask(this));
                    return status;
                }
            }
            // A task that is not run gives back the slot that pump took for it.
            releaseSlot();
            return status;
        }

        /**
         * Used for pending tasks. The listener's cancelled flag makes its forwards stop.
         */
        public void cancel() {
            aborted = true;
            if (listener != null) {
                listener.cancel();
            }
        }

    }

    /**
     * Takes the oldest pending task, so requests start in the order they were enqueued; pump holds
     * the monitor while calling it.
     */
    private HttpRequestTask pollNext() {
        HttpRequestTask rslt = null;
        if (pending == null || pending.isEmpty()) {
            return null;
        }

        rslt = pending.get(0);
        pending.remove(rslt);
        return rslt;
    }

    /**
     * Holding the monitor, starts pending tasks until the queue is shut down, empty, or using all
     * 8 slots; e.g. with 8 running and 3 pending, nothing starts until a request releases a slot.
     */
    final void pump() {
        HttpRequestTask next;
        synchronized (this) {
            while (!shutdown && !pending.isEmpty() && acquireSlot()) {
                next = pollNext();
                next.start();
            }
        }
    }

    /**
     * The pending list is created before the worker thread starts, so the first pump never finds
     * it null.
     */
    private HttpRequestQueue() {
        activeCount = 0;
        worker = new Thread(new QueueWorker(this));
        pending = new ArrayList<HttpRequestTask>();
        startWorker();
    }

    private void startWorker() {
        worker.start();
    }

    // Allows at most 8 requests in flight.
    public boolean acquireSlot() {
        // Reached only from pump, which holds the monitor, so the check and the increment cannot
        // interleave with releaseSlot.
        if (activeCount == 8) {
            return false;
        }
        activeCount++;

        return true;
    }

    /**
     * Returns false and changes nothing when no request is counted, so the count never goes below
     * zero.
     */
    public boolean releaseSlot() {
        boolean released;
        synchronized (this) {
            released = false;
            if (activeCount > 0) {
                activeCount--;
                released = true;
            }
        }
        return released;
    }

    /**
     * Only tasks still pending are cancelled and dropped; running requests go on until they finish
     * or see the shutdown in readStream.
     */
    public void cancelPending() {
        synchronized (this) {
            for (HttpRequestTask t : pending) {
                t.cancel();
            }
            pending.clear();
        }
    }

    /**
     * Also clears DownloadRegistry. Setting shutdown then ends the worker loop and makes enqueue
     * drop new requests.
     */
    public void shutdownQueue() {
        synchronized (this) {
            cancelPending();
            DownloadRegistry.destroy();
            shutdown = true;
        }
    }


    /**
     * Base for the callbacks of one request: onData for each body chunk, then onResult with the
     * outcome. cancel only sets the flag, and each subclass checks it before acting.
     */
    public static abstract class ResponseListener {
        public boolean cancelled = false;
        /**
         * Identifies the request to native code; it stays -1 until a subclass sets it.
         */
        protected int requestId = -1;

        public abstract void onResult(boolean success, int code);

        public abstract void onData(byte[] data, int size, int total);

        public void cancel() {
            cancelled = true;
        }
    }

}
