/*
 * Response body for a list of water orders: the shared ResponseResult fields plus a data list with
 * one entry per order. The inner order type is a plain holder that is filled through its setters.
 * Every value except the numeric id is kept as the server's text, so whoever reads prices, totals
 * or times must parse them.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 水订单 */
public class WaterPayBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setData is called, so callers should check it before iterating.
     */
    private List<WaterPay> data;

    public List<WaterPay> getData() {
        return data;
    }

    public void setData(List<WaterPay> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing WaterPayBean; creating one
     * by hand needs an outer instance, as in outer.new WaterPay().
     */
    public class WaterPay {
        private int id;
        private String order_id;
        private String address;
        private String cityname;
        private String buildingname;
        private String roomname;
        private String paymethod;
        private String productname;
        /**
         * price and total_money are strings as received, so any sum or comparison must parse them
         * first and cope with empty text.
         */
        private String price;
        private String total_money;
        private String ordertime;
        private String status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getBuildingname() {
            return buildingname;
        }

        public void setBuildingname(String buildingname) {
            this.buildingname = buildingname;
        }

        public String getRoomname() {
            return roomname;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }

        public String getPaymethod() {
            return paymethod;
        }

        public void setPaymethod(String paymethod) {
            this.paymethod = paymethod;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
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
