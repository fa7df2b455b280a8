/*
 * Holds one payment result and turns its numeric tradeStatus into outcome checks. The success,
 * failure and in-progress checks each accept both the plain payment code and the matching
 * pre-authorization code, so 12 and 21 both count as success. The class is Serializable, so a
 * result can be passed along whole.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep
import java.io.Serializable

@Keep
class PayInfo: Serializable {

    /**
     * Defaults to 0, which matches none of the status codes, so every is* check returns false
     * until a real value is set.
     */
    var tradeStatus: Int = 0
        get

    var wapPayUrl: String? = null
        get

    var thirdDealNo: String? = null
        get

    var serialNo: String? = null
        get

    var failReason: String? = null
        get

    /**
     * True for 12 (paid) or 21 (pre-authorized); a pre-authorization counts as a successful
     * payment here.
     */
    fun isPaySuccess(): Boolean {
        return tradeStatus == TRADE_STATUS_PAY_SUCCESS || tradeStatus == TRADE_PRE_AUTH_SUCCESS
    }

    fun isPayWait(): Boolean {
        return tradeStatus == TRADE_STATUS_WAIT_PAY
    }

    fun isPayFailed(): Boolean {
        return tradeStatus == TRADE_STATUS_PAY_FAILURE || tradeStatus == TRADE_PRE_AUTH_FAILED
    }

    /**
     * Covers 11 and 20 only; 10 (awaiting payment) is reported by isPayWait instead.
     */
    fun isPayInProgress(): Boolean {
        return tradeStatus == TRADE_STATUS_PAY_IN_PROGRESS || tradeStatus == TRADE_PRE_AUTH_IN_PROGRESS
    }

    /**
     * Code 42 belongs to no other group, so a status of 42 makes isPayFailed and isPayInProgress
     * both false.
     */
    fun isSendSmsFailed(): Boolean {
        return tradeStatus == TRADE_SEND_SMS_FAILED
    }

    companion object {
        private val serialVersionUID = -3205234072784621858L
        //支付状态定义
        private const val TRADE_STATUS_WAIT_PAY = 10 //待支付
        private const val TRADE_STATUS_PAY_IN_PROGRESS = 11 //支付中
        private const val TRADE_STATUS_PAY_SUCCESS = 12 //支付成功
        private const val TRADE_STATUS_PAY_FAILURE = 13 //支付失败
        //预授权支付状态
        private const val TRADE_PRE_AUTH_IN_PROGRESS = 20 // 预授权中
        private const val TRADE_PRE_AUTH_SUCCESS = 21 // 预授权成功
        private const val TRADE_PRE_AUTH_FAILED = 22 // 预授权失败
        //信用预授权支付失败原因
        private const val TRADE_SEND_SMS_FAILED = 42 // 发送短信失败
    }
}
