/*
 * Public-field page of square videos: current time, total count and video list.
 */
package com.videogo.restful.bean.resp.square;

import java.util.List;

public class SquareVideoInfoPageData {
    public long currentTime;
    public int total;
    public List<SquareVideoInfo> videos;
}
