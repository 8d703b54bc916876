/*
 * Plain holder for one priced product entry. Every field, the id included, is kept as text, and
 * the class has no parent and no behaviour beyond getters and setters.
 */
package com.melvebex.weiwo.bean;

public class WaterPriceItemBean {
    private String id;
    private String product_name;
    /**
     * product_price and product_kucun are strings, so comparing or adding them needs parsing
     * first.
     */
    private String product_price;
    private String product_kucun;
    private String product_memo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_kucun() {
        return product_kucun;
    }

    public void setProduct_kucun(String product_kucun) {
        this.product_kucun = product_kucun;
    }

    public String getProduct_memo() {
        return product_memo;
    }

    public void setProduct_memo(String product_memo) {
        this.product_memo = product_memo;
    }
}
