/*
 * Each province holds its cities and each city holds its areas, giving the three nested levels the
 * picker labels through getPickerViewText. The object is serializable with a fixed version id.
 */
package com.valronia.core.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A province and its cities; first column of the area picker.
 */
public class ProvinceDasta implements Serializable, IPickerViewData {

    private static final long serialVersionUID = 1L;

    private Integer provinceId;
    private String provinceName;
    /**
     * Returned as held, not copied, and null until it is set.
     */
    private ArrayList<CityDicDTO> cityDicDTOList;

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public ArrayList<CityDicDTO> getCityDicDTOList() {
        return cityDicDTOList;
    }

    public void setCityDicDTOList(ArrayList<CityDicDTO> cityDicDTOList) {
        this.cityDicDTOList = cityDicDTOList;
    }

    @Override
    public String getPickerViewText() {
        // A null name is shown as an empty label.
        return provinceName == null ? "" : provinceName;
    }
}
