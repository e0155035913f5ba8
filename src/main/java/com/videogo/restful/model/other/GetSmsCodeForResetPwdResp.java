/*
 * Parses the reset-password SMS reply. An accepted result returns a fresh RetrievePwdRespInfo.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class GetSmsCodeForResetPwdResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        // No field of the JSON body is read; only whether checkResult accepts the result matters.
        if (checkResult(result)) {
            return new RetrievePwdRespInfo();
        }
        return null;
    }
}
