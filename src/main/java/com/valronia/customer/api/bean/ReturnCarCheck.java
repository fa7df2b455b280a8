/*
 * Holds the car-condition data for a check: two lists of facility statuses, two lists of part
 * statuses, two free-text remarks and the car's configuration. No field has an initializer, so
 * every field is null until its setter runs. Setters store the caller's objects, and getters hand
 * back the same list objects rather than copies, so changes on either side are shared.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class ReturnCarCheck {

  /**
   * This list and carRentGaincarCheckSpecialList hold CarFacilityStatus, while the two lists below
   * hold CarPartStatus. Because of the generic types, passing a list of one kind where the other
   * is expected fails at compile time.
   */
  private ArrayList<CarFacilityStatus> carRentGaincarCheckRepayList;

  private ArrayList<CarPartStatus> carRentGaincarProblemList;

  private ArrayList<CarPartStatus> carRentCheckcarRepayList;

  private ArrayList<CarFacilityStatus> carRentGaincarCheckSpecialList;

  /**
   * Unlike the string fields in the other beans here, which start empty, remark and repayRemark
   * start as null, so call string methods on them only after a null check.
   */
  private String remark;

  private String repayRemark;

  private CarConfig carModelDTO;

  /**
   * Leaves every list, remark and the car configuration null.
   */
  public ReturnCarCheck() {
  }

  public final ArrayList<CarFacilityStatus> getCarRentGaincarCheckRepayList() {
    return this.carRentGaincarCheckRepayList;
  }

  /**
   * Keeps a reference to the caller's list, so later edits to that list change what the getter
   * returns.
   */
  public final void setCarRentGaincarCheckRepayList(ArrayList<CarFacilityStatus> carRentGaincarCheckRepayList) {
    this.carRentGaincarCheckRepayList = carRentGaincarCheckRepayList;
  }

  public final ArrayList<CarPartStatus> getCarRentGaincarProblemList() {
    return this.carRentGaincarProblemList;
  }

  public final void setCarRentGaincarProblemList(ArrayList<CarPartStatus> carRentGaincarProblemList) {
    this.carRentGaincarProblemList = carRentGaincarProblemList;
  }

  public final ArrayList<CarPartStatus> getCarRentCheckcarRepayList() {
    return this.carRentCheckcarRepayList;
  }

  public final void setCarRentCheckcarRepayList(ArrayList<CarPartStatus> carRentCheckcarRepayList) {
    this.carRentCheckcarRepayList = carRentCheckcarRepayList;
  }

  /**
   * 车况确认时的特殊检查项
   */
  public final ArrayList<CarFacilityStatus> getCarRentGaincarCheckSpecialList() {
    return this.carRentGaincarCheckSpecialList;
  }

  public final void setCarRentGaincarCheckSpecialList(ArrayList<CarFacilityStatus> carRentGaincarCheckSpecialList) {
    this.carRentGaincarCheckSpecialList = carRentGaincarCheckSpecialList;
  }

  /**
   * 车况确认备注
   */
  public final String getRemark() {
    return this.remark;
  }

  public final void setRemark(String remark) {
    this.remark = remark;
  }

  public final String getRepayRemark() {
    return this.repayRemark;
  }

  public final void setRepayRemark(String repayRemark) {
    this.repayRemark = repayRemark;
  }

  /**
   * 车辆信息
   */
  public final CarConfig getCarModelDTO() {
    return this.carModelDTO;
  }

  public final void setCarModelDTO(CarConfig carModelDTO) {
    this.carModelDTO = carModelDTO;
  }
}
