/*
 * A response whose data is a list of ActBean. setData keeps the given list and getData returns
 * that same list.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 活动列表 */
public class ActListBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private List<ActBean> data;

    public List<ActBean> getData() {
        return data;
    }

    public void setData(List<ActBean> data) {
        this.data = data;
    }
}
