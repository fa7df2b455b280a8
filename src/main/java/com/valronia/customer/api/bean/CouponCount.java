/*
 * Holds one Integer count of available coupons, starting at 0; the setter accepts null.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class CouponCount {
    private Integer availableQuantity = 0;

    public final Integer getAvailableQuantity() {
        return availableQuantity;
    }

    public final void setAvailableQuantity(Integer availableQuantity) {
        this.availableQuantity = availableQuantity;
    }
}
