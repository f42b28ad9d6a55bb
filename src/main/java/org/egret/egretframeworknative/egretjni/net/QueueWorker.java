/*
 * Worker loop of an HttpRequestQueue: every 100 ms it lets pump start pending requests, and once
 * shutdown is set it cancels anything still pending.
 */
package org.egret.egretframeworknative.egretjni.net;

class QueueWorker implements Runnable {
    final HttpRequestQueue queue;

    QueueWorker(HttpRequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (!queue.shutdown) {
            queue.pump();
            try {
                Thread.sleep(100L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        queue.cancelPending();
    }
}
