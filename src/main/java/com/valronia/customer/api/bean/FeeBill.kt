/*
 * Fee bill data holder: type, settlement result, visible fee items, a payment-finished flag and
 * progress text. The companion constants give the values settleType and isPayFinish take, such as
 * 1 for NEED_PAY.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

import java.util.ArrayList

/**
 *
 *费用单
 */
@Keep
class FeeBill {
    companion object {
        /**
         * 提车费账单标识
         */
        const val KEY_EXTRACT_CAR_FEE_BILL = 0

        /**
         * 还车费账单标识
         */
        const val KEY_REPAY_CAR_FEE_BILL = 1

        /**
         * 未发送账单
         */
        const val NO_SEND_BILL = 0

        /**
         * 需要去支付
         */
        const val NEED_PAY = 1

        /**
         *刚刚好，不需要处理
         */
        const val JUST_ENOUGH = 2

        /**
         * 需要退款
         */
        const val NEED_REFUND = 3

        /**
         * 没有支付完
         */
        const val NO_ALL_PAY = 0

        /**
         * 已经支付完
         */
        const val ALREADY_ALL_PAY = 1
    }

    //  费用单类型  1 提车单，2 还车单
    var type: String? =""

    //处理标识:1 需要去支付, 2刚刚好，不需要处理，3需要退款
    var settleType: Int = 0
        /**
         * Private setter, so other code only reads it; its default 0 equals NO_SEND_BILL.
         */
        private set

    //需要显示出来的费用单
    var items: ArrayList<FeelistBillVO>? = null

    //是否已经全部支付完，支付完显示已支付完成，没有不显示
    var isPayFinish: Int? = NO_ALL_PAY

    var progress: String? =""

}
