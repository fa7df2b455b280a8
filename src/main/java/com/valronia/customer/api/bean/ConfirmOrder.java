/*
 * Holds the data of an order being confirmed: snapshot and product ids, the booked car grade and
 * model, pickup and return stores and times, rental length, first-payment figures, fee breakdowns,
 * payment methods, deposits and two agreement flags. All members are plain accessors; nothing is
 * computed or validated, so times stay as strings and fee totals are not summed here. Scalar
 * fields start at non-null defaults, while the three lists start null and must be set before
 * callers iterate them. @Keep keeps the names stable under shrinking.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class ConfirmOrder {

    /*
    订单快照id
    */
    private String orderSnapshotId = "";

    /*
    订单类型
    */
    private String orderProdType = "";

    /*
    车型等级Id
    */
    private String bookingCargradeId = "";

    /*
    车型Id
    */
    private String bookingCarmodelId = "";

    /*
    取车门店ID
    */
    private String bookingGaincarStoreId = "";

    /*
    还车门店ID
    */
    private String bookingBackcarStoreId = "";

    /*
    取车时间
    */
    private String bookingGaincarTime = "";

    /*
    还车时间
    */
    private String bookingBackcarTime = "";

    /*
    租车天数
    */
    private Integer bookingRentalDays = 0;

    /*
    租车详情:小时
    */
    private Integer bookingRentalHours = 0;

    /*
    夜间服务
    */
    private Integer nightServiceCount = 0;

    /*
    是否存在节假日
    */
    private Boolean existsHoliday = false;

    /*
    首付信息：租车天数
    */
    private Integer firstpayRentalDays = 0;

    /*
    首付费用
    */
    private Double firstpayRentalAmount = 0.0;

    /*
    预计首日租金
    */
    private String firstdayRentAmount = "0";

    /*
    预计每天租金
    */
    private String averageRentAmount = "0";

    /*
    基础费用明细
    */
    private ArrayList<PriceItem> basicFees;

    /*
    其他费用明细
    */
    private ArrayList<PriceItem> optionalFees;

    /*
    各种支付方式
    */
    private ArrayList<PaymentMethod> paymentMethods;

    /*
    车辆押金
    */
    private Double carDepositAmount = 0.0;

    /*
    违章押金
    */
    private Double weizhangDepositAmount = 0.0;

    /*
    是否同意合同
    */
    private boolean agreeContract;

    /*
    是否显示提示北京用车规则
    */
    private boolean displayBeiJingRentCarContract;


    /**
     * Snapshot id starts empty; an empty string and an unset value are indistinguishable here.
     */
    public final String getOrderSnapshotId() {
        return orderSnapshotId;
    }

    public final void setOrderSnapshotId(String orderSnapshotId) {
        this.orderSnapshotId = orderSnapshotId;
    }

    public final String getOrderProdType() {
        return orderProdType;
    }

    public final void setOrderProdType(String orderProdType) {
        this.orderProdType = orderProdType;
    }

    /**
     * Grade and model ids are independent strings; nothing checks that the model belongs to the
     * grade.
     */
    public final String getBookingCargradeId() {
        return bookingCargradeId;
    }

    public final void setBookingCargradeId(String bookingCargradeId) {
        this.bookingCargradeId = bookingCargradeId;
    }

    public final String getBookingCarmodelId() {
        return bookingCarmodelId;
    }

    public final void setBookingCarmodelId(String bookingCarmodelId) {
        this.bookingCarmodelId = bookingCarmodelId;
    }

    /**
     * Pickup and return store ids may be equal or differ; no comparison is made.
     */
    public final String getBookingGaincarStoreId() {
        return bookingGaincarStoreId;
    }

    public final void setBookingGaincarStoreId(String bookingGaincarStoreId) {
        this.bookingGaincarStoreId = bookingGaincarStoreId;
    }

    public final String getBookingBackcarStoreId() {
        return bookingBackcarStoreId;
    }

    public final void setBookingBackcarStoreId(String bookingBackcarStoreId) {
        this.bookingBackcarStoreId = bookingBackcarStoreId;
    }

    /**
     * Times are held as raw strings; no format, or ordering against the return time, is checked.
     */
    public final String getBookingGaincarTime() {
        return bookingGaincarTime;
    }

    public final void setBookingGaincarTime(String bookingGaincarTime) {
        this.bookingGaincarTime = bookingGaincarTime;
    }

    public final String getBookingBackcarTime() {
        return bookingBackcarTime;
    }

    public final void setBookingBackcarTime(String bookingBackcarTime) {
        this.bookingBackcarTime = bookingBackcarTime;
    }

    /**
     * Days and hours are separate Integer fields; nothing here converts hours into days or checks
     * either for a negative value.
     */
    public final Integer getBookingRentalDays() {
        return bookingRentalDays;
    }

    public final void setBookingRentalDays(Integer bookingRentalDays) {
        this.bookingRentalDays = bookingRentalDays;
    }

    public final Integer getBookingRentalHours() {
        return bookingRentalHours;
    }

    public final void setBookingRentalHours(Integer bookingRentalHours) {
        this.bookingRentalHours = bookingRentalHours;
    }

    public final Integer getNightServiceCount() {
        return nightServiceCount;
    }

    public final void setNightServiceCount(Integer nightServiceCount) {
        this.nightServiceCount = nightServiceCount;
    }

    /**
     * Boolean wrapper: defaults to false, but null can be stored and would fail when unboxed by a
     * caller.
     */
    public final Boolean getExistsHoliday() {
        return existsHoliday;
    }

    public final void setExistsHoliday(Boolean existsHoliday) {
        this.existsHoliday = existsHoliday;
    }

    public final Integer getFirstpayRentalDays() {
        return firstpayRentalDays;
    }

    public final void setFirstpayRentalDays(Integer firstpayRentalDays) {
        this.firstpayRentalDays = firstpayRentalDays;
    }

    /**
     * Double, whereas the first-day and average rent amounts below are strings defaulting to "0";
     * mixing the two kinds needs a parse step.
     */
    public final Double getFirstpayRentalAmount() {
        return firstpayRentalAmount;
    }

    public final void setFirstpayRentalAmount(Double firstpayRentalAmount) {
        this.firstpayRentalAmount = firstpayRentalAmount;
    }

    /**
     * Returned as text exactly as set, so "0" is the untouched default rather than a computed
     * figure.
     */
    public final String getFirstdayRentAmount() {
        return firstdayRentAmount;
    }

    public final void setFirstdayRentAmount(String firstdayRentAmount) {
        this.firstdayRentAmount = firstdayRentAmount;
    }

    public final String getAverageRentAmount() {
        return averageRentAmount;
    }

    public final void setAverageRentAmount(String averageRentAmount) {
        this.averageRentAmount = averageRentAmount;
    }

    /**
     * Null until setBasicFees runs; the list is returned by reference, so changes made through it
     * alter this object.
     */
    public final ArrayList<PriceItem> getBasicFees() {
        return basicFees;
    }

    public final void setBasicFees(ArrayList<PriceItem> basicFees) {
        this.basicFees = basicFees;
    }

    /**
     * Same null default and shared reference as the basic fees list.
     */
    public final ArrayList<PriceItem> getOptionalFees() {
        return optionalFees;
    }

    public final void setOptionalFees(ArrayList<PriceItem> optionalFees) {
        this.optionalFees = optionalFees;
    }

    /**
     * Null until set; returned by reference like the fee lists.
     */
    public final ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public final void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    /**
     * Deposits are Doubles starting at 0.0 and are kept apart from the fee lists; nothing adds
     * them to any total.
     */
    public final Double getCarDepositAmount() {
        return carDepositAmount;
    }

    public final void setCarDepositAmount(Double carDepositAmount) {
        this.carDepositAmount = carDepositAmount;
    }

    public final Double getWeizhangDepositAmount() {
        return weizhangDepositAmount;
    }

    public final void setWeizhangDepositAmount(Double weizhangDepositAmount) {
        this.weizhangDepositAmount = weizhangDepositAmount;
    }

    /**
     * Primitive boolean, so unlike the Boolean fields it cannot be null and starts false; the
     * getter uses a get prefix rather than is.
     */
    public final boolean getAgreeContract() {
        return agreeContract;
    }

    public final void setAgreeContract(boolean agreeContract) {
        this.agreeContract = agreeContract;
    }

    /**
     * Primitive flag, false by default, returned exactly as last set.
     */
    public final boolean getDisplayBeiJingRentCarContract() {
        return displayBeiJingRentCarContract;
    }

    public final void setDisplayBeiJingRentCarContract(boolean displayBeiJingRentCarContract) {
        this.displayBeiJingRentCarContract = displayBeiJingRentCarContract;
    }
}
