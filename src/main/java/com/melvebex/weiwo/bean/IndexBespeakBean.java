/*
 * Response whose single Data record describes one listing plus contact fields, with every field
 * kept as a String. The bean only stores values: getters hand back whatever was last stored, with
 * no checks or conversions.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 预约看房结果 */
public class IndexBespeakBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData is called, so callers should check it before reading nested fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance can only be built through an enclosing
     * IndexBespeakBean.
     */
    public class Data {
        private String num;
        private String id;
        private String image;
        private String title;
        private String area;
        /**
         * Price is text, not a number; parse it before any arithmetic, and expect null when it was
         * never set.
         */
        private String price;
        /**
         * station_num and acreage are also strings, so comparing them as text misorders values:
         * "10".compareTo("9") is negative, placing "10" first.
         */
        private String station_num;
        private String acreage;
        private String userpic;
        private String personphone;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStation_num() {
            return station_num;
        }

        public void setStation_num(String station_num) {
            this.station_num = station_num;
        }

        public String getAcreage() {
            return acreage;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }

        public String getUserpic() {
            return userpic;
        }

        public void setUserpic(String userpic) {
            this.userpic = userpic;
        }

        public String getPersonphone() {
            return personphone;
        }

        public void setPersonphone(String personphone) {
            this.personphone = personphone;
        }
    }
}
