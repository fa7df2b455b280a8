/*
 * Lifecycle hook reporting priority 5. It logs its onCreate and onTerminate calls, and during
 * onCreate it initializes the AnalyticsTracker singleton after logging.
 */
package com.valronia.core;

import android.content.Context;

import com.valronia.core.statistics.AnalyticsTracker;
import com.valronia.core.log.Logger;

public class CoreInit implements IAppLifecycle {

    @Override
    public int getPriority() {
        return 5;
    }

	@Override
	public void onCreate(Context context) {
		Logger.info("IAppLifecycle", "CoreInit::onCreate");


        AnalyticsTracker.INSTANCE.init();

	}

	@Override
	public void onTerminate() {
		Logger.info("IAppLifecycle", "CoreInit::onTerminate");
	}
}
