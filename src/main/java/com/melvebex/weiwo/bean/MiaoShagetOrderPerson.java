/*
 * Response whose data is a single string rather than a nested record; it is null until setData is
 * called.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 秒杀下单人 */
public class MiaoShagetOrderPerson extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
