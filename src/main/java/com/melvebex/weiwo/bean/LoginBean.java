/*
 * Response whose Data record carries the user's id, token and profile fields, plus badmin, the
 * only int field. Getters return exactly what was stored, so a missing string reads as null while
 * a missing badmin reads as 0.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 登录 */
public class LoginBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until set; every login field is reached through this reference.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so instances require an enclosing LoginBean.
     */
    public class Data {
        private String userId;
        /**
         * Stored as plain text in memory and returned unchanged by getToken.
         */
        private String token;
        private String nickname;
        private String personphone;
        private String company_address;
        private String cardID;
        /**
         * is_auth and user_flag are strings, so checks against them compare text, not numbers or
         * booleans.
         */
        private String is_auth;
        private String user_flag;
        /**
         * Primitive int, so it defaults to 0 rather than null when never set, and that default
         * cannot be told apart from an explicit 0.
         */
        private int badmin;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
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

        public String getCompany_address() {
            return company_address;
        }

        public void setCompany_address(String company_address) {
            this.company_address = company_address;
        }

        public String getCardID() {
            return cardID;
        }

        public void setCardID(String cardID) {
            this.cardID = cardID;
        }

        public String getIs_auth() {
            return is_auth;
        }

        public void setIs_auth(String is_auth) {
            this.is_auth = is_auth;
        }

        public String getUser_flag() {
            return user_flag;
        }

        public void setUser_flag(String user_flag) {
            this.user_flag = user_flag;
        }

        public int getBadmin() {
            return badmin;
        }

        public void setBadmin(int badmin) {
            this.badmin = badmin;
        }
    }
}
