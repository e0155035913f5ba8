/*
 * Parses a share-list reply into an ArrayList of ShareInfo, one per object in the cameraShares
 * array, each filled by ReflectionUtils.fromJson. The raw response is logged first. The list is
 * null when isSuccess rejects the response and empty when the array is missing.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.share.ShareInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareResp extends BaseResponse
{
    @Override
    public final Object parseResponse(String response)
            throws VideoGoNetSDKException, JSONException
    {
        // Logs the full response text at debug level under the MyShareResp tag, before any success
        // check.
        LogUtil.debugLog("MyShareResp","reponse = " + response);
        ArrayList<ShareInfo> shares = null;
        if (isSuccess(response))
        {
            shares = new ArrayList<ShareInfo>();
            
            JSONObject objResponse = new JSONObject(response);
            
            JSONArray objArray = objResponse.optJSONArray("cameraShares");
            
            if (objArray != null)
            {
                for (int i = 0; i < objArray.length(); i++)
                {
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which ends the whole parse.
                    JSONObject obj = objArray.getJSONObject(i);
                    if (obj != null)
                    {
                        ShareInfo share = new ShareInfo();
                        ReflectionUtils.fromJson(obj, share);
                        
                        shares.add(share);
                    }
                    
                }
            }
        }
        return shares;
    }
}
