/*
 * Parses a camera-list reply into a list of CameraItem. Each array element's JSON object is filled
 * in by ReflectionUtils.fromJson. Null is returned only when checkResult rejects the reply.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraListResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<CameraItem> items = new ArrayList<CameraItem>();
            // If the reply has no cameras array, or has null there, the result is an empty list
            // rather than null.
            JSONArray array = new JSONObject(result).optJSONArray("cameras");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    CameraItem item = new CameraItem();
                    // An element that is not a JSON object makes getJSONObject throw
                    // JSONException, and the whole parse fails.
                    ReflectionUtils.fromJson(array.getJSONObject(i), item);
                    items.add(item);
                }
            }
            return items;
        }
        return null;
    }
}
