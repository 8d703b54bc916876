/*
 * Response listing LouManagerBeanItem records, each with id, paytime, roomname, productname and
 * amount, all stored as strings and passed through unchanged by the accessors.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 楼管：水订单 */
public class LouManagerBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData runs; getData returns this list itself.
     */
    private List<LouManagerBeanItem> data;

    public List<LouManagerBeanItem> getData() {
        return data;
    }

    public void setData(List<LouManagerBeanItem> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so it can only be created from an enclosing LouManagerBean.
     */
    public class LouManagerBeanItem {
        private String id;
        private String paytime;
        private String roomname;
        private String productname;
        /**
         * Amount is a string; summing records needs parsing first, since "2" + "3" concatenates to
         * "23" rather than giving 5.
         */
        private String amount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPaytime() {
            return paytime;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public String getRoomname() {
            return roomname;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
