/*
 * Converts the "demoCameras" array of a successful response into a list of LiveInfo beans, each
 * filled by ReflectionUtils.fromJson; a rejected response yields null.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.LiveInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveListResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        List<LiveInfo> liveInfos = null;
        if (isSuccess(response)) {
            JSONArray demoCamera = new JSONObject(response).optJSONArray("demoCameras");
            liveInfos = parseLiveList(demoCamera);
        }
        return liveInfos;
    }

    /**
     * 从json中解析出直播列表
     */
    private static List<LiveInfo> parseLiveList(JSONArray demoCameras) throws JSONException {
        // Always returns a new list, empty when the array is null because "demoCameras" was
        // missing or not an array.
        List<LiveInfo> liveInfos = new ArrayList<LiveInfo>();
        if (demoCameras != null) {
            for(int i = 0; i < demoCameras.length(); i++) {
                LiveInfo liveInfo = new LiveInfo();
                // getJSONObject throws JSONException for a non-object element, which ends the
                // whole parse rather than skipping that entry.
                JSONObject json = demoCameras.getJSONObject(i);
                ReflectionUtils.fromJson(json, liveInfo);
                liveInfos.add(liveInfo);
            }
        }

        return liveInfos;
    }

}
