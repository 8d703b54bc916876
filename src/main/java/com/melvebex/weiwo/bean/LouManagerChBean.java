/*
 * Response listing LouManagerChBeanItem records with ID, document, udate, nickname and name
 * strings, read and written through plain accessors.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 楼管：入住审核 */
public class LouManagerChBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until set, which is a different case from an empty list.
     */
    private List<LouManagerChBeanItem> data;

    public List<LouManagerChBeanItem> getData() {
        return data;
    }

    public void setData(List<LouManagerChBeanItem> data) {
        this.data = data;
    }

    /**
     * Inner class bound to its enclosing LouManagerChBean instance.
     */
    public class LouManagerChBeanItem {
        /**
         * Upper-case ID yields getID and setID, unlike the getId used by other beans here, so
         * generic code looking for getId will not find it.
         */
        private String ID;
        private String document;
        /**
         * Date kept as text; no parsing or formatting is done here.
         */
        private String udate;
        private String nickname;
        private String name;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getDocument() {
            return document;
        }

        public void setDocument(String document) {
            this.document = document;
        }

        public String getUdate() {
            return udate;
        }

        public void setUdate(String udate) {
            this.udate = udate;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
