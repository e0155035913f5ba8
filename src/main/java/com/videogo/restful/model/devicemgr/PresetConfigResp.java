/*
 * Reports whether a preset configuration call succeeded by returning checkResult's outcome as a
 * Boolean, without reading any body fields.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class PresetConfigResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            return true;
        }
        return false;
    }
}
