/*
 * Models the detailed view of one order: pickup and return times, lease length as strings, store
 * ids, names, phones and coordinates, status codes and amounts, nearly all nullable with empty or
 * -1 defaults. Unlike Order, its status constants are public and it builds no labels. Instead,
 * five predicates take the status and settle codes as arguments, not from the fields, and answer
 * whether an order is in a given stage.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 订单相关实例对象。
 */
@Keep
class OrderMsg {
    /**
     * Public so callers can compare codes directly; the values match the private ones in Order.
     */
    companion object {
        // 订单支付状态：立即支付。
        const val PAY_IMMEDIATELY = 0
        // 订单支付状态：到店支付。
        const val STORE_PAYMENT = 1

        // 订单状态：待支付。
        const val AWAIT_PAY = 0
        // 订单状态：支付中。
        const val BEING_PAY = 1
        // 订单状态：部分已预付。
        const val PART_ALREADY_PREPAY = 8
        // 订单状态：部分已支付。
        const val PART_ALREADY_PAY = 9
        // 订单状态：已全款支付。
        const val ALL_ALREADY_PAY = 10
        // 订单状态：已取车。
        const val ALREADY_EXTRACT_CAR = 50
        // 订单状态：已还车。
        const val ALREADY_REPAY_CAR = 60
        // 订单状态：已取消。
        const val ALREADY_CANCEL_ORDER = 100
    }

    //订单编号。
    var orderNo: String? = ""

    //提车日期时间。
    var bookingGaincarDateTime: String? = ""

    //还车日期时间。
    var bookingBackcarDateTime: String? = ""

    //租期天数。
    var tenancyDays: String? = ""

    //租期小时。
    var tenancyHours: String? = ""

    //提车门店id。
    var bookingGaincarStoreId: String? = ""

    //提车门店名称。
    var bookingGaincarStoreName: String? = ""

    //提车门店联系人电话。
    var bookingGaincarStoreTel: String? = ""

    //提车门店坐标。
    var bookingGaincarStoreCoordinate: String? = ""

    //还车门店id。
    var bookingBackcarStoreId: String? = ""

    //还车门店名称。
    var bookingBackcarStoreName: String? = ""

    //还车门店联系人电话。
    var bookingBackcarStoreTel: String? = ""

    //还车门店坐标。
    var bookingBackcarStoreCoordinate: String? = ""

    /**
     * 订单状态：-1：无效；0、1：待支付；8、9、10：待提车；50：待还车；60：已完成；100：已取消。
     */
    var orderStatus: Int? = -1

    /**
     * 订单状态描述：
     * -1：无效；
     * 0、1：待支付；
     * 8、9、10：待提车；
     * 50：待还车；
     * 60：待结算、已完成；
     * 100：已取消。
     */
    var orderStatusText: String? = ""

    /**
     * 支付状态 0：立即支付 1：到店支付。
     */
    var orderPaytimeType: Int = 0

    /**
     * 订单结算状态 0：未结算 1：已结算。
     */
    var orderSettleStatus: Int? = 0

    /**
     * 是否分派车。true：是；false：否（等待中）。
     */
    var assignCarResult: Boolean? = false

    /**
     * 订单创建时间。
     */
    var createTime: String? = ""

    /**
     * 用户是否点击评价。true：是；false：否，默认：否。
     */
    var appraiseSubmited: Boolean? = false

    /**
     * 终止继租时间。
     */
    var continueDeadlineTime: String? = ""

    /**
     * 未支付订单总金额（待支付、待提车、待还车）。
     */
    var unpayedOrderAmount: String? = ""

    /**
     * True for codes 0 and 1; null or any other code returns false. The default orderStatus of -1
     * fails this and every other predicate.
     */
    fun isAwaitPay(orderStatus: Int?): Boolean {
        var absent = false
        if (orderStatus != null && orderStatus == AWAIT_PAY)
            absent = true
        else if (orderStatus != null && orderStatus == BEING_PAY)
            absent = true
        return absent
    }

    /**
     * True for the paid or part-paid codes 8, 9 and 10, the awaiting-pickup group; null gives
     * false.
     */
    fun isAwaitExtractCar(orderStatus: Int?): Boolean {
        var absent = false
        if (orderStatus != null && orderStatus == PART_ALREADY_PREPAY)
            absent = true
        else if (orderStatus != null && orderStatus == PART_ALREADY_PAY)
            absent = true
        else if (orderStatus != null && orderStatus == ALL_ALREADY_PAY)
            absent = true
        return absent
    }

    fun isAwaitRepayCar(orderStatus: Int?): Boolean {
        return orderStatus != null && orderStatus == ALREADY_EXTRACT_CAR
    }

    /**
     * True only for status 60 with a settle code of exactly 0, that is returned but not yet
     * settled; a null settle code or 1 gives false.
     */
    fun isSettleOrAlreadyComplete(orderStatus: Int?, orderSettleStatus: Int?): Boolean {
        return (orderStatus != null && orderStatus == ALREADY_REPAY_CAR
                && orderSettleStatus != null && orderSettleStatus == 0)
    }

    /**
     * Same shape for status 100: true only when the order is cancelled and the settle code is
     * exactly 0.
     */
    fun isSettleOrAlreadyCancel(orderStatus: Int?, orderSettleStatus: Int?): Boolean {
        return (orderStatus != null && orderStatus == ALREADY_CANCEL_ORDER
                && orderSettleStatus != null && orderSettleStatus == 0)
    }
}
