/*
 * Standalone record of eight strings: ID, roomName, udate, uid, uname, userpic, shuipiao and
 * dianpiao, each with a plain getter and setter. It does not extend ResponseResult, so it carries
 * no response wrapper of its own.
 */
package com.melvebex.weiwo.bean;

/** 房间住户 */
public class ManagerHouseMasBean {
    /**
     * ID and uid are separate fields read by getID and getUid; mixing them up returns the wrong
     * identifier.
     */
    private String ID;
    private String roomName;
    private String udate;
    private String uid;
    private String uname;
    private String userpic;
    /**
     * shuipiao and dianpiao are strings, so counts must be parsed before any arithmetic.
     */
    private String shuipiao;
    private String dianpiao;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getUdate() {
        return udate;
    }

    public void setUdate(String udate) {
        this.udate = udate;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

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
