/*
 * Plain holder for one row of a records list, with every value kept as text. It is filled either
 * through setters after the no-argument constructor or all at once through the eight-argument
 * constructor.
 */
package com.melvebex.weiwo.bean;

public class WaterVoteflowingItem {
    private String odate;
    private String otype;
    private String totalfee;
    private String tname;
    private String uname;
    private String amount;
    private String name;
    private String product_name;

    /**
     * Leaves every field null, unlike rows built with empty strings, so code that tests fields
     * against "" will not treat a row made this way as empty.
     */
    public WaterVoteflowingItem() {
    }

    /** Month header rows pass "" for all but odate. */
    public WaterVoteflowingItem(String otype, String totalfee, String odate, String tname, String uname, String amount,
            String name, String product_name) {
        // The parameter order starts otype, totalfee, odate, which differs from the field order,
        // and every parameter is a String, so swapped arguments still compile.
        this.otype = otype;
        this.totalfee = totalfee;
        this.odate = odate;
        this.tname = tname;
        this.uname = uname;
        this.amount = amount;
        this.name = name;
        this.product_name = product_name;
    }

    public String getOdate() {
        return odate;
    }

    public void setOdate(String odate) {
        this.odate = odate;
    }

    public String getOtype() {
        return otype;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public String getTotalfee() {
        return totalfee;
    }

    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
