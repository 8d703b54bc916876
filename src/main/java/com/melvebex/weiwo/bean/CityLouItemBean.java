/*
 * Holds a building's name and id as two strings, set and read through plain accessors with no
 * checks.
 */
package com.melvebex.weiwo.bean;

public class CityLouItemBean {
    private String buildingname;
    private String id;

    public String getBuildingname() {
        return buildingname;
    }

    public void setBuildingname(String buildingname) {
        this.buildingname = buildingname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
