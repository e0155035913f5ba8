/*
 * Turns an accepted invite reply into one DeviceCameraInfo. Its camera part is filled from
 * "cameraInfo" and its device part from "deviceInfo", each through ReflectionUtils.fromJson, and a
 * rejected result returns null.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceCameraInfo;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared camera and its device that accepting an invite adds.
 */
public class AcceptInviteResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            JSONObject json = new JSONObject(result);
            DeviceCameraInfo deviceCameraInfo = new DeviceCameraInfo();
            JSONObject camera = json.optJSONObject("cameraInfo");
            // Each part is optional, and a missing object leaves that part unset. So a success
            // that carries neither object still returns a DeviceCameraInfo rather than null.
            if (camera != null) {
                CameraItem cameraItem = new CameraItem();
                ReflectionUtils.fromJson(camera, cameraItem);
                deviceCameraInfo.setCameraItem(cameraItem);
            }
            // The device is read independently of the camera, so the device part is filled even
            // when "cameraInfo" is absent.
            JSONObject device = json.optJSONObject("deviceInfo");
            if (device != null) {
                DeviceItem deviceItem = new DeviceItem();
                ReflectionUtils.fromJson(device, deviceItem);
                deviceCameraInfo.setDeviceItem(deviceItem);
            }
            return deviceCameraInfo;
        }
        return null;
    }
}
