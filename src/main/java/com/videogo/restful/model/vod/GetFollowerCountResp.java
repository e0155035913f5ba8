/*
 * Fills one FollowerCount, created in the constructor, with the top-level newCount and totalCount
 * of a successful response, then returns it.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.resp.FollowerCount;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowerCountResp extends BaseResponse {

    private FollowerCount followerCount;

    public GetFollowerCountResp() {
        super();
        followerCount = new FollowerCount();
        requestCode = 4566;
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            followerCount.mNewCount = json.optInt("newCount");
            followerCount.mTotalCount = json.optInt("totalCount");
        }
        // The same instance comes back even on failure, holding whatever an earlier successful
        // parse stored, so the result is never null.
        return followerCount;
    }
}
