/*
 * Response whose data is a list of standalone NewsBean records, null until setData is called.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 资讯列表 */
public class NewsListBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private List<NewsBean> data;

    public List<NewsBean> getData() {
        return data;
    }

    public void setData(List<NewsBean> data) {
        this.data = data;
    }
}
