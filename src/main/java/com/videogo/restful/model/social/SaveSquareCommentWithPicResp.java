/*
 * Parses the reply to posting a comment with a picture; it reads the comment object into a
 * SquareCommentInfo the same way as the plain comment reply, differing only in requestCode.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCommentInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带图片评论
 */
public class SaveSquareCommentWithPicResp extends BaseResponse {

    public SaveSquareCommentWithPicResp() {
        requestCode = 4570;
    }

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        SquareCommentInfo squareCommentInfo = null;
        if (isSuccess(response)) {
            JSONObject objBody = new JSONObject(response);

            JSONObject commentObject = objBody.optJSONObject("comment");

            // A successful reply without a comment object yields null, just as a rejected response
            // does; optJSONObject also returns null when comment holds a non-object value.
            if (commentObject != null) {
                squareCommentInfo = new SquareCommentInfo();
                ReflectionUtils.fromJson(commentObject, squareCommentInfo);
            }
        }
        return squareCommentInfo;
    }

}
