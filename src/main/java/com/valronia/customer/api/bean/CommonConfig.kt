/*
 * Holds the refresh interval in seconds; isNeedRefresh derives from it.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 通用配置网络数据
 *
 * @Description:    通用配置网络数据
 */

@Keep
class CommonConfig {
    companion object {
        private const val REFRESH_INTERVAL_ZERO = 0
    }

    //刷新时间 单位 秒
    var refreshInterval = REFRESH_INTERVAL_ZERO

    /**
     * True only above zero: 30 gives true, 0 or -5 false.
     */
    val isNeedRefresh: Boolean
        get() = refreshInterval > REFRESH_INTERVAL_ZERO

}
