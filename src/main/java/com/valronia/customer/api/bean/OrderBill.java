/*
 * Holds a consumption bill's number, unpaid amount, creation time and payment deadline, all
 * strings starting empty and exposed through plain accessors.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class OrderBill {
    private String consumeBillNo = "";
    private String unpayedAmount = "";
    private String createTime = "";
    private String payDeadlineTime = "";

    public final String getConsumeBillNo() {
        return consumeBillNo;
    }

    public final void setConsumeBillNo(String consumeBillNo) {
        this.consumeBillNo = consumeBillNo;
    }

    public final String getUnpayedAmount() {
        return unpayedAmount;
    }

    public final void setUnpayedAmount(String unpayedAmount) {
        this.unpayedAmount = unpayedAmount;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The deadline is raw text; no parsing or comparison with the creation time happens here, so
     * any expiry check needs its own date parsing.
     */
    public final String getPayDeadlineTime() {
        return payDeadlineTime;
    }

    public final void setPayDeadlineTime(String payDeadlineTime) {
        this.payDeadlineTime = payDeadlineTime;
    }
}
