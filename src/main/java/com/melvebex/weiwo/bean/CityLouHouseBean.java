/*
 * A response whose data is a list of LouHouseItemBean. setData keeps the given list and getData
 * returns that same list, null until set.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 房间列表 */
public class CityLouHouseBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private List<LouHouseItemBean> data;

    public List<LouHouseItemBean> getData() {
        return data;
    }

    public void setData(List<LouHouseItemBean> data) {
        this.data = data;
    }
}
