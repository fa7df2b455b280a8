/*
 * Pairs a list of CancelReasonItem options with a tips string, exposed through plain accessors and
 * kept by @Keep.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class CancelReason {
    /**
     * Null until setOptions is called, unlike tips, which starts empty.
     */
    private ArrayList<CancelReasonItem> options;
    private String tips = "";

    public final ArrayList<CancelReasonItem> getOptions() {
        return options;
    }

    public final void setOptions(ArrayList<CancelReasonItem> options) {
        this.options = options;
    }

    public final String getTips() {
        return tips;
    }

    public final void setTips(String tips) {
        this.tips = tips;
    }
}
