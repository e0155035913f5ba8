/*
 * Parses a picture comment page into this object: totalCount comes from totalProperty, and
 * comments from the records array, one SquareCommentInfo each via ReflectionUtils.fromJson.
 * parseResponse returns this when isSuccess accepts the response and null otherwise; callers then
 * read the results through the two getters.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCommentInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片评论列表
 */
public class GetSquarePicCommentListResp extends BaseResponse {

    public GetSquarePicCommentListResp() {
        requestCode = 5108;
    }

    private int totalCount;
    private List<SquareCommentInfo> comments;

    public int getTotalCount() {
        return totalCount;
    }

    public List<SquareCommentInfo> getComments() {
        return comments;
    }

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        GetSquarePicCommentListResp CommentListResp = this;
        if (isSuccess(response)) {
            JSONObject objBody = new JSONObject(response);

            JSONObject dataObject = objBody.optJSONObject("data");

            // Without a data object both fields keep their earlier values, which are 0 and null on
            // a fresh instance.
            if (dataObject != null) {
                JSONArray array;
                // totalCount is the server's total, not the page size: a reply with totalProperty
                // 57 and ten records leaves totalCount at 57 and comments at size 10. optInt gives
                // 0 when the key is missing.
                totalCount = dataObject.optInt("totalProperty");
                array = dataObject.optJSONArray("records");
                comments = new ArrayList<SquareCommentInfo>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        SquareCommentInfo squareCommentInfo = new SquareCommentInfo();
                        ReflectionUtils.fromJson(object, squareCommentInfo);
                        comments.add(squareCommentInfo);
                    }
                }
            }
        } else {
            CommentListResp = null;
        }
        return CommentListResp;
    }

}
