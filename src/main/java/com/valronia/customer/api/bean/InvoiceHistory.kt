/*
 * Mutable invoice list entry whose field defaults give it a no-argument constructor; as a plain
 * class, its equality is by identity.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
class InvoiceHistory {
    var status = 0

    var type = 0

    var createTime = ""

    var detailId = ""

    var invoiceAmount = ""

    var invoiceCompanyName = ""
}
