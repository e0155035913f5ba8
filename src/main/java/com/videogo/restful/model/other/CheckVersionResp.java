/*
 * Parses the version-check reply. When checkResult accepts it, ReflectionUtils.fromJson maps the
 * whole top-level JSON object onto a new RemoteVersion.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        // A rejected result yields null, so callers must tell null apart from a RemoteVersion.
        if (checkResult(result)) {
            // apkUrl stays null when there is no newer version.
            RemoteVersion remoteVersion = new RemoteVersion();
            ReflectionUtils.fromJson(new JSONObject(result), remoteVersion);
            return remoteVersion;
        }
        return null;
    }
}
