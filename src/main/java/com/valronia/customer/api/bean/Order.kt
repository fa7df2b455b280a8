/*
 * Models one rental order as listed to the customer, with times, stores, amounts and two integer
 * codes for payment timing and order state. getOrderStatus turns a status code, a settlement code
 * and this object's own orderPaytimeType into a localized label read from AppContext resources.
 * The status constants stay private, so outside code passes raw codes in and reads back only the
 * resulting text.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep
import com.valronia.core.AppContext
import com.valronia.customer.api.ResourceIds

/**
 * 订单相关实例对象。
 */
@Keep
class Order {
    companion object {
        // 订单支付状态：立即支付。
        const val PAY_IMMEDIATELY = 0
        // 订单支付状态：到店支付。
        const val STORE_PAYMENT = 1

        // 订单状态：待支付。
        private const val AWAIT_PAY = 0
        // 订单状态：支付中。
        private const val BEING_PAY = 1
        // 订单状态：部分已预付。
        private const val PART_ALREADY_PREPAY = 8
        // 订单状态：部分已支付。
        private const val PART_ALREADY_PAY = 9
        // 订单状态：已全款支付。
        private const val ALL_ALREADY_PAY = 10
        // 订单状态：已取车。
        private const val ALREADY_EXTRACT_CAR = 50
        // 订单状态：已还车。
        private const val ALREADY_REPAY_CAR = 60
        // 订单状态：已取消。
        private const val ALREADY_CANCEL_ORDER = 100
    }

    var orderPaytimeType: Int = 0 // 订单的支付状态，参见上面定义的相关常量。
    var orderStatus: Int = 0  // 订单的状态，参见上面定义的相关常量。

    var tenancyDays: Int = 0    //租期天数。

    var tenancyHours: Int = 0   //租期小时数。

    var orderNo: String = ""            //订单号。

    var orderStatusText: String = ""    //订单状态描述。

    var bookingGaincarTime: String = ""           //提车日期时间。

    var bookingBackcarTime: String = ""           //还车日期时间。

    var bookingGaincarStoreName: String = ""      //提车门店。

    var bookingBackcarStoreName: String = ""      //还车门店。

    var amount: String = "0"        //订单金额，字符串表示。

    /**
     * Nullable; getOrderStatus takes a settle code as a parameter rather than reading this field.
     */
    var orderSettleStatus: Int? = 0     //用于判断是否结算完毕。

    var invoiceAmount: String = ""     //开票金额，字符串表示

    /**
     * Maps the passed codes to a label; the orderStatus parameter shadows the field of the same
     * name, so the caller must supply it. Null or an unlisted code, such as 2, falls through every
     * branch and returns an empty string.
     */
    fun getOrderStatus(orderStatus: Int?, orderSettleStatus: Int?): String {
        var res = ""
        if (orderStatus != null && orderStatus == AWAIT_PAY) {
            // 待支付。
            when (orderPaytimeType) {
                // Status 0 with store payment reads as awaiting pickup rather than awaiting
                // payment; an orderPaytimeType other than 0 or 1 leaves the result empty.
                STORE_PAYMENT -> res = AppContext.getContext()
                        .resources.getString(ResourceIds.StringResourceIds.await_extract_car)
                PAY_IMMEDIATELY -> res = AppContext.getContext()
                        .resources.getString(ResourceIds.StringResourceIds.await_pay)
            }
        } else if (orderStatus != null && orderStatus == BEING_PAY) {
            // 待支付。
            res = AppContext.getContext().resources.getString(ResourceIds.StringResourceIds.await_pay)
        } else if (orderStatus != null && orderStatus == PART_ALREADY_PREPAY || orderStatus != null && orderStatus == PART_ALREADY_PAY || orderStatus != null && orderStatus == ALL_ALREADY_PAY) {
            // 待提车。
            res = AppContext.getContext().resources.getString(ResourceIds.StringResourceIds.await_extract_car)
        } else if (orderStatus != null && orderStatus == ALREADY_EXTRACT_CAR) {
            // 待还车。
            res = AppContext.getContext().resources.getString(ResourceIds.StringResourceIds.await_repay_car)
        } else if (orderStatus != null && orderStatus == ALREADY_REPAY_CAR) {
            // 待结算或已结算。
            if (orderSettleStatus != null && orderSettleStatus == 0)
                // Status 60 splits on settlement: only a settle code of exactly 0 means awaiting
                // settlement, while null, 1 or any other value shows as complete.
                res = AppContext.getContext().resources.getString(ResourceIds.StringResourceIds.await_clean_account)
            else
                res = AppContext.getContext().resources.getString(ResourceIds.StringResourceIds.already_complete)
        } else if (orderStatus != null && orderStatus == ALREADY_CANCEL_ORDER) {
            // 已取消。
            res = AppContext.getContext().resources.getString(ResourceIds.StringResourceIds.already_cancel)
        }
        return res
    }
}
