/*
 * Response body carrying the common ResponseResult fields plus a list of WaterVoteflowingItem
 * rows; data stays null until it is set.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 水票流水 */
public class WaterVoteflowingList extends ResponseResult {
    private static final long serialVersionUID = 1L;
    private List<WaterVoteflowingItem> data;

    public List<WaterVoteflowingItem> getData() {
        return data;
    }

    public void setData(List<WaterVoteflowingItem> data) {
        this.data = data;
    }
}
