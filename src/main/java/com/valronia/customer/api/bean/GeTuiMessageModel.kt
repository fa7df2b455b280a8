package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 个推消息扭转详情入口Data
 *
 * @data 消息详情信息
 */
@Keep
data class GeTuiMessageModel(val data: GeTuiMessageEntity)
