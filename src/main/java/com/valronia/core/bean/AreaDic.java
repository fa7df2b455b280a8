/*
 * A serializable pair of id and name, labelled in the picker through getPickerViewText. Its fixed
 * serialVersionUID keeps stored copies readable while the fields stay compatible.
 */
package com.valronia.core.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

/**
 * An area (district); third column of the area picker.
 */
public class AreaDic implements Serializable, IPickerViewData {

    private static final long serialVersionUID = 1L;

    private Integer areaId;
    private String areaName;

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String getPickerViewText() {
        // A null name is shown as an empty label, so the picker never receives null.
        return areaName == null ? "" : areaName;
    }
}
