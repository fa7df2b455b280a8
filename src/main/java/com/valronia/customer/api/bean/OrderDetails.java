/*
 * Groups what an order's detail needs: the order record, its car, the stage timestamps, an unpaid
 * bill for a continued rental, whether the driving licence passed verification, and a customer
 * service phone number. All members are plain getters and setters over these six fields.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

@Keep
public final class OrderDetails {

  private OrderMsg order;

  private CarConfig car;

  private OrderProcess process;

  /**
   * Has no initializer, so it stays null when no unpaid continuation bill was set; readers must
   * check for null.
   */
  private OrderBill unpayedContinueBill;

  /**
   * Boxed Boolean that starts false, but the setter accepts null, so unboxing the getter's result
   * can throw.
   */
  private Boolean licenseVerify = false;

  private String customerServicePhone = "";

  public final OrderMsg getOrder() {
    return this.order;
  }

  public final void setOrder(OrderMsg order) {
    this.order = order;
  }

  public final CarConfig getCar() {
    return this.car;
  }

  public final void setCar(CarConfig car) {
    this.car = car;
  }

  public final OrderProcess getProcess() {
    return this.process;
  }

  public final void setProcess(OrderProcess process) {
    this.process = process;
  }

  public final OrderBill getUnpayedContinueBill() {
    return this.unpayedContinueBill;
  }

  public final void setUnpayedContinueBill(OrderBill unpayedContinueBill) {
    this.unpayedContinueBill = unpayedContinueBill;
  }

  /**
   * 驾照是否有效
   */
  public final Boolean getLicenseVerify() {
    return this.licenseVerify;
  }

  public final void setLicenseVerify(Boolean licenseVerify) {
    this.licenseVerify = licenseVerify;
  }

  /**
   * 客服电话
   */
  public final String getCustomerServicePhone() {
    return this.customerServicePhone;
  }

  public final void setCustomerServicePhone(String customerServicePhone) {
    this.customerServicePhone = customerServicePhone;
  }
}
