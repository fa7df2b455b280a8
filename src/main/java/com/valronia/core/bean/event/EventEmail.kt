/*
 * Serializable, immutable event holding one nullable email string; create just forwards its
 * argument to the constructor.
 */
package com.valronia.core.bean.event

import android.support.annotation.Keep

import java.io.Serializable

@Keep
data class EventEmail(val email: String?) : Serializable {
    companion object {
        fun create(email: String?): EventEmail {
            return EventEmail(email)
        }
    }


}
