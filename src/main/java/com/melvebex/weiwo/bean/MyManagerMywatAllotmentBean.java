/*
 * Response listing MyMdata entries, each an id and uname pair stored as strings.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 可分配水票的成员 */
public class MyManagerMywatAllotmentBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until set; getData returns this list itself.
     */
    private List<MyMdata> data;

    public List<MyMdata> getData() {
        return data;
    }

    public void setData(List<MyMdata> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each entry belongs to an enclosing MyManagerMywatAllotmentBean.
     */
    public class MyMdata {
        private String id;
        private String uname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
