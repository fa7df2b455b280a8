package com.valronia.customer.api.event;

import android.support.annotation.Keep;

/**
 * 支付完成的事件
 */
@Keep
public final class EventPayCompleted {
}
