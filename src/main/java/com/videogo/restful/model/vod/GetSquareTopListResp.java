/*
 * Logs the raw response, then for a successful one turns the required "suggestCameras" array into
 * a list of SquareCameraInfo beans filled by ReflectionUtils.fromJson. A rejected response returns
 * null.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCameraInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareTopListResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        List<SquareCameraInfo> squareCameraInfos = null;
        // Logged before isSuccess, so rejected responses are written to the debug log too.
        LogUtil.debugLog("getSquareTopListResp", "getSquareTopList reponse:" + response);

        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            // getJSONArray throws JSONException when "suggestCameras" is missing, rather than
            // returning an empty list.
            JSONArray suggestCameras = json.getJSONArray("suggestCameras");
            squareCameraInfos = parseSquareCameras(suggestCameras);
        }

        return squareCameraInfos;
    }

    /**
     * 从json中解析出摄像机列表
     */
    private static List<SquareCameraInfo> parseSquareCameras(JSONArray myVideoListArray) throws JSONException {
        // Builds a new list in array order; a null array gives an empty list.
        List<SquareCameraInfo> squareCameraInfos = new ArrayList<SquareCameraInfo>();
        if (myVideoListArray != null) {
            for(int i = 0; i < myVideoListArray.length(); i++) {
                SquareCameraInfo squareCameraInfo = new SquareCameraInfo();
                ReflectionUtils.fromJson(myVideoListArray.getJSONObject(i), squareCameraInfo);
                squareCameraInfos.add(squareCameraInfo);
            }
        }

        return squareCameraInfos;
    }
}
