/*
 * Serializable, immutable event carrying a success flag; create forwards it unchanged, and
 * equality compares that flag.
 */
package com.valronia.core.bean.event

import android.support.annotation.Keep

import java.io.Serializable

@Keep
data class EventInvoice(val isSuccess: Boolean) : Serializable {
    companion object {
        fun create(isSuccess: Boolean): EventInvoice {
            return EventInvoice(isSuccess)
        }
    }


}
