/*
 * Response holding a list of House entries; each House keeps its fields as strings except image, a
 * list of strings. Accessors store and return references directly, so the list and its image lists
 * are shared with whoever set them.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 房源列表 */
public class IndexHouseListBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData runs; an empty list and a missing list are different cases for callers.
     */
    private List<House> data;

    public List<House> getData() {
        return data;
    }

    public void setData(List<House> data) {
        this.data = data;
    }

    /**
     * Inner class bound to an enclosing IndexHouseListBean instance.
     */
    public class House {
        private String acreage;
        private String area;
        private String ctime;
        private String id;
        /**
         * May be null or empty; callers reading image.get(0) must check its size first.
         */
        private List<String> image;
        /**
         * is_auth and rented are strings, not booleans, so any flag test compares text.
         */
        private String is_auth;
        private String m_price;
        /**
         * m_price and price are both text; comparing "900" with "1200" as strings ranks "900"
         * higher, so parse before ordering.
         */
        private String price;
        private String rented;
        private String station_num;
        private String title;

        public String getAcreage() {
            return acreage;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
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

        public String getIs_auth() {
            return is_auth;
        }

        public void setIs_auth(String is_auth) {
            this.is_auth = is_auth;
        }

        public String getM_price() {
            return m_price;
        }

        public void setM_price(String m_price) {
            this.m_price = m_price;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRented() {
            return rented;
        }

        public void setRented(String rented) {
            this.rented = rented;
        }

        public String getStation_num() {
            return station_num;
        }

        public void setStation_num(String station_num) {
            this.station_num = station_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
