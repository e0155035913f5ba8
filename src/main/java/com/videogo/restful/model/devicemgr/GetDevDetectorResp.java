/*
 * Builds a list of DetectorItem objects from the "detectors" array of a successful reply,
 * returning null when checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DetectorItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDevDetectorResp extends BaseResponse {
    public GetDevDetectorResp() {
        msgType = 4204;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<DetectorItem> detectorItems = new ArrayList<DetectorItem>();
            JSONObject jsonObject = new JSONObject(result);
            // A missing "detectors" key throws JSONException, while an empty array gives an empty
            // list.
            JSONArray detectors = jsonObject.getJSONArray("detectors");
            for (int i = 0; i < detectors.length(); i++) {
                DetectorItem item = new DetectorItem();
                // Each element must be a JSON object; otherwise getJSONObject throws and no
                // partial list is returned.
                JSONObject detector = detectors.getJSONObject(i);
                ReflectionUtils.fromJson(detector, item);
                detectorItems.add(item);
            }
            return detectorItems;
        }
        return null;
    }
}
