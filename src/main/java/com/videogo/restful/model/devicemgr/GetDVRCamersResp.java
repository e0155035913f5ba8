/*
 * Turns a successful reply's "cameras" array into a list of CameraItem objects, logging each raw
 * camera entry at debug level before mapping it.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDVRCamersResp extends BaseResponse {
    public GetDVRCamersResp() {
        msgType = 4205;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<CameraItem> cameraItems = new ArrayList<CameraItem>();
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws JSONException if "cameras" is missing, so an empty list comes
            // only from an empty array.
            JSONArray jsonArray = jsonObject.getJSONArray("cameras");
            for (int i = 0; i < jsonArray.length(); i++) {
                CameraItem item = new CameraItem();
                JSONObject cameraItem = jsonArray.getJSONObject(i);
                // The entry is logged before mapping, so the raw JSON is still logged even if
                // fromJson then fails on it.
                LogUtil.debugLog("GetDVRCamersResp", cameraItem.toString());
                ReflectionUtils.fromJson(cameraItem, item);
                cameraItems.add(item);
            }
            return cameraItems;
        }
        return null;
    }
}
