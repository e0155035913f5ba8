/*
 * Merges two arrays of a successful response, "demoCameras" and then "videoRecords", into a single
 * BaseVideoInfo list through one shared helper, so cameras always precede videos in the result. A
 * rejected response returns null.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BaseVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyVideoListResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        List<BaseVideoInfo> list = null;
        if (isSuccess(response)) {
            list = new ArrayList<BaseVideoInfo>();
            JSONObject json = new JSONObject(response);

            // 解析摄像机
            JSONArray demoCameras = json.optJSONArray("demoCameras");
            // Each array is optional: a missing one contributes nothing, so if both are missing
            // the result is an empty list.
            list.addAll(parseMyVideos(demoCameras));
            // 解析视频
            JSONArray videoRecords = json.optJSONArray("videoRecords");
            list.addAll(parseMyVideos(videoRecords));
        }
        return list;
    }

    /**
     * 从json中解析出摄像机和视频列表
     */
    private static List<BaseVideoInfo> parseMyVideos(JSONArray myVideoListArray) throws JSONException {
        List<BaseVideoInfo> baseVideoInfolist = new ArrayList<BaseVideoInfo>();
        if (myVideoListArray != null) {
            for(int i = 0; i < myVideoListArray.length(); i++) {
                BaseVideoInfo baseVideoInfo = new BaseVideoInfo();
                // Each element is copied into a new BaseVideoInfo through
                // ReflectionUtils.fromJson; a non-object element throws JSONException and ends the
                // parse.
                ReflectionUtils.fromJson(myVideoListArray.getJSONObject(i), baseVideoInfo);
                baseVideoInfolist.add(baseVideoInfo);
            }
        }

        return baseVideoInfolist;
    }
}
