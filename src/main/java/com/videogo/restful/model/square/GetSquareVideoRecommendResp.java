/*
 * Parses a successful response into this object itself. The "videoes" array under "data" becomes
 * the videos list, and the "recommend" object becomes a SquareRecommend, both through
 * ReflectionUtils.fromJson. parse returns this on success and null otherwise, so the parsed fields
 * live on the response instance and persist between calls.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareRecommend;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareVideoRecommendResp extends BaseResponse {

    /**
     * 视频列表
     */
    private List<SquareVideoInfo> videos;

    /**
     * 推荐
     */
    private SquareRecommend recommend;

    public GetSquareVideoRecommendResp() {
        super();
        requestCode = 5105;
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);

            JSONObject data = json.optJSONObject("data");

            if (data != null) {

                // Looked up under the exact key "videoes"; a missing key just leaves videos as an
                // empty list.
                JSONArray recordArray = data.optJSONArray("videoes");

                // Replaced on each successful parse that has a "data" object; without "data" both
                // fields keep whatever an earlier call left, or stay null.
                videos = new ArrayList<SquareVideoInfo>();

                if (recordArray != null) {
                    for (int i = 0; i < recordArray.length(); i++) {
                        JSONObject recordObject = recordArray.getJSONObject(i);

                        SquareVideoInfo squareVideoInfo = new SquareVideoInfo();

                        ReflectionUtils.fromJson(recordObject, squareVideoInfo);

                        videos.add(squareVideoInfo);
                    }
                }

                JSONObject recommendObject = data.optJSONObject("recommend");

                // A missing "recommend" leaves the field unchanged rather than cleared.
                if (recommendObject != null) {
                    recommend = new SquareRecommend();
                    ReflectionUtils.fromJson(recommendObject, recommend);
                }
            }
        } else {
            return null;
        }

        return this;
    }
}
