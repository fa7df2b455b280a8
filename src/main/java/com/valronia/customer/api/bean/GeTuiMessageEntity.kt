package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 个推消息扭转详情的id
 *
 * @msgId 消息扭转id
 */
@Keep
data class GeTuiMessageEntity(val msgId: Int)
