/*
 * Describes one payment to be made: display texts, order and bill identifiers, trade type, amount
 * calculation type, and the total and pay amounts kept as strings. Only payAmount has a numeric
 * accessor. The class is Serializable so it can be passed along whole.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep
import com.valronia.core.log.Logger
import java.io.Serializable

/**
 * 支付
 */

@Keep
class PaymentInfo : Serializable {

    /**
     * paymentTitle 支付标题
     */
    var paymentTitle: String? = null
        get

    /**
     * paymentFeeName 支付费用名称
     */
    var paymentFeeName: String? = null
        get

    /**
     * paymentTips 支付提示
     */
    var paymentTips: String? = null
        get

    var orderNo: String? = null
        get

    /**
     * 账单类型
     */
    var billType: String? = null
        get

    /**
     * 表示业务的唯一标识
     */
    var billNo: String? = null
        get

    /**
     * 账单对应的流水号
     */
    var billTransNo: String? = null
        get

    /**
     * 1:扣款2:退款
     */
    var tradeType: String? = null
        get

    /**
     * 费用的计算类型(NORMAL:实收类型，DEPOSIT:押金类型,PREAUTHORIZATION：预授权类型)
     */
    var financialAmountType: String? = null
        get

    /**
     * 费用总金额
     */
    var totalAmount: String? = null
        /**
         * Stored as text; unlike payAmount it has no parsing helper, so callers must convert it
         * themselves.
         */
        get

    /**
     * payAmount 支付金额
     */
    var payAmount: String? = null
        get

    /**
     * Converts payAmount on every call. Null becomes 0.0. An unparsable string such as "12,5" is
     * caught, logged and also returns 0.0, so a zero result does not prove the amount was zero.
     */
    fun getPayAmountDouble(): Double {
        var amt = 0.0
        try {
            amt = payAmount?.toDouble()?:0.0
        } catch (e: Exception) {
            Logger.info("PaymentInfo", "parse getPayAmountDouble failed:$e")
        }
        return amt
    }

    companion object {
        private val serialVersionUID = 6448431572477215487L
    }

}
