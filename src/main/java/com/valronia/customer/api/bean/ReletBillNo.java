/*
 * Carries a single consume bill number, empty until set.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class ReletBillNo {

  private String consumeBillNo = "";

  public final String getConsumeBillNo() {
    return this.consumeBillNo;
  }

  public final void setConsumeBillNo(String consumeBillNo) {
    this.consumeBillNo = consumeBillNo;
  }
}
