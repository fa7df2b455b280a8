/*
 * Holds a recently used invoice address as immutable values, with the region given as province,
 * city and area ids; equality compares all fields.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
data class InvoiceRecentAddress(
        val address: String,
        val addressId: Int,
        val areaId: Int,
        val cityId: Int,
        val email: String,
        val name: String,
        val phone: String,
        val provinceId: Int,
        val type: Int,
        val zipCode: String
)
