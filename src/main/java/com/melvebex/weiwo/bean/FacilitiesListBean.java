/*
 * Response wrapping a list of FacilitiesItemBean records, each with id, name and two picture
 * strings, all read and written through getters and setters.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 配套设施 */
public class FacilitiesListBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private List<FacilitiesItemBean> data;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this bean; null
     * until set.
     */
    public List<FacilitiesItemBean> getData() {
        return data;
    }

    public void setData(List<FacilitiesItemBean> data) {
        this.data = data;
    }

    /**
     * Inner class tied to an enclosing FacilitiesListBean instance; all four fields stay null
     * until set.
     */
    public class FacilitiesItemBean {
        private String id;
        private String name;
        private String device_pic;
        private String select_pic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDevice_pic() {
            return device_pic;
        }

        public void setDevice_pic(String device_pic) {
            this.device_pic = device_pic;
        }

        public String getSelect_pic() {
            return select_pic;
        }

        public void setSelect_pic(String select_pic) {
            this.select_pic = select_pic;
        }
    }
}
