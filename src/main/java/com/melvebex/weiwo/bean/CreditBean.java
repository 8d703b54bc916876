/*
 * Response carrying one Credit record, which holds credit and expire text plus a list of Rule
 * entries.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 积分 */
public class CreditBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    public Credit data;

    public class Credit {
        public String credit;
        public String expire;
        public List<Rule> rule;

        /**
         * Nested two levels deep, so creating one needs an enclosing Credit instance.
         */
        public class Rule {
            public int coupon_num;
            public String credit;
            public String par_value;
        }
    }
}
