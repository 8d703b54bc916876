/*
 * Response whose data holds one WaterBalance record with shuipiao, cname and uname strings.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 水票余额 */
public class ManagerWaterBalance extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setData runs; check it for null before calling the nested getters.
     */
    private WaterBalance data;

    public WaterBalance getData() {
        return data;
    }

    public void setData(WaterBalance data) {
        this.data = data;
    }

    /**
     * Inner class tied to an enclosing ManagerWaterBalance.
     */
    public class WaterBalance {
        /**
         * Held as text such as "10"; convert with Integer.parseInt before comparing or
         * subtracting, which throws on null or non-numeric text.
         */
        private String shuipiao;
        private String cname;
        private String uname;

        public String getShuipiao() {
            return shuipiao;
        }

        public void setShuipiao(String shuipiao) {
            this.shuipiao = shuipiao;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
