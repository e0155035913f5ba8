/*
 * Collects MessageComment entries from the required "list" array of a successful response. id and
 * content come from each entry, while cover, avatar, nickname, play URL and video id come from its
 * optional nested "object". Results accumulate in a list created once in the constructor.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.resp.MessageComment;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageCommentResp extends BaseResponse {

    private List<MessageComment> comments;

    public GetMessageCommentResp() {
        super();
        comments = new ArrayList<MessageComment>();
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            // getJSONArray throws JSONException when "list" is absent, unlike the opt lookups
            // below.
            JSONArray array = json.getJSONArray("list");

            for (int index = 0; index < array.length(); ++index) {
                MessageComment messageComment = new MessageComment();
                JSONObject obj = array.getJSONObject(index);
                // id and content are required; if either is missing the parse aborts with a
                // JSONException, after earlier entries have already been added.
                messageComment.mId = obj.getString("id");
                messageComment.mContent = obj.getString("content");
                messageComment.mObjecttype = obj.optInt("objectType");
                JSONObject object = obj.optJSONObject("object");
                if (object == null) {
                    // An empty object lets the optString reads below run unchanged and leave those
                    // fields empty.
                    object = new JSONObject();
                }
                messageComment.mCoverUrl = object.optString("videoCoverUrl");
                messageComment.mHeadUrl = object.optString("ownerAvatar");
                messageComment.mNickname = object.optString("nickname");
                messageComment.mPlayUrl = object.optString("videoFileUrl");
                messageComment.mVideoid = object.optString("videoId");
                // comments is never cleared, so parsing twice on one instance appends the second
                // batch after the first.
                comments.add(messageComment);
            }
        }
        return comments;
    }
}
