/*
 * A response whose data is a list of CityItemBean. setData keeps the given list and getData
 * returns that same list.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 城市/区域/行业列表 */
public class CityBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private List<CityItemBean> data;

    public List<CityItemBean> getData() {
        return data;
    }

    public void setData(List<CityItemBean> data) {
        this.data = data;
    }
}
