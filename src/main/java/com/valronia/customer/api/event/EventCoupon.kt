/*
 * A Serializable data class wrapping a nullable Coupon, so equals, hashCode and copy depend on
 * that one field.
 */
package com.valronia.customer.api.event

import android.support.annotation.Keep
import com.valronia.customer.api.bean.Coupon
import java.io.Serializable

@Keep
data class EventCoupon(val coupon: Coupon?) : Serializable {
    companion object {
        /**
         * Null is accepted; actually serializing a non-null event also needs Coupon to be
         * Serializable.
         */
        fun create(coupon: Coupon?): EventCoupon {
            return EventCoupon(coupon)
        }
    }
}
