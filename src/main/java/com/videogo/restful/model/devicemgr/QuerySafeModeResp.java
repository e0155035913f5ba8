/*
 * Flattens the schedules of every safe-mode plan in a successful reply into one list of
 * DeviceSafeModePlan entries, returning null when checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.device.DeviceSafeModePlan;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySafeModeResp extends BaseResponse {
    public QuerySafeModeResp() {
        msgType = 4218;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            JSONObject jsonObject = new JSONObject(result);
            // Both the plan array and each plan's "schedules" are optional; missing ones add
            // nothing, so a successful reply with no plans gives an empty list.
            JSONArray safeModePlan = jsonObject.optJSONArray("safeModePlan");
            List<DeviceSafeModePlan> items = new ArrayList<DeviceSafeModePlan>();
            if (safeModePlan != null) {
                for (int i = 0; i < safeModePlan.length(); i++) {
                    JSONObject safeModePlanItem = safeModePlan.getJSONObject(i);
                    JSONArray schedules = safeModePlanItem.optJSONArray("schedules");
                    if (schedules != null) {
                        for (int j = 0; j < schedules.length(); j++) {
                            JSONObject schedulesItem = schedules.getJSONObject(j);
                            // One item is made per schedule, not per plan, so the plan an item
                            // came from is not kept; for example, two plans with two schedules
                            // each give four items.
                            DeviceSafeModePlan item = new DeviceSafeModePlan();
                            ReflectionUtils.fromJson(schedulesItem, item);
                            items.add(item);
                        }
                    }
                }
            }
            return items;
        }
        return null;
    }
}
