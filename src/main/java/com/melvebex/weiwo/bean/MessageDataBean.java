/*
 * Carries payment info under `data`: `MessageData` holds text fields plus one int flag, all
 * reached through getters and setters.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;

// 获取支付宝信息
public class MessageDataBean extends ResponseResult {

	/**
	 * 消息数据
	 */
	private static final long serialVersionUID = 1L;
	
	
	private MessageData data;
	
	public MessageData getData() {
		return data;
	}

	public void setData(MessageData data) {
		this.data = data;
	}

	/**
	 * `MessageData` is an inner class of `MessageDataBean`, so a hand-built instance needs an
	 * enclosing bean.
	 */
	public class MessageData implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private String benefit;
		private String tn;
		private String url;
		/**
		 * Unlike its string siblings, `is_pay_guarantee_gold` is an int, so it reads 0 when never
		 * set rather than null.
		 */
		private int  is_pay_guarantee_gold;
		/**
		 * `benefits` and `benefit` are separate fields with separate accessors; reading one never
		 * yields the other.
		 */
		private String benefits;		
		
	 
		public String getBenefit() {
			return benefit;
		}
		public void setBenefit(String benefit) {
			this.benefit = benefit;
		}
		public String getTn() {
			return tn;
		}
		public void setTn(String tn) {
			this.tn = tn;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public int getIs_pay_guarantee_gold() {
			return is_pay_guarantee_gold;
		}
		public void setIs_pay_guarantee_gold(int is_pay_guarantee_gold) {
			this.is_pay_guarantee_gold = is_pay_guarantee_gold;
		}
		public String getBenefits() {
			return benefits;
		}
		public void setBenefits(String benefits) {
			this.benefits = benefits;
		}
		
	}
}
