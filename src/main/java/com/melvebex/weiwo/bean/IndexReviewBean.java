/*
 * Carries a list of reviews under `data`; `rating` and `ctime` are strings, so sorting or
 * averaging needs them parsed first.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 评论界面 */

public class IndexReviewBean extends ResponseResult{
	private static final long serialVersionUID = 1L;
	public List<Review> data;
	
	public class Review{
		public String userpic;
		public String nickname;
		public String ctime;
		public String rating;
		public String text;
	}
}
