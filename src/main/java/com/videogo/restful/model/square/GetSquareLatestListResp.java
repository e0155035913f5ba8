/*
 * Reply for the latest video list, parsed by GetSquareVideoInfoPageDataResp; it sets its own
 * requestCode.
 */
package com.videogo.restful.model.square;

/**
 * 获取最新视频列表响应
 */
public class GetSquareLatestListResp extends GetSquareVideoInfoPageDataResp {
    public GetSquareLatestListResp() {
        requestCode = 5102;
    }
}
