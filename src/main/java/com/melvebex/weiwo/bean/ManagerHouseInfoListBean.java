/*
 * Wraps the manager house-info reply: `data` holds the `ManagerHouseInfoBean` rows and stays null
 * until it is set.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

public class ManagerHouseInfoListBean extends ResponseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 *	房屋信息列表
	 */
	private List<ManagerHouseInfoBean> data; 
	
	public List<ManagerHouseInfoBean> getData() {
		return data;
	}
	public void setData(List<ManagerHouseInfoBean> data) {
		this.data = data;
	}
}
