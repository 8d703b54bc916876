/*
 * A response whose data is a list of CityLouItemBean. The list is kept and returned by reference
 * and is null until set.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 楼宇列表 */
public class CityLouBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private List<CityLouItemBean> data;

    public List<CityLouItemBean> getData() {
        return data;
    }

    public void setData(List<CityLouItemBean> data) {
        this.data = data;
    }
}
