/*
 * Turns the reject-invite reply into a Boolean, true only when isSuccess accepts the response,
 * with no body fields read; the constructor sets its requestCode.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 拒绝共享
 * 
 */
public class RejectInviteResp extends BaseResponse
{
    
    public RejectInviteResp()
    {
        requestCode = 4561;
    }
    
    @Override
    public final Object parseResponse(String response)
            throws VideoGoNetSDKException, JSONException
    {
        return isSuccess(response)?true:false;
    }
    
}
