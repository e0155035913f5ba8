/*
 * Parses a successful response into a list of connected-camera items from its "ipcCameras" array;
 * parse checks the result first and a static helper builds the list.
 */
package com.videogo.restful.model.deviceconnect;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.ConnectCameraItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConnectCameraResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        // When checkResult returns false the caller gets null, whereas a missing array on success
        // gives an empty list.
        if (checkResult(response)) {
            return GetConnectCameraResp.parseConnectCameraItems(new JSONObject(response).optJSONArray("ipcCameras"));
        }
        return null;
    }

    private static List<ConnectCameraItem> parseConnectCameraItems(JSONArray jsonArray) throws JSONException {
        List<ConnectCameraItem> items = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ConnectCameraItem item = new ConnectCameraItem();
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole parse.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ReflectionUtils.fromJson(jsonObject, item);
                items.add(item);
            }
        }
        return items;
    }
}
