/*
 * Plain holder for one additional-fee bill and its order; every field defaults to an empty string
 * or 0, so absent values read as empty, not null.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * @desc 附加费bean
 */
@Keep
class Additionalfee {

    var billNo: String = ""
    var bookingGaincarStoreName: String = ""
    var bookingBackcarStoreName: String = ""
    var totalAmount: String = ""
    var orderNo: String = ""
    var billMemo: String = ""
    var billStatusText: String = ""
    var billStatus: Int = 0
    var orderCreateTime: String = ""
    var billCreateTime: String = ""
}
