/*
 * Serializable, immutable event holding one nullable phone string; create just forwards its
 * argument to the constructor.
 */
package com.valronia.core.bean.event

import android.support.annotation.Keep

import java.io.Serializable

@Keep
data class EventPhone(val phone: String?) : Serializable {
    companion object {
        fun create(phone: String?): EventPhone {
            return EventPhone(phone)
        }
    }


}
