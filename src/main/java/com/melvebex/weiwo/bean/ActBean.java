/*
 * Serializable holder for one activity's text, dates, images and flags. Values go in through
 * setters and come out through getters with no checks or conversion. create_time, startDate,
 * endDate and the participant count are kept as strings. expire and is_reg are ints that read 0
 * until set. No serialVersionUID is declared, so Java serialization derives one from the class
 * shape, and adding or removing a field changes it.
 */
package com.melvebex.weiwo.bean;

import java.io.Serializable;
import java.util.List;

/** 活动 */
public class ActBean implements Serializable {
    private String name;
    private String content;
    private String address;
    /**
     * Both image lists are stored and returned by reference, so editing a list got from getImage
     * or getActivity_img changes this bean.
     */
    private List<String> activity_img;
    private List<String> image;
    private String activity_rule;
    private String create_time;
    private String startDate;
    private String endDate;
    /**
     * Stays 0 when never set; this class gives no meaning to any value.
     */
    private int expire;
    private int is_reg;
    private String id;
    /**
     * A count kept as a String; parse it before doing arithmetic.
     */
    private String join_persion_num;
    private String share_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getActivity_img() {
        return activity_img;
    }

    public void setActivity_img(List<String> activity_img) {
        this.activity_img = activity_img;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getActivity_rule() {
        return activity_rule;
    }

    public void setActivity_rule(String activity_rule) {
        this.activity_rule = activity_rule;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getIs_reg() {
        return is_reg;
    }

    public void setIs_reg(int is_reg) {
        this.is_reg = is_reg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJoin_persion_num() {
        return join_persion_num;
    }

    public void setJoin_persion_num(String join_persion_num) {
        this.join_persion_num = join_persion_num;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
