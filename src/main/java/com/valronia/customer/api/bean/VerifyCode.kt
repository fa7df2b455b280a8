package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 验证码统一对象
 */
@Keep
class VerifyCode {
    /**
     * 验证码图片
     */
    var verifyPic: String = ""
}
