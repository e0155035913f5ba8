/*
 * Maps the optional "storageStatus" object of a successful reply onto a StorageStatus.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.StorageStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryStorageStatusResp extends BaseResponse {
    public QueryStorageStatusResp() {
        msgType = 4222;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            // A missing or non-object "storageStatus" falls through to return null, the same
            // result as a false checkResult.
            JSONObject jsonObject = new JSONObject(result).optJSONObject("storageStatus");
            if (jsonObject != null) {
                StorageStatus storageStatus = new StorageStatus();
                ReflectionUtils.fromJson(jsonObject, storageStatus);
                return storageStatus;
            }
        }
        return null;
    }
}
