/*
 * Standalone record of an ID, roomName and uname, all strings that stay null until set.
 */
package com.melvebex.weiwo.bean;

/** 待审核的房间申请 */
public class ManagerHouseBean {
    /**
     * Accessors are getID and setID, matching the upper-case field name.
     */
    private String ID;
    private String roomName;
    private String uname;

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

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
