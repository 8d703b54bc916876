/*
 * Response listing LouManagerBXBeanItem records, each with id, memo, ordertime, roomname and a
 * list of image strings. Accessors pass references straight through, so lists are shared, not
 * copied.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 楼管：报修单 */
public class LouManagerBXBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData runs; callers should check before iterating.
     */
    private List<LouManagerBXBeanItem> data;

    public List<LouManagerBXBeanItem> getData() {
        return data;
    }

    public void setData(List<LouManagerBXBeanItem> data) {
        this.data = data;
    }

    /**
     * Inner class; each instance holds a reference to its enclosing LouManagerBXBean.
     */
    public class LouManagerBXBeanItem {
        private String id;
        private String memo;
        /**
         * May be null or empty; getImages returns this same list, so adding to it changes the
         * record.
         */
        private List<String> images;
        /**
         * Kept as text; no date parsing happens here.
         */
        private String ordertime;
        private String roomname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }

        public String getRoomname() {
            return roomname;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }
    }
}
