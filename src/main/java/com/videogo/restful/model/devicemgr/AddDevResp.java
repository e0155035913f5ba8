/*
 * Parses the reply to a device-add call into an AddData holding the device record and its cameras,
 * and on failure attaches the reply's userCount to the thrown exception.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AddData;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDevResp extends BaseResponse {
    public AddDevResp() {
        msgType = 4209;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        try {
            if (checkResult(result)) {
                AddData addData = new AddData();
                List<CameraItem> cameraItems = new ArrayList<CameraItem>();
                JSONObject jsonObject = new JSONObject(result);
                // Both "cameraInfos" and "deviceInfo" are read with get, so a successful reply
                // lacking either throws JSONException instead of returning partial data.
                JSONArray cameraInfos = jsonObject.getJSONArray("cameraInfos");
                for (int i = 0; i < cameraInfos.length(); i++) {
                    CameraItem item = new CameraItem();
                    JSONObject camera = cameraInfos.getJSONObject(i);
                    ReflectionUtils.fromJson(camera, item);
                    cameraItems.add(item);
                }

                JSONObject deviceInfo = jsonObject.getJSONObject("deviceInfo");
                 DeviceItem device = new DeviceItem();
                ReflectionUtils.fromJson(deviceInfo, device);

                addData.setDeviceItem(device);
                addData.setCameraItems(cameraItems);
                return addData;
            }
        } catch (VideoGoNetSDKException e) {
            // The failing body is parsed again here, so if it is not valid JSON a JSONException
            // replaces the original exception.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("userCount")) {
                // userCount is attached only when present, and the same exception is then rethrown
                // so callers still see the failure.
                e.setObject(jsonObject.getInt("userCount"));
            }
            throw e;
        }

        // Reached only when checkResult returns false without throwing.
        return null;
    }

}
