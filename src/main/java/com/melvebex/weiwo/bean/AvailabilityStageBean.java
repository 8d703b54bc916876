/*
 * A response for an installment payment that exposes a house section and an order section through
 * public fields, with no accessors. All three nested classes are non-static inner classes. So
 * data, house_info and order_info each need their enclosing instance to be created by hand.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 分期付款 */
public class AvailabilityStageBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    public AvailabilityStageData data;

    public class AvailabilityStageData {
        public StagePayHouseInfo house_info;
        public StagePayOrderInfo order_info;

        public class StagePayHouseInfo {
            public String acreage;
            public String deposit;
            public String house_type;
            public String image;
            public String m_price;
            public String personphone;
            public String price;
            public String short_lease;
            public String station_num;
            public String title;
            /**
             * A list of string lists whose inner layout is not checked here.
             */
            public List<List<String>> rent_discount;
        }

        public class StagePayOrderInfo {
            public String headpic;
            public String hid;
            public String lease_end_time;
            public String lease_start_time;
            public String leaser_company;
            public String leaser_industry_name;
            public String leaser_mobile;
            public String leaser_name;
            public String order_id;
            public String station;
            /**
             * The only int field in the order section; it reads 0 when absent, while the lease
             * dates beside it stay strings.
             */
            public int lease_time;
        }
    }
}
