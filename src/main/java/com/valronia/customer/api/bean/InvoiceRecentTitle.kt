/*
 * Holds a recently used invoice title with its identification number and its bank and registration
 * details as immutable values; equality compares all fields.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
data class InvoiceRecentTitle(
        val bankAccount: String,
        val bankOfDeposit: String,
        val identificationNum: String,
        val registerAddress: String,
        val registerMobile: String,
        val title: String,
        val titleId: Int,
        val type: Int
)
