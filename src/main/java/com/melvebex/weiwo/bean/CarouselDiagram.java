/*
 * Holds one picurl string, set and read with no checks; null until set.
 */
package com.melvebex.weiwo.bean;

/** 轮播图 */
public class CarouselDiagram {
    private String picurl;

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
