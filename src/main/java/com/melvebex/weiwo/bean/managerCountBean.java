/*
 * Response body for management statistics: the shared ResponseResult fields plus one data object
 * of four counts. Each count is kept as the server's text rather than a number. The class name
 * starts with a lower-case letter and is used exactly as written.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 管理统计 */
public class managerCountBean extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private ManagerCount data;

    public ManagerCount getData() {
        return data;
    }

    public void setData(ManagerCount data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing managerCountBean
     * instance.
     */
    public class ManagerCount {
        private String yuangong;
        private String rooms;
        private String shuipiao;
        private String dianpiao;

        public String getYuangong() {
            return yuangong;
        }

        public void setYuangong(String yuangong) {
            this.yuangong = yuangong;
        }

        public String getRooms() {
            return rooms;
        }

        public void setRooms(String rooms) {
            this.rooms = rooms;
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
}
