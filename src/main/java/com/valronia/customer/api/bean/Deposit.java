/*
 * Describes one deposit fee line: its name, bill number, amount, bill-detail marker, status,
 * comment and order number, all strings with plain accessors kept by @Keep.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class Deposit {
    private String feeName = "";
    private String feeBillNo = "";
    /**
     * Amount defaults to "0" rather than empty, so parsing an untouched instance yields zero,
     * while the other strings start empty.
     */
    private String feeAmount = "0";
    private String isBillDetail = "";
    /**
     * Status is free text; no set of values is enforced here.
     */
    private String status = "";
    private String comment = "";
    private String orderNo = "";

    public final String getFeeName() {
        return feeName;
    }

    public final void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public final String getFeeBillNo() {
        return feeBillNo;
    }

    public final void setFeeBillNo(String feeBillNo) {
        this.feeBillNo = feeBillNo;
    }

    public final String getFeeAmount() {
        return feeAmount;
    }

    public final void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    /**
     * Despite the is prefix this returns the String marker, not a boolean; the empty default means
     * no marker has been set.
     */
    public final String isBillDetail() {
        return isBillDetail;
    }

    public final void setBillDetail(String isBillDetail) {
        this.isBillDetail = isBillDetail;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getComment() {
        return comment;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
