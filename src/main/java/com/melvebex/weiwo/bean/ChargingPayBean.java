/*
 * A response listing electricity payment orders in data. Each order is a ChargingPay record of
 * meter, order, amount, price and payment fields. All eleven fields are strings read and written
 * through plain accessors. Any amount or price must be parsed before arithmetic, and nothing here
 * checks that the values agree with each other.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 电费订单 */
public class ChargingPayBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Stored and returned by reference; null until set.
     */
    private List<ChargingPay> data;

    public List<ChargingPay> getData() {
        return data;
    }

    public void setData(List<ChargingPay> data) {
        this.data = data;
    }

    /**
     * A non-static inner class that is not Serializable. Creating one by hand needs an enclosing
     * ChargingPayBean.
     */
    public class ChargingPay {
        private String meter_id;
        private String meter_memo;
        private String order_id;
        /**
         * order_status is a String; compare it with equals.
         */
        private String order_status;
        /**
         * pay_amount and pay_money are separate strings. Neither is computed here from the other
         * or from price.
         */
        private String pay_amount;
        private String pay_money;
        private String pay_time;
        /**
         * paymethod holds text, and this class enforces no fixed set of values.
         */
        private String paymethod;
        /**
         * pre_amount and serviceprice are stored as given; parse them before use.
         */
        private String pre_amount;
        private String price;
        private String serviceprice;

        public String getMeter_id() {
            return meter_id;
        }

        public void setMeter_id(String meter_id) {
            this.meter_id = meter_id;
        }

        public String getMeter_memo() {
            return meter_memo;
        }

        public void setMeter_memo(String meter_memo) {
            this.meter_memo = meter_memo;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getPay_money() {
            return pay_money;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getPaymethod() {
            return paymethod;
        }

        public void setPaymethod(String paymethod) {
            this.paymethod = paymethod;
        }

        public String getPre_amount() {
            return pre_amount;
        }

        public void setPre_amount(String pre_amount) {
            this.pre_amount = pre_amount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getServiceprice() {
            return serviceprice;
        }

        public void setServiceprice(String serviceprice) {
            this.serviceprice = serviceprice;
        }
    }
}
