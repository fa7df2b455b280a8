/*
 * Plain, non-serializable event with a success flag, so instances compare by identity rather than
 * value.
 */
package com.valronia.core.bean.event

import android.support.annotation.Keep

@Keep
class EventLicense(val isSuccess: Boolean) {
    companion object {
        fun create(isSuccess: Boolean): EventLicense {
            return EventLicense(isSuccess)
        }
    }
}
