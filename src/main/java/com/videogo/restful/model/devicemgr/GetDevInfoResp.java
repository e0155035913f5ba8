/*
 * Maps the "device" object of a successful reply onto a single DeviceItem, returning null when
 * checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDevInfoResp extends BaseResponse {
    public GetDevInfoResp() {
        msgType = 4201;
    }
    
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        // Starts as null so that a false checkResult returns null.
        DeviceItem deviceItem = null;
        if (checkResult(result)) {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONObject throws JSONException when "device" is absent or is not an object.
            JSONObject jsonDevice = jsonObject.getJSONObject("device");
            if (null!=jsonDevice){
            	deviceItem = new DeviceItem();
            	ReflectionUtils.fromJson(jsonDevice, deviceItem);
            }
        }
        return deviceItem;
    }
}
