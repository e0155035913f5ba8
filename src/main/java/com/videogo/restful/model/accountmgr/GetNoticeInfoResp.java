/*
 * Turns a successful reply into a list of NoticeInfo objects, one for each element of "notices",
 * each filled by ReflectionUtils.fromJson. checkResult throws on a nonzero result code before any
 * of this runs.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.alarm.NoticeInfo;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notices and ads to show, from "notices".
 */
public class GetNoticeInfoResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<NoticeInfo> items = new ArrayList<NoticeInfo>();
            // A missing array gives an empty list, and getJSONObject throws JSONException if an
            // element is not a JSON object.
            JSONArray array = new JSONObject(result).optJSONArray("notices");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    NoticeInfo item = new NoticeInfo();
                    ReflectionUtils.fromJson(array.getJSONObject(i), item);
                    items.add(item);
                }
            }
            return items;
        }
        return null;
    }
}
