/*
 * Response body for the personal centre: the common ResponseResult fields plus a single data
 * object with one user's profile. Two of the profile values are ints and the rest are held as the
 * server's text, so flags such as is_landlord have to be compared as strings.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 个人中心 */
public class personBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData is called, so reading any profile field needs a null check on getData()
     * first.
     */
    private personDataBean data;

    public personDataBean getData() {
        return data;
    }

    public void setData(personDataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class with a lower-case name, so building one by hand needs an enclosing
     * personBean.
     */
    public class personDataBean {
        /**
         * badmin and sign_status read as 0 until they are set, and that cannot be told apart from
         * an explicit zero.
         */
        private int badmin;
        private int sign_status;
        /**
         * is_landlord is text while the neighbouring flags are ints, so any check on it must
         * compare strings.
         */
        private String is_landlord;
        private String rolerId;
        private String nickname;
        private String personphone;
        private String userpic;
        private String company_address;
        private String cardId;
        private String card_addres;
        private String invitationcode;

        public int getBadmin() {
            return badmin;
        }

        public void setBadmin(int badmin) {
            this.badmin = badmin;
        }

        public int getSign_status() {
            return sign_status;
        }

        public void setSign_status(int sign_status) {
            this.sign_status = sign_status;
        }

        public String getIs_landlord() {
            return is_landlord;
        }

        public void setIs_landlord(String is_landlord) {
            this.is_landlord = is_landlord;
        }

        public String getRolerId() {
            return rolerId;
        }

        public void setRolerId(String rolerId) {
            this.rolerId = rolerId;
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

        public String getUserpic() {
            return userpic;
        }

        public void setUserpic(String userpic) {
            this.userpic = userpic;
        }

        public String getCompany_address() {
            return company_address;
        }

        public void setCompany_address(String company_address) {
            this.company_address = company_address;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getCard_addres() {
            return card_addres;
        }

        public void setCard_addres(String card_addres) {
            this.card_addres = card_addres;
        }

        public String getInvitationcode() {
            return invitationcode;
        }

        public void setInvitationcode(String invitationcode) {
            this.invitationcode = invitationcode;
        }
    }
}
