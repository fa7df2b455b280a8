/*
 * Wraps one ReletFees under a field with the class's own name. With no setter, nothing in this
 * class assigns it, so it stays null unless set by other means.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class PreOrderInfo {

  private ReletFees preOrderInfo;

  public final ReletFees getPreOrderInfo() {
    return this.preOrderInfo;
  }
}
