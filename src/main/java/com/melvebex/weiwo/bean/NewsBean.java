/*
 * Standalone news record with id, title, content, create_time, tag and a list of img strings;
 * NewsListBean holds a list of these.
 */
package com.melvebex.weiwo.bean;

import java.util.List;

public class NewsBean {
    private String id;
    private String title;
    /**
     * content is stored as given; nothing here trims or escapes it.
     */
    private String content;
    private String create_time;
    /**
     * getImg returns this same list, so callers share it; it may be null or empty.
     */
    private List<String> img;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
