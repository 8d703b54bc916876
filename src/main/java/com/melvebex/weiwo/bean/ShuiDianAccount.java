package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/**
 * 获取水电表 
 */
public class ShuiDianAccount  extends ResponseResult{

	//	uname 	描述 string 用户昵称
	String uname;
	//	shuipiao	描述 string 缴费方式( 1：线上缴（个人账号） 2：线下缴（从个人账号减模拟扣款，公司账号加水费，总的水费） )
	String shuipiao;
	//	dianpiao	描述 string 缴费方式( 1：线上缴（个人账号） 2：线下缴（从个人账号减模拟扣款，公司账号加水费，总的水费） )
	String dianpiao;	
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	/**
	 * shuipiao and dianpiao share one documented value set; both are text, so compare with equals,
	 * e.g. "2".
	 */
	public String getShuipiao() {
		return shuipiao;
	}
	public void setShuipiao(String shuipiao) {
		this.shuipiao = shuipiao;
	}
	public String getDianpiao() {
		return dianpiao;
	}
	public void setDianpiao(String dianpiao) {
		this.dianpiao = dianpiao;
	}	
	 
}
