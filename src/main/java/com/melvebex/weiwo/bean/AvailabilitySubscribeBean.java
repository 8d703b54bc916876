/*
 * A response listing house booking records in data, each an AvailabilitySubitemBean reached
 * through plain getters and setters. A record mixes house details (title, acreage, price, station
 * count, images) with the booker's details (nickname, company, industry, phones, picture). It also
 * holds the booking's own id, count, status and times. Every field is a String except the image
 * list, so numeric and date handling falls to the caller.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/** 房源预约列表 */
public class AvailabilitySubscribeBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Stored and returned by reference; null until set.
     */
    private List<AvailabilitySubitemBean> data;

    public List<AvailabilitySubitemBean> getData() {
        return data;
    }

    public void setData(List<AvailabilitySubitemBean> data) {
        this.data = data;
    }

    /**
     * A Serializable non-static inner class. It keeps a reference to its enclosing
     * AvailabilitySubscribeBean, which Java serialization writes along with it. Creating one by
     * hand needs outer.new AvailabilitySubitemBean().
     */
    public class AvailabilitySubitemBean implements Serializable {
        private String acreage;
        private String belong_industry;
        /**
         * bespeakId and bespeakNum are separate strings, and neither is derived from the other
         * here.
         */
        private String bespeakId;
        private String bespeakNum;
        private String company;
        /**
         * ctime and date are kept as raw strings; no format is parsed or checked.
         */
        private String ctime;
        private String date;
        private String hid;
        /**
         * The only list field. getImage returns the stored list itself, so changing that list
         * changes this record.
         */
        private List<String> image;
        /**
         * m_price is text; parse it before any arithmetic.
         */
        private String m_price;
        private String nickname;
        /**
         * personphone and phone are two separate string fields, and nothing here ties one to the
         * other.
         */
        private String personphone;
        private String phone;
        private String station_num;
        /**
         * status is a String, so compare it with equals rather than ==.
         */
        private String status;
        private String title;
        /**
         * Null until set, like every other field of this class.
         */
        private String userpic;

        public String getAcreage() {
            return acreage;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }

        public String getBelong_industry() {
            return belong_industry;
        }

        public void setBelong_industry(String belong_industry) {
            this.belong_industry = belong_industry;
        }

        public String getBespeakId() {
            return bespeakId;
        }

        public void setBespeakId(String bespeakId) {
            this.bespeakId = bespeakId;
        }

        public String getBespeakNum() {
            return bespeakNum;
        }

        public void setBespeakNum(String bespeakNum) {
            this.bespeakNum = bespeakNum;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getHid() {
            return hid;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public List<String> getImage() {
            return image;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }

        public String getM_price() {
            return m_price;
        }

        public void setM_price(String m_price) {
            this.m_price = m_price;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPersonphone() {
            return personphone;
        }

        public void setPersonphone(String personphone) {
            this.personphone = personphone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getStation_num() {
            return station_num;
        }

        public void setStation_num(String station_num) {
            this.station_num = station_num;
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

        public String getUserpic() {
            return userpic;
        }

        public void setUserpic(String userpic) {
            this.userpic = userpic;
        }
    }
}
