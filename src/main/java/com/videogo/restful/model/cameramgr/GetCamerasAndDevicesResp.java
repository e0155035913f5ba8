/*
 * Parses one reply into a CamerasAndDevices holding camera and device lists plus a stop flag. Each
 * array element is filled into its item by ReflectionUtils.fromJson. The result is null only when
 * checkResult rejects the reply.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.CamerasAndDevices;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCamerasAndDevicesResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            JSONObject json = new JSONObject(result);
            CamerasAndDevices camerasAndDevices = new CamerasAndDevices();
            // A list the reply does not carry stays null.
            JSONArray cameras = json.optJSONArray("cameraInfos");
            // A missing array leaves the setter uncalled, unlike the plain list parsers, which
            // return an empty list. An empty array still sets an empty list.
            if (cameras != null) {
                List<CameraItem> cameraItems = new ArrayList<CameraItem>();
                for (int i = 0; i < cameras.length(); i++) {
                    CameraItem item = new CameraItem();
                    // An element that is not an object makes getJSONObject throw JSONException, so
                    // one bad camera entry also loses the device list.
                    ReflectionUtils.fromJson(cameras.getJSONObject(i), item);
                    cameraItems.add(item);
                }
                camerasAndDevices.setCameraItemList(cameraItems);
            }
            JSONArray devices = json.optJSONArray("deviceInfos");
            // The device array follows the same rule: absent leaves its list unset, while present
            // and empty sets an empty list.
            if (devices != null) {
                List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
                for (int i = 0; i < devices.length(); i++) {
                    DeviceItem item = new DeviceItem();
                    ReflectionUtils.fromJson(devices.getJSONObject(i), item);
                    deviceItems.add(item);
                }
                camerasAndDevices.setDeviceItemList(deviceItems);
            }
            // Paged lists say whether this was the last page.
            camerasAndDevices.setStop(json.optBoolean("isStop"));
            // When isStop is absent, optBoolean has already given false, so such a reply reads as
            // not the last page.
            return camerasAndDevices;
        }
        return null;
    }
}
