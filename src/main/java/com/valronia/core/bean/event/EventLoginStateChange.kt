/*
 * Mutable event describing a login-state change by integer code; create builds a no-arg instance
 * and then assigns eventType.
 */
package com.valronia.core.bean.event

import android.support.annotation.Keep

@Keep
class EventLoginStateChange {
    /**
     * Stays -1, matching the private invalid code, until create or a caller assigns a type.
     */
    var eventType: Int = -1

    companion object {
        const val TYPE_LOGIN = 1002 //登录
        const val TYPE_LOGOUT = 1003 //退出登录
        const val TYPE_USER_INFO_CHANGE = 1004 //用户基本信息改变
        private const val TYPE_INVALID = -1 //无效事件
        const val TYPE_TOKEN_INVALID = 1001 //Token失效


        fun create(eventType: Int): EventLoginStateChange {
            val eventLoginStateChange = EventLoginStateChange()
            eventLoginStateChange.eventType = eventType
            return eventLoginStateChange
        }
    }
}
