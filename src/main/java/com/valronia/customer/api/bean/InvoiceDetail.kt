/*
 * Carries one invoice's full record, with amounts and dates kept as strings; only zipCode can be
 * reassigned, and as a data class its equality and hash code cover every property, zipCode
 * included.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
data class InvoiceDetail(
        val address: String,
        val billingDate: String,
        val createTime: String,
        val detailId: Int,
        val expressName: String,
        val expressNum: String,
        val identificationNum: String,
        val invoiceAmount: String,
        val invoiceCompanyName: String,
        val invoiceDetailRateList: List<Any>,
        val invoiceTitle: String,
        val orderCount: Int,
        val orderNumList: List<String>,
        val recipients: String,
        val recipientsPhone: String,
        val status: Int,
        val type: Int,
        var zipCode: String
)
