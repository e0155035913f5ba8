/*
 * Turns the "userDynamics" array of a successful response into a list of BaseVideoInfo, one for
 * each element, filled from whichever nested object that element carries. Returns null when
 * isSuccess rejects the response.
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

public class GetFriendVideoListResp extends BaseResponse {


    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        List<BaseVideoInfo> list = null;
        if (isSuccess(response)) {
            // A missing "userDynamics" key gives an empty list, not null, because the helper
            // treats a null array as empty.
            list = parseFriendVideos(new JSONObject(response).optJSONArray("userDynamics"));
        }
        return list;
    }

    /**
     * 从json中解析出摄像机和视频列表
     */
    private static List<BaseVideoInfo> parseFriendVideos(JSONArray friendArray) throws JSONException {
        List<BaseVideoInfo> baseVideoInfos = new ArrayList<BaseVideoInfo>();
        if (friendArray != null) {
            for(int i = 0; i < friendArray.length(); i++) {
                BaseVideoInfo baseVideoInfo = new BaseVideoInfo();
                JSONObject json = friendArray.getJSONObject(i);
                // demoCamera takes precedence, so an element holding both objects is read only
                // from demoCamera. An element holding neither still adds an unfilled
                // BaseVideoInfo, so after a complete parse the list length equals the array
                // length.
                if (json.optJSONObject("demoCamera") != null ) {
                    ReflectionUtils.fromJson(json.optJSONObject("demoCamera"), baseVideoInfo);
                } else if (json.optJSONObject("videoRecord") != null) {
                    ReflectionUtils.fromJson(json.optJSONObject("videoRecord"), baseVideoInfo);
                }
                baseVideoInfos.add(baseVideoInfo);
            }
        }

        return baseVideoInfos;
    }
}
