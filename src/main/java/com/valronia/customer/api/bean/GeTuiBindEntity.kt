package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 个推cid绑定接口返回数据
 *
 * @status 返回code
 * @errorMessage 返回的errorMessage
 */
@Keep
data class GeTuiBindEntity(val status: Int, val errorMessage: String)
