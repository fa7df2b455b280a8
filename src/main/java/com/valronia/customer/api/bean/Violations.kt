/*
 * A mutable record of nine string fields, each starting as an empty string rather than null; @Keep
 * stops code shrinking from removing or renaming it.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
class Violations {
    var violationId = ""
    var orderNo = ""
    var violationTime = ""
    var points = ""
    var fine = ""
    var violationStatus = ""
    var approvalStatus = ""
    var approvalStatusName = ""
    var licensePlates = ""
}
