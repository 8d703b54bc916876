/*
 * Standalone holder of an id and a roomname string, not wrapped in a response; both are null until
 * set.
 */
package com.melvebex.weiwo.bean;

public class LouHouseItemBean {
    private String id;
    private String roomname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }
}
