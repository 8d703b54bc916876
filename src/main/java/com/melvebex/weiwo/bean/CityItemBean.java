/*
 * Plain id, name and cname strings with accessors and no checks. cname and name are separate
 * fields, and nothing here derives one from the other.
 */
package com.melvebex.weiwo.bean;

public class CityItemBean {
    private String cname;
    private String id;
    private String name;

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
