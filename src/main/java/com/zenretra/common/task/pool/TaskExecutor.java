package com.zenretra.common.task.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's background thread pool. */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
