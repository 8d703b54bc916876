/*
 * Response whose data holds one ReleaseHouse record carrying only the hid string.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 发布房源 */
public class IndexReleaseHouseBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private ReleaseHouse data;

    public ReleaseHouse getData() {
        return data;
    }

    public void setData(ReleaseHouse data) {
        this.data = data;
    }

    /**
     * Inner class; hid stays null until setHid is called.
     */
    public class ReleaseHouse {
        private String hid;

        public String getHid() {
            return hid;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }
    }
}
