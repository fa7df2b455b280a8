/*
 * A recognised driving licence: number, name, vehicle type, issue date and log id, each defaulting
 * to an empty string.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 驾驶证 OCR 识别结果
 */
@Keep
class OcrInfoLicense {
    var num: String = ""
    var name: String = ""
    var vehicleType: String = ""
    var issueDate: String = ""
    var logId: String = ""
}
