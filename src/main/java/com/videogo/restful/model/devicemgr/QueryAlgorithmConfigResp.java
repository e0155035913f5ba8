/*
 * Reads the optional "algorithmConfig" object of a successful reply and returns only the
 * algorithmList field of the filled AlgorithmConfig, not the config itself.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AlgorithmConfig;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryAlgorithmConfigResp extends BaseResponse {
    public QueryAlgorithmConfigResp() {
        msgType = 4221;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            JSONObject jsonObject = new JSONObject(result).optJSONObject("algorithmConfig");
            if (jsonObject != null) {
                AlgorithmConfig algorithmConfigItem = new AlgorithmConfig();
                ReflectionUtils.fromJson(jsonObject, algorithmConfigItem);
                return algorithmConfigItem.algorithmList;
            }
        }
        // Null covers both a false checkResult and a successful reply without "algorithmConfig",
        // so callers cannot tell the two apart.
        return null;
    }
}
