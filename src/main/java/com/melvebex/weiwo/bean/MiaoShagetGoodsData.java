/*
 * Carries one sale item under `data`; `MiaoShagetGoods` keeps package-private string fields and
 * exposes each through a setter and a getter.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

public class MiaoShagetGoodsData extends ResponseResult {

	private static final long serialVersionUID = 1L; 
	private MiaoShagetGoods data;
	/**
	 * `MiaoShagetGoods` is a non-static inner class, so creating it in code needs an enclosing
	 * `MiaoShagetGoodsData` instance.
	 */
	public class MiaoShagetGoods{
	
		String id;
		public void setId(String id) {
			this.id = id;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public void setNum(String num) {
			this.num = num;
		}
		public void setBegintime(String begintime) {
			this.begintime = begintime;
		}
		
		public void setOvertime(String overtime) {
			this.overtime = overtime;
		}
		
		public void setPrice(String price) {
			this.price = price;
		}
		/**
		 * These fields are declared between the setters and the getters; that order has no effect,
		 * since each accessor names its field directly.
		 */
		String pic;
		String num;
		/**
		 * `begintime` and `overtime` are plain strings, so any time comparison needs them parsed
		 * first.
		 */
		String begintime;
		String overtime;
		String price;
		
		public String getId() {
			return id;
		}
		public String getPic() {
			return pic;
		}
		public String getNum() {
			return num;
		}
		public String getBegintime() {
			return begintime;
		}
		public String getOvertime() {
			return overtime;
		}
		public String getPrice() {
			return price;
		} 
	}
	public MiaoShagetGoods getData() {
		return data;
	}
	public void setData(MiaoShagetGoods data) {
		this.data = data;
	} 
	
}
