/*
 * Holds the ordering user's profile, contact details and verification state, and pairs each
 * verification result text with a numeric status. isIdVerified and isLicenseVerified read only
 * those numeric statuses.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 下单人个人信息
 */
@Keep
class UserInfo {
    /**
     * 用户昵称
     */
    var name: String = ""

    /**
     * 订单联系人
     */
    var contactName: String = ""
    /**
     * 订单联系电话
     */
    var contactPhone: String = ""
    /**
     * 原始授权手机号码
     */
    var phone: String = ""
    /**
     *登录邮箱
     */
    var email: String = ""
    /**
     * 头像url
     */
    var userIcon: String = ""
    /**
     * 当前用户等级
     */
    var rank: String = ""
    var rankUrl: String = ""
    /**
     * 身份认证结果
     */
    var idVerify: String = ""
    /**
     * 0-未认证/1-已认证
     */
    var idVerifyStatus: Int = 0
    /**
     * 驾照认证结果
     */
    var licenseVerify: String = ""
    /**
     * 0-未认证/1-已认证
     */
    var licenseVerifyStatus: Int = 0

    /**
     * 是否身份认证
     */
    fun isIdVerified(): Boolean {
        // Only an exact match with 1 counts, so the default 0, and any other value, means not
        // verified whatever idVerify says.
        return idVerifyStatus == ID_VERIFIED
    }

    /**
     * 是否驾照认证
     */
    fun isLicenseVerified(): Boolean {
        return licenseVerifyStatus == LICENSE_VERIFIED
    }

    /**
     * Both constants are 1, so the identity and licence checks use the same numeric rule.
     */
    companion object {
        /**
         * 已经身份认证
         */
        const val ID_VERIFIED = 1
        /**
         * 已经驾照认证
         */
        const val LICENSE_VERIFIED = 1
    }
}
