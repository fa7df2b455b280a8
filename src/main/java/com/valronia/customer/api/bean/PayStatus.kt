/*
 * Carries an order's payment status as a numeric tradeStatus plus a display name. The default -1
 * marks a status that was never set, and isPayInvalid detects it. The success, failure and
 * in-progress checks also accept the pre-authorization codes 21, 22 and 20.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 订单支付状态
 */

@Keep
class PayStatus {

    /**
     * 10 待支付
     * 11 支付中
     * 12 支付成功
     * 13 失败
     */
    var tradeStatus : Int = STATUS_INVALID
        get

    /**
     * statusName 描述支付状态
     */
    var statusName : String = ""
        get

    /**
     * True only while tradeStatus still holds the -1 default, meaning no status was assigned.
     */
    fun isPayInvalid(): Boolean {
        return tradeStatus == STATUS_INVALID
    }

    fun isPaySuccess(): Boolean {
        return tradeStatus == STATUS_SUCCESS || tradeStatus == TRADE_PRE_AUTH_SUCCESS
    }

    fun isPayFailed(): Boolean {
        return tradeStatus == STATUS_FAILURE || tradeStatus == TRADE_PRE_AUTH_FAILED
    }

    fun isPayInProgress(): Boolean {
        return tradeStatus == STATUS_PAY_IN_PROGRESS || tradeStatus == TRADE_PRE_AUTH_IN_PROGRESS
    }

    companion object {
        //无效的支付状态
        private val STATUS_INVALID = -1
        /**
         * These codes are public so callers can compare tradeStatus directly; waiting (10) has no
         * is* check of its own.
         */
        const val STATUS_WAIT_PAY = 10
        const val STATUS_PAY_IN_PROGRESS = 11
        const val STATUS_SUCCESS = 12
        const val STATUS_FAILURE = 13
        private const val TRADE_PRE_AUTH_IN_PROGRESS = 20 // 预授权中
        private const val TRADE_PRE_AUTH_SUCCESS = 21 // 预授权成功
        private const val TRADE_PRE_AUTH_FAILED = 22 // 预授权失败
    }

}
