/*
 * Response listing MyMessageData entries, each a title, content and ctime string.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/** 我的消息 */
public class MyMessageBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Null until set; getData returns the list itself.
     */
    private List<MyMessageData> data;

    public List<MyMessageData> getData() {
        return data;
    }

    public void setData(List<MyMessageData> data) {
        this.data = data;
    }

    /**
     * Serializable, but as a non-static inner class it also carries a hidden reference to its
     * MyMessageBean, so serializing one writes that enclosing bean too and fails if the enclosing
     * bean cannot be serialized.
     */
    public class MyMessageData implements Serializable {
        private String title;
        private String content;
        private String ctime;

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

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }
}
