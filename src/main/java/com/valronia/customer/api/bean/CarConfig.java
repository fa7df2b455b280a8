/*
 * Describes one car model for listing and booking: identity fields, specification, equipment
 * flags, prices, stock and a picture address, each behind a plain getter and setter. Implementing
 * Serializable lets a whole instance be written by Java serialization, and @Keep stops shrinking
 * from renaming the class. Every field starts at a non-null default, so a new instance returns no
 * null until a setter stores one. No method derives or validates a value; each setter just
 * replaces its field.
 */
package com.valronia.customer.api.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public final class CarConfig implements Serializable {

    /*
    车型Id
    */
    private String modelId = "";

    /*
    车型编码
    */
    private String modelCode = "";

    /*
    车型名称
    */
    private String modelName = "";

    /*
    授权金额
    */
    private Integer authorizationMoney = 0;

    /*
    排量
    */
    private String outputVolume = "";

    /*
    排放标准
    */
    private Integer outputStandard = 0;

    /*
    变速箱类型
    */
    private String gearboxType = "";

    /*
    载客量
    */
    private Integer passengerCount = 0;

    /*
    燃油类型
    */
    private Integer oilType = 0;

    /*
    燃油型号
    */
    private String oilNo = "";

    /*
    车门个数
    */
    private Integer doorCount = 0;

    /*
    气囊个数
    */
    private Integer gasbagCount = 0;

    /*
    驱动类型
    */
    private Integer driveType = 0;

    /*
    轿车数量级
    */
    private String sedanCount = "";

    /*
    天窗 (true 有   false   无)
    */
    private Boolean skylight = false;

    /*
    油箱容量
    */
    private Integer fuelVolume = 0;

    /*
    导航 (true 有   false   无)
    */
    private Boolean navigation = false;

    /*
    座椅材料
    */
    private String seatMaterial = "";

    /*
    倒车雷达 （true 有   false   无）
    */
    private Boolean reverseRadar = false;

    /*
    倒车影像
    */
    private Boolean reversePortrait = false;

    /*
    是否进口车（true是   false 否）
    */
    private Boolean importVehicle = false;

    /*
    车辆图片地址
    */
    private String pictureUrl = "";

    /*
    均价
    */
    private Double averagePrice = 0.0;

    /*
    库存数量
    */
    private Integer stockCount = 0;

    /*
    套餐价格
    */
    private Double packagePrice = 0.0;

    /*
    普通价格
    */
    private Double originalPrice = 0.0;

    /**
     * Stored and returned unchanged; like every other String field it starts empty, never null.
     */
    private String vehicleLicense = "";


    /**
     * Id and code are separate strings; nothing here keeps them consistent with each other or with
     * the name.
     */
    public final String getModelId() {
        return modelId;
    }

    public final void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public final String getModelCode() {
        return modelCode;
    }

    public final void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public final String getModelName() {
        return modelName;
    }

    public final void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Integer, unlike the Double prices below, so it holds whole amounts only; no unit is fixed
     * here.
     */
    public final Integer getAuthorizationMoney() {
        return authorizationMoney;
    }

    public final void setAuthorizationMoney(Integer authorizationMoney) {
        this.authorizationMoney = authorizationMoney;
    }

    /**
     * Displacement is a String while the emission standard beside it is an Integer code.
     */
    public final String getOutputVolume() {
        return outputVolume;
    }

    public final void setOutputVolume(String outputVolume) {
        this.outputVolume = outputVolume;
    }

    /**
     * Integer code whose values are not interpreted anywhere in this class; 0 is simply the
     * default.
     */
    public final Integer getOutputStandard() {
        return outputStandard;
    }

    public final void setOutputStandard(Integer outputStandard) {
        this.outputStandard = outputStandard;
    }

    public final String getGearboxType() {
        return gearboxType;
    }

    public final void setGearboxType(String gearboxType) {
        this.gearboxType = gearboxType;
    }

    public final Integer getPassengerCount() {
        return passengerCount;
    }

    public final void setPassengerCount(Integer passengerCount) {
        this.passengerCount = passengerCount;
    }

    /**
     * Fuel type is an Integer code while the fuel grade is a free String; the two are not
     * cross-checked.
     */
    public final Integer getOilType() {
        return oilType;
    }

    public final void setOilType(Integer oilType) {
        this.oilType = oilType;
    }

    public final String getOilNo() {
        return oilNo;
    }

    public final void setOilNo(String oilNo) {
        this.oilNo = oilNo;
    }

    public final Integer getDoorCount() {
        return doorCount;
    }

    public final void setDoorCount(Integer doorCount) {
        this.doorCount = doorCount;
    }

    public final Integer getGasbagCount() {
        return gasbagCount;
    }

    public final void setGasbagCount(Integer gasbagCount) {
        this.gasbagCount = gasbagCount;
    }

    /**
     * Drive type is another uninterpreted Integer code starting at 0.
     */
    public final Integer getDriveType() {
        return driveType;
    }

    public final void setDriveType(Integer driveType) {
        this.driveType = driveType;
    }

    /**
     * A String despite the count-like name, so callers must not assume it parses as a number.
     */
    public final String getSedanCount() {
        return sedanCount;
    }

    public final void setSedanCount(String sedanCount) {
        this.sedanCount = sedanCount;
    }

    /**
     * Boolean wrapper like the other equipment flags: false by default, but a null passed to the
     * setter is kept and fails if a caller unboxes it.
     */
    public final Boolean getSkylight() {
        return skylight;
    }

    public final void setSkylight(Boolean skylight) {
        this.skylight = skylight;
    }

    public final Integer getFuelVolume() {
        return fuelVolume;
    }

    public final void setFuelVolume(Integer fuelVolume) {
        this.fuelVolume = fuelVolume;
    }

    /**
     * Navigation flag follows the same Boolean rules as skylight.
     */
    public final Boolean getNavigation() {
        return navigation;
    }

    public final void setNavigation(Boolean navigation) {
        this.navigation = navigation;
    }

    public final String getSeatMaterial() {
        return seatMaterial;
    }

    public final void setSeatMaterial(String seatMaterial) {
        this.seatMaterial = seatMaterial;
    }

    public final Boolean getReverseRadar() {
        return reverseRadar;
    }

    public final void setReverseRadar(Boolean reverseRadar) {
        this.reverseRadar = reverseRadar;
    }

    public final Boolean getReversePortrait() {
        return reversePortrait;
    }

    public final void setReversePortrait(Boolean reversePortrait) {
        this.reversePortrait = reversePortrait;
    }

    public final Boolean getImportVehicle() {
        return importVehicle;
    }

    public final void setImportVehicle(Boolean importVehicle) {
        this.importVehicle = importVehicle;
    }

    /**
     * Address text returned as stored; empty by default, so anything loading the picture must
     * handle the empty case.
     */
    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Prices are Doubles starting at 0.0; average, package and normal price are independent and
     * none is computed from another.
     */
    public final Double getAveragePrice() {
        return averagePrice;
    }

    public final void setAveragePrice(Double averagePrice) {
        this.averagePrice = averagePrice;
    }

    /**
     * Stock count is a boxed Integer; no lower bound is enforced, so negatives pass through.
     */
    public final Integer getStockCount() {
        return stockCount;
    }

    public final void setStockCount(Integer stockCount) {
        this.stockCount = stockCount;
    }

    public final Double getPackagePrice() {
        return packagePrice;
    }

    public final void setPackagePrice(Double packagePrice) {
        this.packagePrice = packagePrice;
    }

    public final Double getOriginalPrice() {
        return originalPrice;
    }

    public final void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public final String getVehicleLicense() {
        return vehicleLicense;
    }

    public final void setVehicleLicense(String vehicleLicense) {
        this.vehicleLicense = vehicleLicense;
    }
}
