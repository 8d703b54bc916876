/*
 * Wraps a house list reply whose `data` elements are `ManagerHouseBean`; the field is private, so
 * code reads it through `getData` and gets null before it is set.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/**
 * 房屋信息
 */
public class ManagerHouseListBean extends ResponseResult{

	private static final long serialVersionUID = 1L;


	/**
	 *	 房屋列表
	 */
	private List<ManagerHouseBean> data;

	public List<ManagerHouseBean> getData() {
		return data;
	}

	public void setData(List<ManagerHouseBean> data) {
		this.data = data;
	}
 
	 
}
