/*
 * Parses a message-list reply. Each object in the leaves array is filled into a LeaveItem by
 * ReflectionUtils.fromJson, and the list is wrapped in a LeaveData. Null is returned only when
 * checkResult rejects the reply.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.LeaveData;
import com.videogo.restful.bean.resp.LeaveItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLeaveMsgListResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<LeaveItem> leaveItems = new ArrayList<LeaveItem>();
            // A missing or null leaves array still produces a LeaveData, holding an empty list.
            JSONArray array = new JSONObject(result).optJSONArray("leaves");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    LeaveItem item = new LeaveItem();
                    // A non-object element makes getJSONObject throw JSONException, and the whole
                    // parse fails.
                    ReflectionUtils.fromJson(array.getJSONObject(i), item);
                    leaveItems.add(item);
                }
            }
            LeaveData leaveData = new LeaveData();
            // Only the item list is set on the LeaveData; no other field of the reply is read
            // here.
            leaveData.setLeaveItems(leaveItems);
            return leaveData;
        }
        return null;
    }
}
