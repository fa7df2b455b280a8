/*
 * Holds one traffic violation record together with its vehicle identifiers, fine and penalty
 * points, voucher image URLs, and the order and rental period it links to. All of its fields are
 * plain mutable data with empty defaults.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 违章详情
 */
@Keep
class ViolationDetails {

    var violationId :String =""
    var violationNumber:String = ""
    var cityName:String = ""
    var violationTime:String = ""
    var licensePlates:String = ""
    var engineNo:String = ""
    var violationStatusName:String = ""
    /**
     * Kept next to timeoutStatusName, which carries the display text, while points, fine and
     * defaultAmount are held as strings rather than numbers.
     */
    var timeoutStatus:Int = 0
    var timeoutStatusName:String=""
    var violationAddress:String = ""
    var points:String = ""
    var fine:String = ""
    var details:String = ""
    var violationVoucherUrl:String = ""
    var processVoucherUrl:String = ""
    var vin:String = ""
    var userId:String = ""
    var defaultAmount:String = ""
    var orderNo:String= ""
    var firstGaincarTime:String = ""
    var lastBackcarTime:String = ""
    var storeName:String = ""
}
