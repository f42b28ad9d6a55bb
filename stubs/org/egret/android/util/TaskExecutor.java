// Stand-in for the Egret runtime's task executor: runs each task on a thread pool.
package org.egret.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
