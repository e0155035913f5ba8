/*
 * Reply for a channel's video list, parsed by GetSquareVideoInfoPageDataResp; it sets its own
 * requestCode.
 */
package com.videogo.restful.model.square;

/**
 * 获取频道视频列表响应
 */
public class GetSquareChannelVideoListResp extends GetSquareVideoInfoPageDataResp {
    public GetSquareChannelVideoListResp() {
        requestCode = 5104;
    }
}
