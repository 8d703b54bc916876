/*
 * A response carrying one room record in data, an AssemblyInfoData read and written through plain
 * accessors. Every value is a String or a list of strings, so prices, sizes and coordinates must
 * be parsed by the caller. AssemblyInfoData is a non-static inner class, so each instance keeps a
 * hidden reference to an enclosing AssemblyInfoBean.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/** 会议室详情 */
public class AssemblyInfoBean extends ResponseResult {
    /**
     * Fixes the serialization version id so that it stays the same when fields are edited.
     */
    private static final long serialVersionUID = 1L;
    private AssemblyInfoData data;

    public AssemblyInfoData getData() {
        return data;
    }

    public void setData(AssemblyInfoData data) {
        this.data = data;
    }

    /**
     * Creating one by hand needs outer.new AssemblyInfoData(). Java serialization of it also
     * writes the enclosing instance.
     */
    public class AssemblyInfoData implements Serializable {
        /**
         * address and appointment_date are lists, and either may be null when unset.
         */
        private List<String> address;
        private List<String> appointment_date;
        private String area;
        private String contain_num;
        private String desc;
        private List<String> facilities;
        /**
         * hs_lat and hs_lnt are strings; convert them before any numeric use and expect null when
         * absent.
         */
        private String hs_lat;
        private String hs_lnt;
        /**
         * image holds one string while images holds a list. They are separate fields and neither
         * is derived from the other.
         */
        private String image;
        private List<String> images;
        /**
         * price is a string, so comparing or summing prices needs parsing first.
         */
        private String price;
        private String uid;
        private String share_url;

        /**
         * List getters return the stored list itself, so callers share it and can change it.
         */
        public List<String> getAddress() {
            return address;
        }

        public void setAddress(List<String> address) {
            this.address = address;
        }

        public List<String> getAppointment_date() {
            return appointment_date;
        }

        public void setAppointment_date(List<String> appointment_date) {
            this.appointment_date = appointment_date;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getContain_num() {
            return contain_num;
        }

        public void setContain_num(String contain_num) {
            this.contain_num = contain_num;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<String> getFacilities() {
            return facilities;
        }

        public void setFacilities(List<String> facilities) {
            this.facilities = facilities;
        }

        public String getHs_lat() {
            return hs_lat;
        }

        public void setHs_lat(String hs_lat) {
            this.hs_lat = hs_lat;
        }

        public String getHs_lnt() {
            return hs_lnt;
        }

        public void setHs_lnt(String hs_lnt) {
            this.hs_lnt = hs_lnt;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }
}
