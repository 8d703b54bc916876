/*
 * Carries a list of listing summaries under `data`; `RecomendCX` has the same string fields as
 * `IndexBean`'s `Recommend` but is a separate type, so the two cannot be assigned to each other.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.ArrayList;
import java.util.List;

/** 首页数据 */
public class IndexBeanCX extends ResponseResult{
	private static final long serialVersionUID = 1L;
	public ArrayList<RecomendCX> data;
	
	public class RecomendCX {
		public String id;
		public String acreage;
		public String station_num;
		public String is_auth;
		public String price; 
		public String m_price;
		public String title;
		public String area;
		public List<String> image;
	}
}
