/*
 * Reads the dates array of an accepted reply into a list of strings. A rejected reply gives null,
 * and an accepted reply always gives a list.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The days (yyyy-MM-dd) that have cloud recordings, from "dates".
 */
public class SearchCloudHasDateTimeResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<String> items = new ArrayList<String>();
            // A missing or null dates array yields an empty list.
            JSONArray array = new JSONObject(result).optJSONArray("dates");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries keep the array's order; the index runs from 0 to length minus 1.
                    items.add(array.getString(i));
                }
            }
            return items;
        }
        return null;
    }
}
