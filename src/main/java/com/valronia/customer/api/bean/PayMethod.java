/*
 * Pairs the online payment types with the banks that are supported.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class PayMethod {

  /**
   * Both lists have no initializer, so they are null until set. The getters return the stored list
   * object itself, so changes a caller makes to it show up here.
   */
  private ArrayList<PayOnlineType> payList;

  private ArrayList<PayBank> bankList;

  public final ArrayList<PayOnlineType> getPayList() {
    return this.payList;
  }

  public final void setPayList(ArrayList<PayOnlineType> payList) {
    this.payList = payList;
  }

  /**
   * 支持的银行
   */
  public final ArrayList<PayBank> getBankList() {
    return this.bankList;
  }

  public final void setBankList(ArrayList<PayBank> bankList) {
    this.bankList = bankList;
  }
}
