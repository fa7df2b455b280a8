/*
 * A cancel-order reason choice: its display text and numeric value, both nullable.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 订单取消原因选项
 */
@Keep
class CancelReasonItem {
    var text: String? = null
    var value: Int? = null
}
