/*
 * Bundles payment information with the available payment methods; both references are null until
 * set.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class PaymentData {

  private PaymentInfo paymentInfo;

  /**
   * A single PayMethod, which in turn carries the online-type and bank lists.
   */
  private PayMethod payMethods;

  public final PaymentInfo getPaymentInfo() {
    return this.paymentInfo;
  }

  public final void setPaymentInfo(PaymentInfo paymentInfo) {
    this.paymentInfo = paymentInfo;
  }

  public final PayMethod getPayMethods() {
    return this.payMethods;
  }

  public final void setPayMethods(PayMethod payMethods) {
    this.payMethods = payMethods;
  }
}
