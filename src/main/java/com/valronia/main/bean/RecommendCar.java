/*
 * Plain data holder for one recommended vehicle model, the element type of the list returned by
 * HomeApi.getRecommendedModels. Each field is private and has one final getter and one final
 * setter that read or write it directly, with no checks or conversion.
 */
package com.valronia.main.bean;

import android.support.annotation.Keep;

@Keep
public final class RecommendCar {

    private String vehicleModelCode;

    private String vehicleModelName;

    private String vehicleTypeCode;

    private String vehicleTypeName;

    /**
     * Primitive double, so it reads 0.0 when it has never been set, while the String fields stay
     * null.
     */
    private double averagePrice;

    private String storeId;

    private String pictureUrl;

    private String vehicleModelId;

    private String levelId;

    private String gearboxType;

    /**
     * Boxed Integer that starts at 0, but setPassengerCount(null) stores null, and unboxing that
     * value would throw NullPointerException.
     */
    private Integer passengerCount = 0;

    private String outputVolume;

    public final String getVehicleModelCode() {
        return vehicleModelCode;
    }

    public final void setVehicleModelCode(String vehicleModelCode) {
        this.vehicleModelCode = vehicleModelCode;
    }

    public final String getVehicleModelName() {
        return vehicleModelName;
    }

    public final void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public final String getVehicleTypeCode() {
        return vehicleTypeCode;
    }

    public final void setVehicleTypeCode(String vehicleTypeCode) {
        this.vehicleTypeCode = vehicleTypeCode;
    }

    public final String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public final void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public final double getAveragePrice() {
        return averagePrice;
    }

    public final void setAveragePrice(double averagePrice) {
        this.averagePrice = averagePrice;
    }

    public final String getStoreId() {
        return storeId;
    }

    public final void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public final String getVehicleModelId() {
        return vehicleModelId;
    }

    public final void setVehicleModelId(String vehicleModelId) {
        this.vehicleModelId = vehicleModelId;
    }

    public final String getLevelId() {
        return levelId;
    }

    public final void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public final String getGearboxType() {
        return gearboxType;
    }

    public final void setGearboxType(String gearboxType) {
        this.gearboxType = gearboxType;
    }

    /**
     * May return null after setPassengerCount(null), even though the field starts at 0.
     */
    public final Integer getPassengerCount() {
        return passengerCount;
    }

    public final void setPassengerCount(Integer passengerCount) {
        this.passengerCount = passengerCount;
    }

    public final String getOutputVolume() {
        return outputVolume;
    }

    public final void setOutputVolume(String outputVolume) {
        this.outputVolume = outputVolume;
    }
}
