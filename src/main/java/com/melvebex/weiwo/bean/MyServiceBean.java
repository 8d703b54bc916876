/*
 * Response listing myServiceItmeBean entries with id, create_time, name and status strings.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 我的增值服务 */
public class MyServiceBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData runs; getData returns this list itself.
     */
    private List<myServiceItmeBean> data;

    public List<myServiceItmeBean> getData() {
        return data;
    }

    public void setData(List<myServiceItmeBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each entry holds a reference to its enclosing MyServiceBean.
     */
    public class myServiceItmeBean {
        private String id;
        /**
         * create_time is raw text; no date parsing happens here.
         */
        private String create_time;
        private String name;
        /**
         * Status is text; test it with equals, since == compares references, not contents.
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
