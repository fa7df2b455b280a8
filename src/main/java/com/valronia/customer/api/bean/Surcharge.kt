/*
 * Holds an extra charge bill tied to an order, with its pickup and return store names and a list
 * of price detail items. isWaitPay reads the numeric status.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
class Surcharge {
    var billNo:String = ""
    var billStatus:Int = 0
    var billStatusText:String = ""
    var orderNo:String = ""
    var bookingGaincarStoreName:String = ""
    var bookingBackcarStoreName:String = ""
    val totalAmount:String =""
    var orderCreateTime:String =""
    var billCreateTime:String =""
    var billMemo:String =""
    var priceDetailList: ArrayList<ConsumeBillMySurchargePriceDetailVO> ? = null

    /**
     * Only status 0 counts, and 0 is also the default, so a Surcharge whose billStatus was never
     * set reads as waiting for payment.
     */
    val isWaitPay:Boolean get() = billStatus ==  WAIT_PAY

    companion object {
        private const val WAIT_PAY = 0
    }
}
