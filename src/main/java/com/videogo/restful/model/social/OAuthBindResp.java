/*
 * Handles the third-party authorization bind reply without reading any fields: success returns a
 * fresh OAuthBindResp, failure returns null.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 第三方授权绑定
 * 
 */
public class OAuthBindResp extends BaseResponse
{
    public OAuthBindResp(){
    	super();
    	requestCode = 4556;
    }
    @Override
    public final Object parseResponse(String response)
            throws VideoGoNetSDKException, JSONException
    {
        Object object = null;
        if (isSuccess(response))
        {
            // The new instance serves only as a success marker.
            object = new OAuthBindResp();
        }
        return object;
    }
    
     
    
}
