/*
 * Response listing MyAssemblyRoomInfoBean records, each with start and end time strings, three
 * ids, images, money and status. Everything but image is a string and the accessors do no
 * conversion, so time, money and status values reach callers as raw text.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 我的会议室预约 */
public class MyAssemblyRoomBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData runs; getData returns this list itself.
     */
    private List<MyAssemblyRoomInfoBean> data;

    public List<MyAssemblyRoomInfoBean> getData() {
        return data;
    }

    public void setData(List<MyAssemblyRoomInfoBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so it needs an enclosing MyAssemblyRoomBean instance.
     */
    public class MyAssemblyRoomInfoBean {
        /**
         * Start and end are separate strings; nothing here checks that start comes before end.
         */
        private String bespeak_start_time;
        private String bespeak_end_time;
        private String ctime;
        /**
         * hid, id and oid are three distinct identifiers with separate accessors.
         */
        private String hid;
        private String id;
        private List<String> image;
        /**
         * Money is text; parse before arithmetic, since "50" + "30" as strings gives "5030".
         */
        private String money;
        private String oid;
        /**
         * Status is a string, so comparisons must use equals, not ==.
         */
        private String status;
        private String title;

        public String getBespeak_start_time() {
            return bespeak_start_time;
        }

        public void setBespeak_start_time(String bespeak_start_time) {
            this.bespeak_start_time = bespeak_start_time;
        }

        public String getBespeak_end_time() {
            return bespeak_end_time;
        }

        public void setBespeak_end_time(String bespeak_end_time) {
            this.bespeak_end_time = bespeak_end_time;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getHid() {
            return hid;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<String> getImage() {
            return image;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
