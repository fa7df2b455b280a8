/*
 * Holds the fees for extending a rental: basic and optional PriceItem lists, a snapshot id, old
 * and new return times, duration and rent figures as strings, and a BigDecimal total that defaults
 * to zero and is not computed from the items.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep
import java.math.BigDecimal
import java.util.ArrayList

@Keep
class ReletFees {

    /** 基本定价信息 */
    var basicFees: ArrayList<PriceItem>? = null

    /** 非基本定价信息 */
    var optionalFees: ArrayList<PriceItem>? = null

    /** 续租快照id */
    var orderSnapshotId: String? = ""

    /** 待还车时间 */
    var oldBookingBackcarTime: String? = ""

    /** 续租后待还车时间 */
    var newBookingBackcarTime: String? = ""

    /** 租赁天数 */
    var bookingRentalDays: String? = ""

    /** 租赁小时 */
    var bookingRentalHours: String? = ""

    /** 首日租金 */
    var firstdayRentAmount: String? = ""

    /** 日均租金 */
    var averageRentAmount: String? = ""

    /** 总金额 */
    var totalAmount: BigDecimal = BigDecimal(0)

}
