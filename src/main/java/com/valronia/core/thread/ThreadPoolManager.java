package com.valronia.core.thread;

import java.util.concurrent.ExecutorService;

/**
 * Shared pool for blocking work (network SDK calls, file copies).
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
