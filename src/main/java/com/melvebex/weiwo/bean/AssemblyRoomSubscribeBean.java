/*
 * A response to a room booking, whose data holds an order id string and an amount string,
 * need_pay.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 会议室预约下单 */
public class AssemblyRoomSubscribeBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private AssemblyRoomSubscribeData data;

    public AssemblyRoomSubscribeData getData() {
        return data;
    }

    public void setData(AssemblyRoomSubscribeData data) {
        this.data = data;
    }

    /**
     * A non-static inner class that is not Serializable. need_pay is text, so parse it before any
     * arithmetic or comparison.
     */
    public class AssemblyRoomSubscribeData {
        private String oid;
        private String need_pay;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getNeed_pay() {
            return need_pay;
        }

        public void setNeed_pay(String need_pay) {
            this.need_pay = need_pay;
        }
    }
}
