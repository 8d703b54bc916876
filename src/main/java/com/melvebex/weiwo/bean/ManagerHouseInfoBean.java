/*
 * Holds one row of a manager's house list as private string fields, each with a getter and setter;
 * since every field is a `String`, default Java serialization covers the whole row.
 */
package com.melvebex.weiwo.bean;

import java.io.Serializable;

public class ManagerHouseInfoBean implements Serializable{

	/**
	 *	房屋信息列表
	 *	ID 描述 int 房屋id
	 *	roomname	描述 string 房间名 
	 *	phone	描述 string 联系方式
	 *	meterid	描述 string 水表编号
	 */
	private String ID;
	private String roomname; 
	private String phone;
	private String meterid;
	private String buildingname;
	/**
	 * `LeaseTime`, `EndTime` and `ID` start with capitals while their setter parameters do not, so
	 * the setters assign without `this.`.
	 */
	private String LeaseTime;
	private String EndTime;
	private String clientName;
	
	private String userpic;
	
	public String getUserpic() {
		return userpic;
	}
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
	public String getLeaseTime() {
		return LeaseTime;
	}
	public void setLeaseTime(String leaseTime) {
		LeaseTime = leaseTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getID() {
		return ID;
	}
	/**
	 * The parameter is `iD`, so `ID = iD` writes the field directly; naming the parameter `ID`
	 * would shadow the field and need `this.ID`.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getRoomname() {
		return roomname;
	}
	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMeterid() {
		return meterid;
	}
	public void setMeterid(String meterid) {
		this.meterid = meterid;
	}
	public String getBuildingname() {
		return buildingname;
	}
	/**
	 * The `clientName` accessors sit between `getBuildingname` and `setBuildingname`, but those
	 * two still act on the same `buildingname` field.
	 */
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public void setBuildingname(String buildingname) {
		this.buildingname = buildingname;
	} 
	 
	
}
