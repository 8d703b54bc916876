/*
 * A response for an electricity top-up order. Its data is one ChargingYD with total, price,
 * amount, order id and meter fields. ChargingYD is a Serializable non-static inner class, so Java
 * serialization also writes its enclosing ChargingYDBean.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;

/** 电费充值订单 */
public class ChargingYDBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private ChargingYD data;

    public ChargingYD getData() {
        return data;
    }

    public void setData(ChargingYD data) {
        this.data = data;
    }

    public class ChargingYD implements Serializable {
        /**
         * total_money, price, amount and pre_amount are separate strings. This class does not
         * compute total_money from the others.
         */
        private String total_money;
        private String price;
        private String order_id;
        private String amount;
        private String pre_amount;
        /**
         * meter_id and meter_memo share their names with fields in ChargingPay, but the two types
         * are not linked.
         */
        private String meter_id;
        private String meter_memo;

        /**
         * Each getter returns the stored value as it is, with no formatting or null handling.
         */
        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPre_amount() {
            return pre_amount;
        }

        public void setPre_amount(String pre_amount) {
            this.pre_amount = pre_amount;
        }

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
    }
}
