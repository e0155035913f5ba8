/*
 * Parses the "statusList" array of a successful reply into DeviceSwitchStatus items through a
 * static helper, returning null when checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySwitchStatusResp extends BaseResponse {
    public QuerySwitchStatusResp() {
        msgType = 4219;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            // optJSONArray gives null for a missing list, which the helper treats as empty, so a
            // successful parse yields a list, possibly empty.
            return QuerySwitchStatusResp.parseSwitchStatuses(new JSONObject(result).optJSONArray("statusList"));
        }
        return null;
    }

    private static List<DeviceSwitchStatus> parseSwitchStatuses(JSONArray jsonArray) throws JSONException {
        List<DeviceSwitchStatus> items = new ArrayList<DeviceSwitchStatus>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                DeviceSwitchStatus item = new DeviceSwitchStatus();
                // A non-object element throws JSONException and the items gathered so far are
                // dropped.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ReflectionUtils.fromJson(jsonObject, item);
                items.add(item);
            }
        }
        return items;
    }
}
