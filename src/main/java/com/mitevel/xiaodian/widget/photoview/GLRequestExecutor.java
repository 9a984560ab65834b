/*
 * Runs submitted Runnables asynchronously on one shared pool of 15 threads; any further tasks wait
 * in the pool's queue.
 */
package com.mitevel.xiaodian.widget.photoview;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {
    private final static int THREAD_NUMBER = 15;
    private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);

    public static void doAsync(Runnable pCommand) {
        threadPool.execute(pCommand);
    }
}
