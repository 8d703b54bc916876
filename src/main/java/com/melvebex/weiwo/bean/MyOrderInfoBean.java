/*
 * Carries one order's full bill detail under `data`. `MyOrderInfoData` links five parts: tenant
 * and landlord contacts, the lease terms, a list of per-period bills in `pay_detail`, and a
 * `settle` block with the settled total. Each nested type is a non-static inner class of
 * `MyOrderInfoData`, itself inner to `MyOrderInfoBean`, so code that builds them must go through
 * the enclosing instances. Most values are strings and must be parsed before arithmetic; the float
 * `total_settle` is the only numeric field here.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 获取全部账单详情
 */
public class MyOrderInfoBean extends ResponseResult {

	/**
	 * 获取全部账单详情
	 */
	private static final long serialVersionUID = 1L;
	
	
	private MyOrderInfoData data;
	
	
	public MyOrderInfoData getData() {
		return data;
	}

	public void setData(MyOrderInfoData data) {
		this.data = data;
	}

   /**
    * `MyOrderInfoData` groups the order's parts; `rent_time` is public with no accessor, while the
    * other fields go through getters and setters.
    */
   public class MyOrderInfoData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * `getSettle` returns the `settleData` block, which is null until set, so check it before
	 * calling `getTotal_settle`.
	 */
	public settleData getSettle() {
			return settle;
		}

		public void setSettle(settleData settle) {
			this.settle = settle;
		}

	public List<payDetail> getPay_detail() {
		return pay_detail;
	}

	public void setPay_detail(List<payDetail> pay_detail) {
		this.pay_detail = pay_detail;
	}

	/**
	 * `settle` and `pay_detail` are declared after their accessors; Java resolves field references
	 * regardless of order.
	 */
	private settleData settle;
	
	private List<payDetail> pay_detail;	//账单详情
	
	public String rent_time;
	
	/**
	 * 	settlement_time	描述 string 结算时间(0未结算)
	 */
	private String settlement_time;
	
	
	
	/**
	 * `settlement_time` is a string, so test it against "0" with `"0".equals(...)` rather than
	 * `==`, which compares references; that form also stays false when the field is null.
	 */
	public String getSettlement_time() {
		return settlement_time;
	}

	public void setSettlement_time(String settlement_time) {
		this.settlement_time = settlement_time;
	}

	/**
	 * The tenant and landlord types have identical fields but are distinct classes, so one cannot
	 * be assigned to the other.
	 */
	private leaseUserInfo lease_user_info;
	private landlordUserInfo landlord_user_info;
	
	 /**
     * 	lease_detail	描述 array 房源信息
     */
    private leaseDetail lease_detail;

    
    public leaseUserInfo getLease_user_info() {
		return lease_user_info;
	}

	public void setLease_user_info(leaseUserInfo lease_user_info) {
		this.lease_user_info = lease_user_info;
	}

	public landlordUserInfo getLandlord_user_info() {
		return landlord_user_info;
	}

	public void setLandlord_user_info(landlordUserInfo landlord_user_info) {
		this.landlord_user_info = landlord_user_info;
	}

	public leaseDetail getLease_detail() {
		return lease_detail;
	}

	public void setLease_detail(leaseDetail lease_detail) {
		this.lease_detail = lease_detail;
	}

	//房客信息
    public class leaseUserInfo implements Serializable{
    	private static final long serialVersionUID = 1L;

		/**
    	 * 	uname	描述 string 用户昵称
    	 */
    	private String uname;
    	/**
    	 * 	personphone 	描述 string 手机号
    	 */
    	private String personphone;
		public String getUname() {
			return uname;
		}
		public void setUname(String uname) {
			this.uname = uname;
		}
		public String getPersonphone() {
			return personphone;
		}
		public void setPersonphone(String personphone) {
			this.personphone = personphone;
		}
    	
    	
    }
    
    //	 房东信息
    public class landlordUserInfo implements Serializable{
    	private static final long serialVersionUID = 1L;

		/**
    	 * 	uname	描述 string 用户昵称
    	 */
    	private String uname;
    	/**
    	 * 	personphone 	描述 string 手机号
    	 */
    	private String personphone;
		public String getUname() {
			return uname;
		}
		public void setUname(String uname) {
			this.uname = uname;
		}
		public String getPersonphone() {
			return personphone;
		}
		public void setPersonphone(String personphone) {
			this.personphone = personphone;
		}
    	
    } 
 
    //	 房源信息
  public class leaseDetail implements Serializable{
  	private static final long serialVersionUID = 1L;

		/**
  	 * 	lease_time	描述 int 租赁时间
  	 */
  	private String lease_time;
  	/**
  	 * 	charge_method 	描述 int 支付周期
  	 */
  	private String charge_method;
  	
  	
  	
  	/**
  	 * 	acreage 	描述 string 房屋面积
  	 */
  	private String acreage;
  	/**
  	 * 	rent 	描述 int 月租金
  	 */
  	private String rent;
  	/**
  	 * 	deposit 	描述 int 保证金
  	 */
  	private String deposit;
  	
	/**
	 * `rent` and `deposit` are strings: for "2000" and "2000", `new BigDecimal(rent).add(new
	 * BigDecimal(deposit))` gives 4000, while `rent + deposit` gives "20002000".
	 */
	public String getAcreage() {
		return acreage;
	}
	public void setAcreage(String acreage) {
		this.acreage = acreage;
	}
	/**
	 * `lease_time` and `charge_method` are opaque strings here; this class applies no unit or
	 * range check to them.
	 */
	public String getLease_time() {
		return lease_time;
	}
	public void setLease_time(String lease_time) {
		this.lease_time = lease_time;
	}
	public String getCharge_method() {
		return charge_method;
	}
	public void setCharge_method(String charge_method) {
		this.charge_method = charge_method;
	}
	public String getRent() {
		return rent;
	}
	public void setRent(String rent) {
		this.rent = rent;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
  	
  	
  	
  	
  }
  
  /**
   * `payDetail` is one bill in `pay_detail`; its amounts, such as `current_pay`,
   * `coupon_deduction` and `activity_deduction`, are strings, and each private field has a getter
   * and setter.
   */
  public class payDetail implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
     * 	id	    描述 int 账单id
     */
    private String id;
    /**
     * 	oid 	描述 int 订单id
     */
    private String oid;
    /**
     * 	pay_cycle	描述 int 支付周期
     */
    private String pay_cycle	;
    /**
     * 	pay_discount	描述 string 优惠
     */
    private String pay_discount;
    /**
     * 	commission	描述 string 佣金
     */
    private String commission;	
    /**
     * 		online_pay	描述 string 线上支付
     */
    private String online_pay	;
    /**
     * 	coupon_deduction	描述 string 优惠券抵扣
     */
    private String coupon_deduction	;
    /**
     * 	activity_deduction	描述 string 活动抵扣
     */
    private String activity_deduction	;
    /**
     * 	current_pay	描述 string 当前账单金额
     */
    private String current_pay	;
    /**
     * 	ctime	描述 int 创建时间
     */
    private String ctime	;
    /**
     * 	settle_status	描述 int 租金结算状态（非结算，0：不结算 1：结算）
     */
    private String settle_status	;
    
    /**
     * `start_time` and `end_time` are public fields without getters or setters, unlike the rest of
     * `payDetail`.
     */
    public String start_time;
    public String end_time;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getPay_cycle() {
		return pay_cycle;
	}
	public void setPay_cycle(String pay_cycle) {
		this.pay_cycle = pay_cycle;
	}
	public String getPay_discount() {
		return pay_discount;
	}
	public void setPay_discount(String pay_discount) {
		this.pay_discount = pay_discount;
	}
	public String getCommission() {
		return commission;
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
	public String getOnline_pay() {
		return online_pay;
	}
	public void setOnline_pay(String online_pay) {
		this.online_pay = online_pay;
	}
	public String getCoupon_deduction() {
		return coupon_deduction;
	}
	public void setCoupon_deduction(String coupon_deduction) {
		this.coupon_deduction = coupon_deduction;
	}
	public String getActivity_deduction() {
		return activity_deduction;
	}
	public void setActivity_deduction(String activity_deduction) {
		this.activity_deduction = activity_deduction;
	}
	public String getCurrent_pay() {
		return current_pay;
	}
	public void setCurrent_pay(String current_pay) {
		this.current_pay = current_pay;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	/**
	 * `settle_status` is a string, so compare it with `"1".equals(status)`, which gives false
	 * rather than a `NullPointerException` when it is unset.
	 */
	public String getSettle_status() {
		return settle_status;
	}
	public void setSettle_status(String settle_status) {
		this.settle_status = settle_status;
	}
  }
  
  //结算数据
  public class settleData implements Serializable{
	/**
	 * `total_settle` is a float, which keeps about seven significant digits, so for example
	 * 1234567.89 reads back as 1234567.9; format or round it before display.
	 */
	private static final long serialVersionUID = 1L;
		//total_settle	描述 string 结算总金额
	private float total_settle;

	/**
	 * `getTotal_settle` returns a primitive, so an unset total reads 0.0 rather than null, and a
	 * zero total looks the same as a missing one.
	 */
	public float getTotal_settle() {
		return total_settle;
	}

	public void setTotal_settle(float total_settle) {
		this.total_settle = total_settle;
	}
  }
  
}
}
