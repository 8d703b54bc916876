/*
 * Carries the home-page payload: `data` groups four lists, and each list element is a plain holder
 * of string fields filled from the server response.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/** 首页数据 */
public class IndexBean extends ResponseResult{
	private static final long serialVersionUID = 1L;
	public Index data;
	
	/**
	 * `Index` and its nested types are non-static inner classes, so creating one in code needs an
	 * enclosing instance, for example `bean.new Index()` and then `index.new Recommend()`.
	 */
	public class Index implements Serializable{
		public List<HotHouse> hothouse;
		public List<Recommend> recommend;
		/**
		 * `hots` reuses the `Recommend` shape, so `hots` and `recommend` carry the same listing
		 * fields.
		 */
		public List<Recommend> hots;
		public List<Governmentres> governmentres;
		
		
		public class HotHouse{
			public String id;
			public String img;
			public String hid;
			public String type; //1 列表 2详情
			public String url;
		}
		
		public class Recommend {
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
		
		public class Governmentres {
			public String id;
			public String title;
			public List<String> image;
		}
	}
}
