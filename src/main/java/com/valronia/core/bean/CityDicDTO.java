/*
 * A serializable city with an id, a name and its area list, labelled in the picker through
 * getPickerViewText.
 */
package com.valronia.core.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A city and its areas; second column of the area picker.
 */
public class CityDicDTO implements Serializable, IPickerViewData {

    private static final long serialVersionUID = 1L;

    private Integer cityId;
    private String cityName;
    /**
     * The getter returns this list itself, not a copy, and the list stays null until it is set.
     */
    private ArrayList<AreaDic> areaDicList;

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public ArrayList<AreaDic> getAreaDicList() {
        return areaDicList;
    }

    public void setAreaDicList(ArrayList<AreaDic> areaDicList) {
        this.areaDicList = areaDicList;
    }

    @Override
    public String getPickerViewText() {
        // A null name is shown as an empty label.
        return cityName == null ? "" : cityName;
    }
}
