/*
 * A response whose data is a single ActBean, held by reference and null until setData is called.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 活动详情 */
public class ActInfoBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private ActBean data;

    public ActBean getData() {
        return data;
    }

    public void setData(ActBean data) {
        this.data = data;
    }
}
