/*
 * Wraps the water and electricity account reply; `data` is a single `ShuiDianAccount`, not a list,
 * and is read through `getData`.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 
 * 获取水电公司账号
*/
public class ShuiDianAccountList extends ResponseResult {

	private ShuiDianAccount data;

	public ShuiDianAccount getData() {
		return data;
	}

	public void setData(ShuiDianAccount data) {
		this.data = data;
	}
	 
}
