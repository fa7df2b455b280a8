package com.valronia.core.statistics;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.valronia.core.AppContext;

/**
 * Umeng set-up: app key from the manifest's UMENG_APPKEY, channel from the package (Walle).
 */
public class AnalyticsHelper {

    public static void init() {
        UMConfigure.setLogEnabled(AppContext.INSTANCE.isDebug());
        UMConfigure.init(AppContext.INSTANCE.getContext(), null, AppContext.INSTANCE.getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE, null);
        // BaseFragment reports its pages itself (onPageStart/onPageEnd).
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }
}
