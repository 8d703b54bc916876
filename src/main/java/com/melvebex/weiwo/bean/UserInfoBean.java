/*
 * Response whose UserInfoData record holds profile strings: contact fields, company details, and
 * cityid, buildingid, roomid and roomname. Accessors store and return values unchanged, with no
 * check of format or presence, so any field can read as null.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 用户资料 */
public class UserInfoBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData runs; check it before reading any nested field.
     */
    private UserInfoData data;

    public UserInfoData getData() {
        return data;
    }

    public void setData(UserInfoData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so it can only be built with an enclosing UserInfoBean instance.
     */
    public class UserInfoData {
        private String nickname;
        private String personphone;
        private String userpic;
        /**
         * mail is stored as given; no format check is made here.
         */
        private String mail;
        private String company;
        /**
         * belong_industry is a string, not a code type, so matching it means comparing text.
         */
        private String belong_industry;
        private String company_address;
        /**
         * cityid, buildingid and roomid are separate ids held as strings; nothing here checks that
         * they agree with each other.
         */
        private String cityid;
        private String buildingid;
        private String roomid;
        /**
         * roomname is stored apart from roomid, so setting one does not update the other.
         */
        private String roomname;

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

        public String getUserpic() {
            return userpic;
        }

        public void setUserpic(String userpic) {
            this.userpic = userpic;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getBelong_industry() {
            return belong_industry;
        }

        public void setBelong_industry(String belong_industry) {
            this.belong_industry = belong_industry;
        }

        public String getCompany_address() {
            return company_address;
        }

        public void setCompany_address(String company_address) {
            this.company_address = company_address;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getBuildingid() {
            return buildingid;
        }

        public void setBuildingid(String buildingid) {
            this.buildingid = buildingid;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public String getRoomname() {
            return roomname;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }
    }
}
