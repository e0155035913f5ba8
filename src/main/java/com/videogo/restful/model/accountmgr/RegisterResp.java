/*
 * Turns a registration reply into a RegisterRespInfo when checkResult accepts it, and into null
 * otherwise.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.resp.RegisterRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class RegisterResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            // The object is created empty; no part of the reply string is read into it.
            return new RegisterRespInfo();
        }
        return null;
    }
}
