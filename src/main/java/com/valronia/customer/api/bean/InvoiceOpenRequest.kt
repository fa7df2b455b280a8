/*
 * Holds an invoice request: type, title type and title, identification number, bank details,
 * recipient, address with province, city and area ids and names, zip code, remarks and the order
 * numbers as one string. Every field is a nullable String, and @Keep keeps the names through code
 * shrinking.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 开发票请求
 */
@Keep
class InvoiceOpenRequest {
    var type: String? = null
    var titleType: String? = null
    var invoiceTitle: String? = null
    var identificationNum: String? = null
    var bankOfDeposit: String? = null
    var bankAccount: String? = null
    var recipients: String? = null
    var recipientsPhone: String? = null
    var provinceId: String? = null
    var provinceName: String? = null
    var cityId: String? = null
    var cityName: String? = null
    var areaId: String? = null
    var areaName: String? = null
    var address: String? = null
    var zipCode: String? = null
    var remarks: String? = null
    var orderNumList: String? = null
}
