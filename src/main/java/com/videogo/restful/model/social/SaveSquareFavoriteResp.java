/*
 * Reads the id of a newly saved square favorite from the favoritesId key, returning null when
 * isSuccess rejects the response.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存广场消息的收藏
 */
public class SaveSquareFavoriteResp extends BaseResponse {

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        String favoriteId = null;
        if (isSuccess(response)) {
            JSONObject obj = new JSONObject(response);
            // optString yields an empty string, not null, when favoritesId is absent.
            favoriteId = obj.optString("favoritesId");
        }
        return favoriteId;
    }
}
