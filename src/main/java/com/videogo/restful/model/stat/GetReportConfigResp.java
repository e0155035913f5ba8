/*
 * Reads the two report settings, gather and gatherInterval, from the top level of a successful
 * response into a StatReportConfigInfo, and returns null when isSuccess rejects the response.
 */
package com.videogo.restful.model.stat;

import com.videogo.restful.bean.resp.StatReportConfigInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReportConfigResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        StatReportConfigInfo cfgInfo = null;

        if (isSuccess(response)) {
            JSONObject data = new JSONObject(response);

            cfgInfo = new StatReportConfigInfo();

            // optInt falls back to 0 for a missing or non-numeric key, so absent settings read as
            // 0.
            cfgInfo.setGather(data.optInt("gather"));
            cfgInfo.setGatherInterval(data.optInt("gatherInterval"));
        }

        return cfgInfo;
    }
}
