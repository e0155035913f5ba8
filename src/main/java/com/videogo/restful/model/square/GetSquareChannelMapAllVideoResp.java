/*
 * Parses the all-video map aggregation reply into a list of SquareVideoInfo, one per element of
 * the data array, each filled by ReflectionUtils.fromJson; the constructor sets its requestCode.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有图聚合响应数据
 */
public class GetSquareChannelMapAllVideoResp extends BaseResponse {
    public GetSquareChannelMapAllVideoResp() {
        requestCode = 5106;
    }

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        List<SquareVideoInfo> videos = null;
        // A rejected response returns null, while an accepted one without a data array returns an
        // empty list.
        if (isSuccess(response)) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // The list is created before the array check, so an accepted response never yields
            // null.
            videos = new ArrayList<SquareVideoInfo>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element throws JSONException and aborts the parse.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    SquareVideoInfo video = new SquareVideoInfo();
                    ReflectionUtils.fromJson(obj, video);
                    videos.add(video);
                }
            }
        }
        return videos;
    }

}
