/*
 * Parses the invites reply into a list of InviteInfo. Each entry of the "invites" array is mapped
 * by ReflectionUtils.fromJson, in array order.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share invites waiting for an answer, from "invites".
 */
public class GetAllInviteInfoResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<InviteInfo> items = new ArrayList<InviteInfo>();
            JSONArray array = new JSONObject(result).optJSONArray("invites");
            // A missing "invites" array gives an empty list, not null; null is returned only for a
            // rejected result.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    InviteInfo item = new InviteInfo();
                    // getJSONObject throws JSONException when an entry is not an object, which
                    // aborts the whole parse rather than skipping that entry.
                    ReflectionUtils.fromJson(array.getJSONObject(i), item);
                    items.add(item);
                }
            }
            return items;
        }
        return null;
    }
}
