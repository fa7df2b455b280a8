/*
 * Holds the result of creating an order for payment: a title, fee name and tips for display, order
 * and bill numbers, trade and amount types, and total and payable amounts. Every value is a string
 * starting empty, including the amounts, so callers must parse them before doing arithmetic and
 * should treat empty as absent. The class only stores and returns values; @Keep keeps it intact
 * under shrinking.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class CreateOrder {
    private String paymentTitle = "";
    private String paymentFeeName = "";
    private String paymentTips = "";
    /**
     * Order number, bill number and bill transaction number are three independent strings; none is
     * derived from another.
     */
    private String orderNo = "";
    private String billType = "";
    private String billNo = "";
    private String billTransNo = "";
    private String tradeType = "";
    private String financialAmountType = "";
    /**
     * Total and payable amounts are kept separately as text; nothing here checks that the payable
     * part does not exceed the total or that either is numeric.
     */
    private String totalAmount = "";
    private String payAmount = "";

    public final String getPaymentTitle() {
        return paymentTitle;
    }

    public final void setPaymentTitle(String paymentTitle) {
        this.paymentTitle = paymentTitle;
    }

    public final String getPaymentFeeName() {
        return paymentFeeName;
    }

    public final void setPaymentFeeName(String paymentFeeName) {
        this.paymentFeeName = paymentFeeName;
    }

    public final String getPaymentTips() {
        return paymentTips;
    }

    public final void setPaymentTips(String paymentTips) {
        this.paymentTips = paymentTips;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public final String getBillType() {
        return billType;
    }

    public final void setBillType(String billType) {
        this.billType = billType;
    }

    public final String getBillNo() {
        return billNo;
    }

    public final void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public final String getBillTransNo() {
        return billTransNo;
    }

    public final void setBillTransNo(String billTransNo) {
        this.billTransNo = billTransNo;
    }

    public final String getTradeType() {
        return tradeType;
    }

    public final void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public final String getFinancialAmountType() {
        return financialAmountType;
    }

    public final void setFinancialAmountType(String financialAmountType) {
        this.financialAmountType = financialAmountType;
    }

    public final String getTotalAmount() {
        return totalAmount;
    }

    public final void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public final String getPayAmount() {
        return payAmount;
    }

    public final void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
