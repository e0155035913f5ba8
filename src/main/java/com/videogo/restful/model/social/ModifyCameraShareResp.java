/*
 * Parses the reply to a camera share change, returning the serverTime text on success and null
 * otherwise; the constructor sets its requestCode.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享设备
 * 
 */
public class ModifyCameraShareResp extends BaseResponse
{
    public ModifyCameraShareResp()
    {
        requestCode = 4554;
    }
    @Override
    public final Object parseResponse(String response)
            throws VideoGoNetSDKException, JSONException
    {
        Object object = null;
        if (isSuccess(response))
        {
            JSONObject objResponse = new JSONObject(response);
            // optString gives an empty string, not null, when serverTime is absent.
            object = objResponse.optString("serverTime");
        }
        return object;
    }
    
    
}
