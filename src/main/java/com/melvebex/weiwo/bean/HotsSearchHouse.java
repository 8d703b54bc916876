/*
 * Response carrying a list of hotsearitem entries, each holding a single area string.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 热门搜索 */
public class HotsSearchHouse extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private List<hotsearitem> data;

    public List<hotsearitem> getData() {
        return data;
    }

    public void setData(List<hotsearitem> data) {
        this.data = data;
    }

    /**
     * Non-static inner class; its only field, area, is null until setArea is called.
     */
    public class hotsearitem {
        private String area;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }
    }
}
