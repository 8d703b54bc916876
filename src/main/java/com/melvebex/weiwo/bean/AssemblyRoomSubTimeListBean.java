/*
 * Holds a list of string lists. Nothing here checks the size of each inner list, so check it
 * before indexing.
 */
package com.melvebex.weiwo.bean;

import java.util.List;

/** 预约时段，每项为 [开始, 结束] 时间戳 */
public class AssemblyRoomSubTimeListBean {
    private List<List<String>> timeList;

    public List<List<String>> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<List<String>> timeList) {
        this.timeList = timeList;
    }
}
