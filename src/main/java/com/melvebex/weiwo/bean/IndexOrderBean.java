/*
 * Carries one bill summary under `data`; every amount, including `total_money` and
 * `need_pay_money`, is a string, so callers parse before doing arithmetic.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 账单界面 */

public class IndexOrderBean extends ResponseResult{
	private static final long serialVersionUID = 1L;
	public Order data;
	
	public class Order{
		public String order_id;
		public String total_money;
		public String need_pay_money;
		public String deposit;
		public String coupon_deduction;
	
	}
}
