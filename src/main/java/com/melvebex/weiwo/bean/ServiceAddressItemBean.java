/*
 * Holds one customer address entry as private strings with getters and setters; it extends
 * `ResponseResult`, so it also carries whatever that base class declares.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/**
客户地址项
 */
public class ServiceAddressItemBean extends ResponseResult{

	private static final long serialVersionUID = 1L;
	/**
	 * 	ID	描述 int id
	 */
	private String ID;
	 /**
     * 	Astate	描述 int 状态（1:有效 0:作废）
     */
    private String Astate;
    /**
     * 	RolerId 	描述 int 住户Id
     */
    private String RolerId;
    /**
     * `bid`, `Rid`, `buildingname` and `roomName` follow the documented fields; `Rid` and
     * `RolerId` are separate ids with separate accessors.
     */
    private String bid;
    private String isDefault; 
    private String Rid;
    private String buildingname;
    private String roomName;
	public String getID() {
		return ID;
	}
	/**
	 * `ID`, `Astate`, `RolerId` and `Rid` use capitalized names, so their setters assign without
	 * `this.`, since the parameter names differ in case.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	/**
	 * `Astate` is text, so `"1".equals(getAstate())` checks the valid state and stays false when
	 * the field is null.
	 */
	public String getAstate() {
		return Astate;
	}
	public void setAstate(String astate) {
		Astate = astate;
	}
	public String getRolerId() {
		return RolerId;
	}
	public void setRolerId(String rolerId) {
		RolerId = rolerId;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getRid() {
		return Rid;
	}
	public void setRid(String rid) {
		Rid = rid;
	}
	public String getBuildingname() {
		return buildingname;
	}
	public void setBuildingname(String buildingname) {
		this.buildingname = buildingname;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	
	
    
    
}
