/*
 * Holds the limits and defaults for placing and changing an order: daily cancellations, the
 * allowed gaps between order, pickup and return times, the default rental length and time step,
 * the hour threshold for billing a whole day, and the minimums for extending a rental. Each value
 * is a plain int behind a getter and setter. None of the setters check their input, so zero or
 * negative values are stored unchanged. Field initializers give the values an instance holds until
 * a setter replaces them.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

/**
 * 下单 与 修改订单 配置
 *
 * */

@Keep
public final class OrderConfig {

  /**
   * Cap on cancellations per day, 10 unless a setter changes it.
   */
  private int maxCancelOrderCountEachDay = 10;
  /**
   * The Min/Max pairs bound one interval each: a lower bound in hours and an upper bound in days.
   * By default that is 2 hours to 90 days from order to pickup, and 24 hours to 90 days from
   * pickup to return. Nothing here checks that the lower bound stays below the upper one once both
   * are converted to the same unit.
   */
  private int createOrderTimeAndGaincarTimeMinHours = 2;
  private int createOrderTimeAndGaincarTimeMaxDays = 90;
  private int gaincarTimeAndBackcarTimeMinHours = 24;
  private int gaincarTimeAndBackcarTimeMaxDays = 90;
  /**
   * The default rental length of 2 days and the default time step of 30 minutes are plain starting
   * values and are not derived from the bounds above.
   */
  private int defaultRentalDays = 2;
  private int defaultTimeIntervalMinutes = 30;
  /**
   * Number of hours past which extra time counts as a full day; 4 unless set.
   */
  private int hourExceedsThresholdToOneDay = 4;
  //续租 最小 续约车辆归还时间 （续约结束时间 - 车辆归还时间）
  private int continueOrderMinHoursBeforeBackCar = 4;

  //最低续租天数
  private int continueOrderMinRentalDays = 1;

  /**
   * Leaves every field at its initializer value.
   */
  public OrderConfig() {
  }

  /**
   * 每天最大可取消订单次数
   */
  public final int getMaxCancelOrderCountEachDay() {
    return this.maxCancelOrderCountEachDay;
  }

  public final void setMaxCancelOrderCountEachDay(int maxCancelOrderCountEachDay) {
    this.maxCancelOrderCountEachDay = maxCancelOrderCountEachDay;
  }

  /**
   * 下单时间 与 取车时间 最小小时数 eg. 下单时间 09:03 之后的 最小 2 小时 即11点之前
   */
  public final int getCreateOrderTimeAndGaincarTimeMinHours() {
    return this.createOrderTimeAndGaincarTimeMinHours;
  }

  public final void setCreateOrderTimeAndGaincarTimeMinHours(int createOrderTimeAndGaincarTimeMinHours) {
    this.createOrderTimeAndGaincarTimeMinHours = createOrderTimeAndGaincarTimeMinHours;
  }

  /**
   * 下单时间 与 取车时间 最大 天数 eg. 最大 90 天
   */
  public final int getCreateOrderTimeAndGaincarTimeMaxDays() {
    return this.createOrderTimeAndGaincarTimeMaxDays;
  }

  public final void setCreateOrderTimeAndGaincarTimeMaxDays(int createOrderTimeAndGaincarTimeMaxDays) {
    this.createOrderTimeAndGaincarTimeMaxDays = createOrderTimeAndGaincarTimeMaxDays;
  }

  /**
   * 取车时间 与 还车时间 最小小时数
   */
  public final int getGaincarTimeAndBackcarTimeMinHours() {
    return this.gaincarTimeAndBackcarTimeMinHours;
  }

  public final void setGaincarTimeAndBackcarTimeMinHours(int gaincarTimeAndBackcarTimeMinHours) {
    this.gaincarTimeAndBackcarTimeMinHours = gaincarTimeAndBackcarTimeMinHours;
  }

  /**
   * 取车时间 与 还车时间 最大天数
   */
  public final int getGaincarTimeAndBackcarTimeMaxDays() {
    return this.gaincarTimeAndBackcarTimeMaxDays;
  }

  public final void setGaincarTimeAndBackcarTimeMaxDays(int gaincarTimeAndBackcarTimeMaxDays) {
    this.gaincarTimeAndBackcarTimeMaxDays = gaincarTimeAndBackcarTimeMaxDays;
  }

  /**
   * 默认租期天数
   */
  public final int getDefaultRentalDays() {
    return this.defaultRentalDays;
  }

  public final void setDefaultRentalDays(int defaultRentalDays) {
    this.defaultRentalDays = defaultRentalDays;
  }

  /**
   * 默认时间间隔(分钟)
   */
  public final int getDefaultTimeIntervalMinutes() {
    return this.defaultTimeIntervalMinutes;
  }

  public final void setDefaultTimeIntervalMinutes(int defaultTimeIntervalMinutes) {
    this.defaultTimeIntervalMinutes = defaultTimeIntervalMinutes;
  }

  /**
   * 小时数超过该阈值,即按照一天计费
   */
  public final int getHourExceedsThresholdToOneDay() {
    return this.hourExceedsThresholdToOneDay;
  }

  public final void setHourExceedsThresholdToOneDay(int hourExceedsThresholdToOneDay) {
    this.hourExceedsThresholdToOneDay = hourExceedsThresholdToOneDay;
  }

  /***
   * 续租最小续约结束时间距离车辆归还时间
   *
   */

  public final int getContinueOrderMinHoursBeforeBackCar() {
    return continueOrderMinHoursBeforeBackCar;
  }

  public final void setContinueOrderMinHoursBeforeBackCar(int continueOrderMinHoursBeforeBackCar) {
    this.continueOrderMinHoursBeforeBackCar = continueOrderMinHoursBeforeBackCar;
  }

  /**
   * 最小续租天数
   */

  public final int getContinueOrderMinRentalDays() {
    return continueOrderMinRentalDays;
  }

  public final void setContinueOrderMinRentalDays(int continueOrderMinRentalDays) {
    this.continueOrderMinRentalDays = continueOrderMinRentalDays;
  }

  @Override
  public String toString() {
    // Builds multi-line text with one name=value pair per line, covering the fields from
    // maxCancelOrderCountEachDay through hourExceedsThresholdToOneDay only, so the two
    // continuation fields never show up in it.
    return "OrderConfig(\n" +
            "maxCancelOrderCountEachDay=" + maxCancelOrderCountEachDay + ", \n" +
            "createOrderTimeAndGaincarTimeMinHours=" + createOrderTimeAndGaincarTimeMinHours + ", \n" +
            "createOrderTimeAndGaincarTimeMaxDays=" + createOrderTimeAndGaincarTimeMaxDays + ", \n" +
            "gaincarTimeAndBackcarTimeMinHours=" + gaincarTimeAndBackcarTimeMinHours + ", \n" +
            "gaincarTimeAndBackcarTimeMaxDays=" + gaincarTimeAndBackcarTimeMaxDays + ", " +
            "\ndefaultRentalDays=" + defaultRentalDays + ", \n" +
            "defaultTimeIntervalMinutes=" + defaultTimeIntervalMinutes + ", \n" +
            "hourExceedsThresholdToOneDay=" + hourExceedsThresholdToOneDay + ", ";
  }
}
