/*
 * Immutable record of a driving license check; all ten properties are non-null and must be given
 * at construction.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
data class AuthInfoLicense(
        val backImgUrl: String,
        val driveType: String,
        val frontImgUrl: String,
        val licenseNo: String,
        val name: String,
        val status: Int,
        val userId: String,
        val verifyStatus: String,
        val issueDate: String,
        val idNo: String
)
