/*
 * Records the time of each stage of an order as text: creation, car assignment, first pickup, last
 * return, cancellation and settlement. Each field starts as an empty string and is never parsed
 * here, so the format and order of the values rest with whoever fills and reads them.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class OrderProcess {

  /**
   * Comparing these strings directly orders them by time only if they all share one fixed-width
   * format.
   */
  private String createTime = "";

  private String assignCarSuccessTime = "";

  private String firstGaincarTime = "";

  private String lastBackcarTime = "";

  private String orderCancelTime = "";

  private String orderSettleTime = "";

  public final String getCreateTime() {
    return this.createTime;
  }

  public final void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public final String getAssignCarSuccessTime() {
    return this.assignCarSuccessTime;
  }

  public final void setAssignCarSuccessTime(String assignCarSuccessTime) {
    this.assignCarSuccessTime = assignCarSuccessTime;
  }

  public final String getFirstGaincarTime() {
    return this.firstGaincarTime;
  }

  public final void setFirstGaincarTime(String firstGaincarTime) {
    this.firstGaincarTime = firstGaincarTime;
  }

  public final String getLastBackcarTime() {
    return this.lastBackcarTime;
  }

  public final void setLastBackcarTime(String lastBackcarTime) {
    this.lastBackcarTime = lastBackcarTime;
  }

  public final String getOrderCancelTime() {
    return this.orderCancelTime;
  }

  public final void setOrderCancelTime(String orderCancelTime) {
    this.orderCancelTime = orderCancelTime;
  }

  public final String getOrderSettleTime() {
    return this.orderSettleTime;
  }

  public final void setOrderSettleTime(String orderSettleTime) {
    this.orderSettleTime = orderSettleTime;
  }
}
