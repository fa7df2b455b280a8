/*
 * Holds the full province list, where each province carries its cities and each city its areas,
 * together with an integer versions value. The whole tree is serializable as one object.
 */
package com.valronia.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All provinces with their cities and areas (urbanAreacity/getAllAreaList), cached serialized by finance.
 */
public class CityAllData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<ProvinceDasta> areaMap;
    private int versions;

    public ArrayList<ProvinceDasta> getAreaMap() {
        return areaMap;
    }

    public void setAreaMap(ArrayList<ProvinceDasta> areaMap) {
        this.areaMap = areaMap;
    }

    public int getVersions() {
        return versions;
    }

    public void setVersions(int versions) {
        this.versions = versions;
    }
}
