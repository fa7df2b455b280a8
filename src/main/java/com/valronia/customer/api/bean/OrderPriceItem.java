/*
 * Describes one priced line of an order as a code, an amount and a unit price. Implementing
 * Serializable lets an instance go through Java object serialization.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public final class OrderPriceItem implements Serializable {

  private String priceCode = "";

  /**
   * Boxed Doubles start at zero, yet the setters can store null.
   */
  private Double price = 0D;

  private Double unitPrice = 0D;

  public final String getPriceCode() {
    return this.priceCode;
  }

  public final void setPriceCode(String priceCode) {
    this.priceCode = priceCode;
  }

  public final Double getPrice() {
    return this.price;
  }

  public final void setPrice(Double price) {
    this.price = price;
  }

  public final Double getUnitPrice() {
    return this.unitPrice;
  }

  public final void setUnitPrice(Double unitPrice) {
    this.unitPrice = unitPrice;
  }
}
