/*
 * Banner entry holding a "video" string bound from JSON and a SquareVideoInfo that is set
 * separately through its setter.
 */
package com.videogo.restful.bean.resp.square;

import unnamed.JsonField;

public class HotBannerItem {
    @JsonField(name = "video")
    private String video;
    private SquareVideoInfo squareVideoInfo;

    public String getVideo() {
        return video;
    }

    public void setSquareVideoInfo(SquareVideoInfo squareVideoInfo) {
        this.squareVideoInfo = squareVideoInfo;
    }
}
