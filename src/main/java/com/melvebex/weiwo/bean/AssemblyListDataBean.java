/*
 * A response whose data is a list of AssemblyItemBean, one summary record per room. Each record
 * has an id, a title, a price, a capacity string, an image list and a list of appointment dates.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 会议室列表 */
public class AssemblyListDataBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Stored and returned by reference; null until set.
     */
    private List<AssemblyItemBean> data;

    public List<AssemblyItemBean> getData() {
        return data;
    }

    public void setData(List<AssemblyItemBean> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one by hand needs an enclosing AssemblyListDataBean.
     * Unlike AssemblyInfoData, it does not implement Serializable.
     */
    public class AssemblyItemBean {
        private List<String> appointment_date;
        private String contain_num;
        private String id;
        /**
         * Here image is a list, whereas AssemblyInfoData.image is a single string.
         */
        private List<String> image;
        /**
         * price and contain_num are strings; parse them before comparing.
         */
        private String price;
        private String title;

        public List<String> getAppointment_date() {
            return appointment_date;
        }

        public void setAppointment_date(List<String> appointment_date) {
            this.appointment_date = appointment_date;
        }

        public String getContain_num() {
            return contain_num;
        }

        public void setContain_num(String contain_num) {
            this.contain_num = contain_num;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<String> getImage() {
            return image;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
