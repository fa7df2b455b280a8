/*
 * Holds text fields read by OCR from an identity document, each starting as an empty string, plus
 * a log id.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * OCR 相关信息。
 */

@Keep
class OcrInfo {
    var num: String = ""
    var name: String = ""
    var sex: String = ""
    var address: String = ""
    var nationality: String = ""
    var birth: String = ""
    var issue: String = ""
    var logId: String = ""
    var startDate: String = ""
    var endDate: String = ""
}
