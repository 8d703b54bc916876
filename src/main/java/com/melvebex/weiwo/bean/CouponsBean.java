/*
 * Response whose public data field holds a list of Coupons records.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 优惠券 */
public class CouponsBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    public List<Coupons> data;

    /**
     * Non-static inner class, so each instance needs an enclosing CouponsBean.
     */
    public class Coupons {
        public int par_value;
        public int num;
        public String expire;
        public String id;
    }
}
