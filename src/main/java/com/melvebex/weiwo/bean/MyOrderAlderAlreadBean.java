/*
 * Carries a bill history reply: `data` is a list of `MyOrderAlderAlreadData`, one per order, each
 * holding ids, a title, amounts, times and thumbnail images. Most fields are private with getters
 * and setters, but `order_status` and `settle` are public and read directly. `pay_condition` is an
 * int while every other field is a string or a string list.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class MyOrderAlderAlreadBean extends ResponseResult {

	/**
	 * 账单历史记录
	 */
	private static final long serialVersionUID = 1L;
	private List<MyOrderAlderAlreadData> data;
	
	public List<MyOrderAlderAlreadData> getData() {
		return data;
	}
	public void setData(List<MyOrderAlderAlreadData> data) {
		this.data = data;
	}
	
	/**
	 * `MyOrderAlderAlreadData` is a non-static inner class, so code that builds one needs an
	 * enclosing bean instance, as in `bean.new MyOrderAlderAlreadData()`.
	 */
	public class MyOrderAlderAlreadData implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
     * 	id	描述 int 订单id
     */
    private String id;
    
    /**
     * `hid` is a second id beside `id`; the two are stored and returned independently.
     */
    private String hid;
    
    public String getHid() {
		return hid;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	public int getPay_condition() {
		return pay_condition;
	}
	public void setPay_condition(int pay_condition) {
		this.pay_condition = pay_condition;
	}
	/**
	 * `pay_condition` is an int, so a missing value reads as 0 instead of null; it is declared
	 * after its accessors, which Java allows.
	 */
	private int pay_condition;
	/**
	 * 	title	描述 string 房屋标题
	 */
	private String title;
	
	
	 
	
	
	
	/**
	 * 	order_id	描述 string 订单编号
	 */
	private String order_id	;	
	 
	
	/**
	 * 		order_status	描述 int 订单状态( 1待确认/2待支付/3已支付/4已驳回/5入住中/6已退房(未结算)/7已退房(已结算) )
	 */
    public String order_status;
    
    
    
    /**
     * 	total_money	描述 string 订单总金额
     */
    private String total_money;
    
    /**
     * 	rent_time	描述 int 下单时间
     */
    private String rent_time;
    
    /**
     * 	image	描述 array 房屋缩略图
     */
    private List<String>  image;
    
    /**
     * 	lease_start_time	描述 int 租赁开始时间
     */
    private String lease_start_time;
    
    /**
     * 	lease_end_time	描述 int 租赁结束时间
     */
    private String lease_end_time;
    
    /**
     * 	paid	描述 int 已支付金额
     */
    private String paid;
    
    /**
     * 	need_pay	描述 string 待支付金额
     */
    private String need_pay;
    
    /**
     * `settle` has no accessor, so callers use the field itself; it is separate from
     * `settle_time`.
     */
    public String settle;
    
    
    /**
     * 	settle_time	描述 int 结算时间
     */
    private String settle_time;
    
    
    
    public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	 
	/**
	 * Amounts such as `total_money`, `paid` and `need_pay` are strings like "100.00"; parse them,
	 * for example with `BigDecimal`, before subtracting, since `+` on strings gives "100.0050"
	 * rather than a sum.
	 */
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	/**
	 * `rent_time` and the lease times are held as strings; compare them as numbers after parsing,
	 * since as text "9" sorts after "10".
	 */
	public String getRent_time() {
		return rent_time;
	}
	public void setRent_time(String rent_time) {
		this.rent_time = rent_time;
	}
	/**
	 * `getImage` returns the stored list itself, so changes made through it show up in the bean.
	 */
	public List<String> getImage() {
		return image;
	}
	public void setImage(List<String> image) {
		this.image = image;
	}
	 
	
	public String getLease_start_time() {
		return lease_start_time;
	}
	public void setLease_start_time(String lease_start_time) {
		this.lease_start_time = lease_start_time;
	}
	public String getLease_end_time() {
		return lease_end_time;
	}
	public void setLease_end_time(String lease_end_time) {
		this.lease_end_time = lease_end_time;
	}
	 
	 
	public String getPaid() {
		return paid;
	}
	public void setPaid(String paid) {
		this.paid = paid;
	}
	public String getNeed_pay() {
		return need_pay;
	}
	public void setNeed_pay(String need_pay) {
		this.need_pay = need_pay;
	}
	 
	public String getSettle_time() {
		return settle_time;
	}
	public void setSettle_time(String settle_time) {
		this.settle_time = settle_time;
	}
	}
}
