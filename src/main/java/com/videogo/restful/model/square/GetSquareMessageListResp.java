/*
 * Parses the square message list reply into an ArrayList of SquareMessage. Each data element is a
 * wrapper object: its message object fills a SquareMessage through ReflectionUtils.fromJson, and
 * its optional video object, when present, becomes a SquareVideoInfo stored in the message's video
 * field. The list is null when isSuccess rejects the response and empty when data is missing.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareMessage;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场消息列表响应
 */
public class GetSquareMessageListResp extends BaseResponse {

    public GetSquareMessageListResp() {
        requestCode = 5110;
    }

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        ArrayList<SquareMessage> squareMessages = null;
        if (isSuccess(response)) {
            JSONObject objBody = new JSONObject(response);
            JSONArray array = objBody.optJSONArray("data");
            squareMessages = new ArrayList<SquareMessage>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for a non-object element, which is skipped rather
                    // than failing the parse as getJSONObject would.
                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    JSONObject messageObj = obj.optJSONObject("message");
                    // A wrapper without a message object is dropped even if it has a video. For
                    // example, data with three wrappers, one of them lacking message, gives two
                    // messages.
                    if (messageObj != null) {
                        SquareMessage squareMessage = new SquareMessage();
                        ReflectionUtils.fromJson(messageObj, squareMessage);

                        JSONObject videoObj = obj.optJSONObject("video");
                        if (videoObj != null) {
                            SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
                            ReflectionUtils.fromJson(videoObj, squareVideoInfo);
                            squareMessage.video = squareVideoInfo;
                        }
                        squareMessages.add(squareMessage);
                    }
                }
            }
        }
        return squareMessages;
    }

}
