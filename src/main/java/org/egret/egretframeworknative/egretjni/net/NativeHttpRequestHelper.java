/*
 * Lets native code make a general HTTP request by id. addHttpRequest enqueues it on
 * HttpRequestQueue with a NativeRequestListener, which forwards each body chunk and the final
 * result to native code, tagged with the requestId. Once the listener is cancelled both forwards
 * stop, and nothing is reported at all if no queue exists.
 */
package org.egret.egretframeworknative.egretjni.net;

public class NativeHttpRequestHelper {

    public static void addHttpRequest(int requestId, String urlStr, String body, String method, String headers) {
        HttpRequestQueue.enqueue(urlStr, body, method, new NativeRequestListener(urlStr, requestId), headers);
    }

    public static class NativeRequestListener extends HttpRequestQueue.ResponseListener {

        String url;

        public NativeRequestListener(String urlStr, int requestId) {
            url = urlStr;
            this.requestId = requestId;
        }

        @Override
        public void onResult(boolean success, int code) {
            if (!cancelled)
                nativeRequestResult(requestId, success, code);
        }

        @Override
        public void onData(byte[] data, int size, int total) {
            if (!cancelled)
                nativeGettedData(requestId, data, size, total);
        }
    }

    private static native void nativeRequestResult(int requestId, boolean success, int code);

    private static native void nativeGettedData(int requestId, byte[] data, int size, int total);

}
