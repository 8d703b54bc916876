/*
 * Wraps the meter lookup reply; `data` lists `ManagerHouseMasBean` entries and is reached only
 * through `getData` and `setData`, returning null until assigned.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/**
 * 获取水电表
 *
 */
public class ManagerHouseMaBean extends ResponseResult{

	private static final long serialVersionUID = 1L;
	
	/**
	 *	水表编号列表
	 */
	private List<ManagerHouseMasBean> data;

	public List<ManagerHouseMasBean> getData() {
		return data;
	}

	public void setData(List<ManagerHouseMasBean> data) {
		this.data = data;
	}
 
	 
}
