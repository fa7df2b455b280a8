package com.valronia.thirdplatform.facepp

import android.support.annotation.Keep

/**
 * face++ 人脸认证 biz token
 */
@Keep
class FaceBizToken {

    /**
     * 令牌
     */
    var bizToken: String = ""

    /**
     * 加密sign
     */
    var sign: String = ""
}
