/*
 * Wraps a single Boolean permission flag, false by default; setAllowed(null) makes isAllowed
 * return null.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class CheckCancelOrder {
    private Boolean isAllowed = false;

    public final Boolean isAllowed() {
        return isAllowed;
    }

    public final void setAllowed(Boolean isAllowed) {
        this.isAllowed = isAllowed;
    }
}
