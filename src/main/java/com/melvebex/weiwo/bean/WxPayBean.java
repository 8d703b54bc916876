/*
 * Response body for a payment request: the common ResponseResult fields plus one data object
 * holding the prepay values returned by the server. The data object is null until it is set.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 微信支付参数 */
public class WxPayBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private WxPayData data;

    public WxPayData getData() {
        return data;
    }

    public void setData(WxPayData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing WxPayBean.
     */
    public class WxPayData {
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is an int, while the other three values are text, so callers that need it as a
         * string must convert it.
         */
        private int timestamp;
        private String sign;

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
