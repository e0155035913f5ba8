/*
 * Parses the reply to posting a square comment into one SquareCommentInfo, filled from the comment
 * object via ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCommentInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场评论
 */
public class SaveSquareCommentResp extends BaseResponse {

    public SaveSquareCommentResp() {
        requestCode = 4568;
    }

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        SquareCommentInfo squareCommentInfo = null;
        // Null comes back both when isSuccess rejects the response and when a successful reply has
        // no comment object, so the return value alone does not tell the two apart.
        if (isSuccess(response)) {
            JSONObject objBody = new JSONObject(response);

            JSONObject commentObject = objBody.optJSONObject("comment");

            if (commentObject != null) {
                squareCommentInfo = new SquareCommentInfo();
                ReflectionUtils.fromJson(commentObject, squareCommentInfo);
            }
        }
        return squareCommentInfo;
    }

}
