/*
 * A response for a meter balance. Its data is one ChargingYE with price, meter, reading time,
 * client name, service price and total fields, all strings. ChargingYE is a Serializable
 * non-static inner class, so serializing it also writes its enclosing ChargingYEBean.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;

/** 电表余额 */
public class ChargingYEBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private ChargingYE data;

    public ChargingYE getData() {
        return data;
    }

    public void setData(ChargingYE data) {
        this.data = data;
    }

    public class ChargingYE implements Serializable {
        private String price;
        private String meter_id;
        /**
         * Spelled metermemo here, unlike meter_memo in the charging order beans.
         */
        private String metermemo;
        /**
         * A String field named data inside ChargingYE, unrelated to the outer bean's data. getData
         * on the outer bean returns a ChargingYE, while this one returns a String.
         */
        private String data;
        /**
         * read_time is a raw string; no date format is applied.
         */
        private String read_time;
        private String clientName;
        private String serviceprice;
        /**
         * total_e is text; parse it before arithmetic.
         */
        private String total_e;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMeter_id() {
            return meter_id;
        }

        public void setMeter_id(String meter_id) {
            this.meter_id = meter_id;
        }

        public String getMetermemo() {
            return metermemo;
        }

        public void setMetermemo(String metermemo) {
            this.metermemo = metermemo;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getRead_time() {
            return read_time;
        }

        public void setRead_time(String read_time) {
            this.read_time = read_time;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getServiceprice() {
            return serviceprice;
        }

        public void setServiceprice(String serviceprice) {
            this.serviceprice = serviceprice;
        }

        public String getTotal_e() {
            return total_e;
        }

        public void setTotal_e(String total_e) {
            this.total_e = total_e;
        }
    }
}
