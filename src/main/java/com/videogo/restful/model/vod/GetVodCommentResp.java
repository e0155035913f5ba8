/*
 * Parses a successful response into this object: totalCount from the top level, and a
 * VodCommentInfo list from "commentList", both exposed through the getters. parse returns this on
 * success and null otherwise.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.VodCommentInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVodCommentResp extends BaseResponse {

    private List<VodCommentInfo> comments;

    private int totalCount;

    public List<VodCommentInfo> getComments() {
        return comments;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public GetVodCommentResp() {
        super();
        requestCode = 4566;
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            // Set from the response regardless of how many entries commentList holds; a missing
            // key gives 0.
            totalCount = json.optInt("totalCount");
            JSONArray commentList = json.optJSONArray("commentList");

            // Rebuilt on every successful parse, so entries never carry over between calls. It is
            // empty when "commentList" is absent, and null until the first successful parse.
            comments= new ArrayList<VodCommentInfo>();

            if (commentList != null) {
                for (int i = 0; i < commentList.length(); i++) {
                    JSONObject content = commentList.getJSONObject(i);

                    VodCommentInfo vodCommentInfo = new VodCommentInfo();

                    ReflectionUtils.fromJson(content, vodCommentInfo);

                    comments.add(vodCommentInfo);
                }
            }
        } else {
            return null;
        }

        return this;
    }
}
