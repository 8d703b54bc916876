/*
 * Wraps the water-fee reply: `data` lists `WaterPriceItemBean` entries behind a getter and setter.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/**
 * 获取水费信息
 * 
 */
public class WaterPriceBean  extends ResponseResult{

	private static final long serialVersionUID = 1L;
	
	/**
	 *	获取水费信息
	 */
	private List<WaterPriceItemBean> data; 	
	public List<WaterPriceItemBean> getData() {
		return data;
	}
	/**
	 * `toString` builds its text from the list's own `toString`, so an empty list gives "CityBean
	 * [data=[]]" and a null one gives "CityBean [data=null]".
	 */
	@Override
	public String toString() {
		return "CityBean [data=" + data + "]";
	}
	public void setData(List<WaterPriceItemBean> data) {
		this.data = data;
		
	}

}
