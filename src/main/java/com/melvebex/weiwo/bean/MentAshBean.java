/*
 * Carries a deposit notice reply: `data` points to one `MentAshData` holding an order id, a user
 * id, a deposit flag, a time and a notify URL, all kept as strings.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;

public class MentAshBean  extends ResponseResult{

	/**
	 * 保证金回复通知
	 */
	private static final long serialVersionUID = 1L;
	
	private MentAshData data;
	
	
	public MentAshData getData() {
		return data;
	}


	public void setData(MentAshData data) {
		this.data = data;
	}


	/**
	 * `MentAshData` is a non-static inner class, so making one in code needs a `MentAshBean`, as
	 * in `bean.new MentAshData()`.
	 */
	public class MentAshData implements Serializable{
		private static final long serialVersionUID = 1L;
		private String oid;			//	描述 int 订单id
		private String uid;			//	描述 int 用户id
		/**
		 * `benefits` is text, so a check like `Integer.parseInt(benefits) != 0` turns the flag
		 * into a boolean; a null value would throw `NumberFormatException` there.
		 */
		private String benefits;	//    描述 int 保证金(0否/其他是)
		private String ctime;		//    描述 string 当前时间
		private String alipay_notify_url;	//    描述 string 支付宝通知回调地址
		public String getOid() {
			return oid;
		}
		public void setOid(String oid) {
			this.oid = oid;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getBenefits() {
			return benefits;
		}
		public void setBenefits(String benefits) {
			this.benefits = benefits;
		}
		public String getCtime() {
			return ctime;
		}
		public void setCtime(String ctime) {
			this.ctime = ctime;
		}
		public String getAlipay_notify_url() {
			return alipay_notify_url;
		}
		public void setAlipay_notify_url(String alipay_notify_url) {
			this.alipay_notify_url = alipay_notify_url;
		}
		
	}
}
