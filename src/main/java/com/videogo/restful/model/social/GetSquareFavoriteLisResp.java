/*
 * Parses a favorite-list reply into one SquareLikeInfo holding the server's currentTime and a list
 * of SquareVideoInfo objects, one per entry in the data array, each filled by
 * ReflectionUtils.fromJson. Returns null when isSuccess rejects the response.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareLikeInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表
 */

public class GetSquareFavoriteLisResp extends BaseResponse {

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        SquareLikeInfo deviceList = null;
        if (isSuccess(response)) {
            JSONObject objResponse = new JSONObject(response);
            deviceList = new SquareLikeInfo();
            // getLong throws JSONException if currentTime is missing or not numeric, so a reply
            // without it fails instead of getting a default.
            deviceList.setCurrentTime(objResponse.getLong("currentTime"));
            JSONArray videoJsonList = objResponse.optJSONArray("data");
            List<SquareVideoInfo> videoInfoList = new ArrayList<SquareVideoInfo>();
            // A missing data array still sets the list on the result, empty rather than null.
            if (videoJsonList != null) {
                for (int i = 0; i < videoJsonList.length(); i++) {
                    JSONObject objVideo = videoJsonList.getJSONObject(i);
                    SquareVideoInfo dInfo = new SquareVideoInfo();
                    ReflectionUtils.fromJson(objVideo, dInfo);
                    videoInfoList.add(dInfo);
                }
            }
            deviceList.setmSquareVideoInfoList(videoInfoList);
        }
        return deviceList;
    }

}
