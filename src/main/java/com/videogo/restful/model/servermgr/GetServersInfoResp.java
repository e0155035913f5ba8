/*
 * Parses the server-info reply. When checkResult accepts it, ReflectionUtils.fromJson maps the
 * nested "serverInfo" object onto a new ServerInfo.
 */
package com.videogo.restful.model.servermgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServersInfoResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            JSONObject json = new JSONObject(result).optJSONObject("serverInfo");
            // A successful reply without a "serverInfo" object also returns null, the same as a
            // rejected one.
            if (json != null) {
                ServerInfo serverInfo = new ServerInfo();
                ReflectionUtils.fromJson(json, serverInfo);
                return serverInfo;
            }
        }
        return null;
    }
}
