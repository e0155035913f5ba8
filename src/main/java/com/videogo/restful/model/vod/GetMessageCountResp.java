/*
 * Reads four counters from the "message" object of a successful response, keyed by the strings "1"
 * to "4", into one MessageCount that is built in the constructor and returned in every case.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.resp.MessageCount;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageCountResp extends BaseResponse {

    private MessageCount messageCount;

    public GetMessageCountResp() {
        super();
        messageCount = new MessageCount();
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        if (isSuccess(response)) {
            JSONObject message = new JSONObject(response).optJSONObject("message");
            if (message == null) {
                // With no "message" object, optInt sets each counter to 0 instead of keeping
                // earlier values.
                message = new JSONObject();
            }
            messageCount.mCommentCount = message.optInt("1");
            messageCount.mUnshelveCount = message.optInt("2");
            messageCount.mLiveCount = message.optInt("3");
            messageCount.mSystemCount = message.optInt("4");
        }

        return messageCount;
    }
}
