/*
 * Describes one payment option by its code, display name and tip text. Each starts empty, but the
 * setters accept null in its place.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class PaymentMethod {

  private String payMethodCode = "";

  private String payMethodName = "";

  private String payMethodTips = "";

  public final String getPayMethodCode() {
    return this.payMethodCode;
  }

  public final void setPayMethodCode(String payMethodCode) {
    this.payMethodCode = payMethodCode;
  }

  public final String getPayMethodName() {
    return this.payMethodName;
  }

  public final void setPayMethodName(String payMethodName) {
    this.payMethodName = payMethodName;
  }

  public final String getPayMethodTips() {
    return this.payMethodTips;
  }

  public final void setPayMethodTips(String payMethodTips) {
    this.payMethodTips = payMethodTips;
  }
}
