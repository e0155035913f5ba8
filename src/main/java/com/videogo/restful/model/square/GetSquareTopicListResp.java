/*
 * Turns a successful JSON response into a list of SquareTopic beans, one for each element of the
 * top-level "data" array, each filled by ReflectionUtils.fromJson. The constructor sets the
 * inherited requestCode to 5101 before parse runs.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareTopic;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareTopicListResp extends BaseResponse {

    public GetSquareTopicListResp() {
        super();
        requestCode = 5101;
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        List<SquareTopic> topic_list = null;

        if (isSuccess(response)) {

            // optJSONArray yields null when "data" is missing or not an array, so that case
            // returns an empty list rather than null.
            JSONArray topicListArray = new JSONObject(response).optJSONArray("data");
            topic_list = new ArrayList<SquareTopic>();

            if (topicListArray != null) {
                for (int i = 0; i < topicListArray.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which ends the whole parse.
                    JSONObject topicObject = topicListArray.getJSONObject(i);

                    SquareTopic squareTopic = new SquareTopic();

                    ReflectionUtils.fromJson(topicObject, squareTopic);

                    topic_list.add(squareTopic);

                }
            }
        }

        // Null only when isSuccess rejects the response.
        return topic_list;
    }
}
