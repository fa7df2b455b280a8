package com.valronia.core.util;

import com.valronia.core.thread.ThreadPoolManager;

/**
 * Entry to the app's executors: executeMain runs work on the main background pool (not the UI
 * thread).
 */
public class Executors {

    private static final Executors INSTANCE = new Executors();

    public static Executors get() {
        return INSTANCE;
    }

    public void executeMain(Runnable runnable) {
        ThreadPoolManager.getInstance().execute(runnable);
    }
}
