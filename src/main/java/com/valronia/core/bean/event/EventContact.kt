/*
 * Serializable, immutable event holding one nullable contact string; create just forwards its
 * argument to the constructor.
 */
package com.valronia.core.bean.event

import android.support.annotation.Keep

import java.io.Serializable

@Keep
data class EventContact(val contact: String?) : Serializable {
    companion object {
        fun create(contact: String?): EventContact {
            return EventContact(contact)
        }
    }


}
