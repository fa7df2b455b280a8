/*
 * Describes one online payment option: its method code, channel, display name, label, logo, slogan
 * and, for the balance option, the balance as text. The predicate methods compare payMethod
 * against the private codes 0, 1, 2 and 5. The companion's isSesameCreditMethod runs the same test
 * on a raw code without needing an instance.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep
import com.valronia.core.log.Logger

/**
 * 线上支付方式
 */

@Keep
class PayOnlineType {

    /**
     * 支付方式
     * 0：余额
     * 1：微信
     * 2：支付宝
     * 5：芝麻信用分
     *
     */
    var payMethod: Int = 0
        get

    /**
     * 是否是余额支付
     */
    fun isBalancePayMethod() = payMethod == METHOD_BALANCE_PAY

    /**
     * 是否是芝麻信用分支付
     */
    fun isSesameCreditMethod() = payMethod == METHOD_ALIPAY_SESAME_CREDIT

    /**
     * 是否是支付宝支付
     */
    fun isAlipay() = payMethod == METHOD_ALIPAY

    /**
     * 是否是微信支付
     */
    fun isWeChat() = payMethod == METHOD_WECHAT

    /**
     * 支付渠道码
     */
    var payChannel: Int = 0
        get

    /**
     * 支付方式名称
     */
    var payName: String? = null
        get

    /**
     * 余额
     */
    var balance: String? = "0.0"
        get

    /**
     * Parses balance on every call. A null balance gives 0.0. A non-numeric string such as "abc"
     * throws NumberFormatException, which is logged and also gives 0.0, so callers cannot tell a
     * bad value from a real zero.
     */
    fun getBalanceDouble(): Double {
        var amt = 0.0
        try {
            amt = balance?.toDouble()?:0.0
        } catch (e: Exception) {
            Logger.info("PayOnlineType", "parse PayOnlineType.balance failed:$e")
        }
        return amt
    }

    /**
     * 支付方式标签
     */
    var label: String? = null
        get

    /**
     * 余额支付、微信支付等 图片地址
     */
    var logoUrl: String? = null
        get

    /**
     * 支付方式口号（支付方式的辅助说明）
     */
    var slogan: String? = null
        get

    companion object {
        //余额支付
        private const val METHOD_BALANCE_PAY = 0
        //微信支付
        private const val METHOD_WECHAT = 1
        //支付宝支付
        private const val METHOD_ALIPAY = 2
        //芝麻信用分支付
        private const val METHOD_ALIPAY_SESAME_CREDIT = 5

        /**
         * Mirrors the instance check for a bare method code: isSesameCreditMethod(5) is true and
         * any other value is false.
         */
        fun isSesameCreditMethod(payMethod: Int) = payMethod == METHOD_ALIPAY_SESAME_CREDIT
    }

}
