/*
 * Represents one priced fee line with a name, memo, unit amount, quantity and line total, all held
 * as strings.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class FeePriceItem {
    private String priceName = "";
    private String priceMemo = "";
    /**
     * Numeric fields default to "0" while the name and memo start empty; the total is stored as
     * given and never recomputed from amount times quantity, so a mismatch between them goes
     * unnoticed here.
     */
    private String priceAmount = "0";
    private String quantity = "0";
    private String totalPriceAmount = "0";

    public final String getPriceName() {
        return priceName;
    }

    public final void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public final String getPriceMemo() {
        return priceMemo;
    }

    public final void setPriceMemo(String priceMemo) {
        this.priceMemo = priceMemo;
    }

    public final String getPriceAmount() {
        return priceAmount;
    }

    public final void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    public final String getQuantity() {
        return quantity;
    }

    public final void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public final String getTotalPriceAmount() {
        return totalPriceAmount;
    }

    public final void setTotalPriceAmount(String totalPriceAmount) {
        this.totalPriceAmount = totalPriceAmount;
    }
}
