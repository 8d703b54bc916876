/*
 * A response listing repair orders in data. Each order is a BaoXiud with an int id and string
 * address, memo, order id, order time and status.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 报修订单 */
public class BaoXiuBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Stored and returned by reference; null until set.
     */
    private List<BaoXiud> data;

    public List<BaoXiud> getData() {
        return data;
    }

    public void setData(List<BaoXiud> data) {
        this.data = data;
    }

    /**
     * A non-static inner class that is not Serializable. Creating one by hand needs an enclosing
     * BaoXiuBean.
     */
    public class BaoXiud {
        /**
         * The int id reads 0 when unset; order_id is a separate string field.
         */
        private int id;
        private String address;
        private String memo;
        private String order_id;
        private String ordertime;
        /**
         * status is a String, so compare it with equals rather than ==.
         */
        private String status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
