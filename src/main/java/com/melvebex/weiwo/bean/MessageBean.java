/*
 * Carries an activity reply whose `data` is a single string rather than an object; the field is
 * package-private and read through `getData`.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

public class MessageBean extends ResponseResult {

	private static final long serialVersionUID = -8779665143120000138L;
	/**
	 * 活动数据
	 */
	String data;



	public String getData() {
		return data;
	}


	public void setData(String data) {
		this.data = data;
	}
}
