/*
 * Carries one house's detail page under `data`, as string fields plus lists for images, tags,
 * address parts, facilities, reviews and rent discounts.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/** 房屋详情 */
public class IndexHouseInfoBean extends ResponseResult{
	private static final long serialVersionUID = 1L;
	public IndexHouseInfoData data;
	
	public class IndexHouseInfoData  implements Serializable{
		private static final long serialVersionUID = 1L;
		public String id;
		public String deposit;
		public String recommend;
		/**
		 * The coordinates arrive as strings in `hs_lnt` and `hs_lat`, so parse them, for example
		 * with `Double.parseDouble`, before using them as numbers.
		 */
		public String hs_lnt;
		public String pay_cycle;
		public String share_url;
		public String area;
		public String uid;
		public String station_num;
		public String acreage;
		public String m_price;
		public List<Review> review;
		public String price;
		public String title;
		public String full_view;	//1 整租 0 合租
		public String rented;
		public String is_reg;
		public String hs_lat;
		public String desc;		
		public String lessor;
		public String short_lease;	//最短租期
		public String short_lease_unit;	//最短租期单位 1 天 2 周
		public String is_auth;
		/**
		 * `image` is a single string while `images` is a list, so the two are read separately and
		 * neither is filled from the other.
		 */
		public String image;
		public List<String> images;
		public List<String> tags;
		public String userpic;
		public String nickname;
		public String personphone;
		public List<String> address;
		public List<String> facilities;
		public String house_type;
		/**
		 * `rent_discount` is a list of string lists, so each entry is itself a list that callers
		 * index into.
		 */
		public List<List<String>> rent_discount;
		
		/**
		 * `Review` is an inner class of `IndexHouseInfoData`, so building one in code needs an
		 * enclosing data instance.
		 */
		public class Review  implements Serializable{
			private static final long serialVersionUID = 1L;
			public String userpic;
			public String nickname;
			public String ctime;
			public String rating;
			public String text;
		}
	}

}
