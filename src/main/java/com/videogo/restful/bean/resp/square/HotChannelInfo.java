/*
 * Pairs a long current time with a list of SquareVideoInfo entries; both are assigned only through
 * setters.
 */
package com.videogo.restful.bean.resp.square;

import java.util.List;

public class HotChannelInfo {
    private long currentTime;
    private List<SquareVideoInfo> mSquareVideoInfoList;

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setmSquareVideoInfoList(List<SquareVideoInfo> mSquareVideoInfoList) {
        this.mSquareVideoInfoList = mSquareVideoInfoList;
    }
}
