/*
 * Holds one trip row for invoicing: order number, pickup time and stores, invoice total as a
 * BigDecimal and as display text, plus a selection flag.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep
import java.math.BigDecimal

/**
 * 行程报表实例。
 */

@Keep
class InvoiceTravel {
    var isChecked: Boolean = false  // 用于选择订单。

    var invoiceOpenType: Int = 0    // 订单的开票状态。
    var orderNo: String = ""        // 订单号。

    var bookingGaincarTime: String = ""           //提车日期时间。
    var bookingGaincarStoreName: String = ""      //提车门店。
    var bookingBackcarStoreName: String = ""      //还车门店。

    var invoiceAmount: BigDecimal = BigDecimal(0)         //开票总金额。

    var invoiceAmountShow: String = ""  //开票总金额字符串表达。
}
