/*
 * Callbacks for creation, which is given a Context, and for termination, plus an integer priority.
 */
package com.valronia.core;

import android.content.Context;

/**
 * Lifecycle
 */
public interface IAppLifecycle {

    int getPriority();

	void onCreate(Context context);

	void onTerminate();
}
