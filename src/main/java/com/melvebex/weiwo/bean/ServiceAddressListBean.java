/*
 * Wraps the customer address reply: `data` lists `ServiceAddressItemBean` entries, each itself a
 * `ResponseResult` subclass, and `getData` returns null until the list is set.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/**
客户地址 
 */
public class ServiceAddressListBean extends ResponseResult{

	private static final long serialVersionUID = 1L;
	
	/**
	 *	客户地址 
	 */
	private List<ServiceAddressItemBean> data;

	public List<ServiceAddressItemBean> getData() {
		return data;
	}

	public void setData(List<ServiceAddressItemBean> data) {
		this.data = data;
	}
 
	 
}
