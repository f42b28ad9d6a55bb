/*
 * Runnable handed to the executor service, so that a task's blocking doRequest runs off the
 * queue's worker thread.
 */
package org.egret.egretframeworknative.egretjni.net;

class RequestStartTask implements Runnable {
    final HttpRequestQueue.HttpRequestTask task;

    RequestStartTask(HttpRequestQueue.HttpRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.doRequest();
    }
}
