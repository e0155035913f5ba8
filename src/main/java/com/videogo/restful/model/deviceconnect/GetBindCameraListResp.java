/*
 * Turns a successful response body into a list of bound-camera items read from its "ipcBindList"
 * array; parse gates on checkResult and hands the array to a static helper that fills one item per
 * element.
 */
package com.videogo.restful.model.deviceconnect;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBindCameraListResp extends BaseResponse {
    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        if (checkResult(response)) {
            // optJSONArray yields null when the key is missing, and the helper turns that into an
            // empty list rather than null.
            return GetBindCameraListResp.parseBindCameraItems(new JSONObject(response).optJSONArray("ipcBindList"));
        }
        return null;
    }

    private static List<BindCameraItem> parseBindCameraItems(JSONArray jsonArray) throws JSONException {
        List<BindCameraItem> items = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                BindCameraItem item = new BindCameraItem();
                ReflectionUtils.fromJson(jsonArray.getJSONObject(i), item);
                items.add(item);
            }
        }
        return items;
    }

}
