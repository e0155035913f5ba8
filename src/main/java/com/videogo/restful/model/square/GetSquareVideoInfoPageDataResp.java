/*
 * Builds a SquareVideoInfoPageData from a successful response. currentTime comes from the top
 * level, while total and the videos list come from the nested "data" object's "totalProperty" and
 * "records". GetSquareTrailerListResp inherits this final parse and adds only its own request
 * code.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfoPageData;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareVideoInfoPageDataResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        SquareVideoInfoPageData pageData = null;
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            pageData = new SquareVideoInfoPageData();

            JSONObject data = json.optJSONObject("data");
            // Read from the root, not from data, so it is set even when "data" is absent; optLong
            // gives 0 if the key is missing.
            pageData.currentTime = json.optLong("currentTime");
            if (data != null) {
                pageData.total = data.optInt("totalProperty");

                JSONArray recordArray = data.optJSONArray("records");

                // videos stays null when "data" is absent, but is an empty list when only
                // "records" is missing or not an array.
                pageData.videos = new ArrayList<SquareVideoInfo>();

                if (recordArray != null) {
                    for (int i = 0; i < recordArray.length(); i++) {
                        JSONObject recordObject = recordArray.getJSONObject(i);

                        SquareVideoInfo squareVideoInfo = new SquareVideoInfo();

                        ReflectionUtils.fromJson(recordObject, squareVideoInfo);

                        pageData.videos.add(squareVideoInfo);
                    }
                }
            }
        }

        return pageData;
    }
}
