/*
 * Copies the whole root object of a successful response, not a nested "data" object, into an
 * UpLoadAliCloudFileInfoResp bean through ReflectionUtils.fromJson. Returns null when isSuccess
 * rejects the response.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.UpLoadAliCloudFileInfoResp;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpLoadAliCloudFileInfoResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        UpLoadAliCloudFileInfoResp upLoadAliCloudInfo = null;
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            upLoadAliCloudInfo = new UpLoadAliCloudFileInfoResp();
            ReflectionUtils.fromJson(json, upLoadAliCloudInfo);
        }
        return upLoadAliCloudInfo;
    }
}
