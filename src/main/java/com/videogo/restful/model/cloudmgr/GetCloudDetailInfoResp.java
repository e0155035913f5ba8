/*
 * Parses a cloud-file reply into a list of CloudFile. Each object in the files array is filled by
 * ReflectionUtils.fromJson. Null is returned only when checkResult rejects the reply.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudDetailInfoResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<CloudFile> items = new ArrayList<CloudFile>();
            // A missing or null files array gives an empty list, not null.
            JSONArray array = new JSONObject(result).optJSONArray("files");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    CloudFile item = new CloudFile();
                    // An element that is not an object makes getJSONObject throw JSONException, so
                    // the whole parse fails.
                    ReflectionUtils.fromJson(array.getJSONObject(i), item);
                    items.add(item);
                }
            }
            return items;
        }
        return null;
    }
}
