package com.valronia.customer.api.bean

import android.support.annotation.Keep

import java.util.ArrayList

/**
 * 费用明细
 *
 * @Description:    费用明细
 */

@Keep
class FeeDetail {
    /**
     * These codes are not FeeBill's settle codes: here 0 is balanced and 2 is refund, while in
     * FeeBill 2 is balanced and 3 is refund.
     */
    companion object {
        /**
         * 刚好，不用处理
         */
        const val JUST_RIGHT = 0

        /**
         * 需要等待支付
         */
        const val AWAIT_PAY = 1

        /**
         * 需要等待退款
         */
        const val AWAIT_REFUND = 2
    }

    //订单号
    var orderNo: String? = ""
    //账单编号
    var consumeBillNo: String? = ""

    //账单总价
    var totalAmount: String? ="0"
    //应付金额
    var shouldpayAmount: String? ="0"
    //已支付金额
    var payedAmount: String? ="0"
    //待支付金额
    var unpayedAmount: String? ="0"
    //优惠券
    var couponDeductAmount : String? ="0"
    //已退款
    var refundAmount: String? ="0"

    //优惠抵扣金额
    var reductionAmount : String? ="0"

    //处理结果: 0刚刚好，不用处理，1需要等待支付，2需要等待退款
    var handleResultType: Int? = 0

    //明细项
    var basicPriceDetails: ArrayList<FeePriceItem>? = null
    /**
     * Both detail lists may be null; existPriceDetail is a separate flag and is not derived from
     * them.
     */
    var optionalPriceDetails: ArrayList<FeePriceItem>? = null

    //判断 自增 自减 项 是否为空
    var existPriceDetail: Boolean = false

}
