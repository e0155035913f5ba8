/*
 * Parses the square channel list reply into a list of SquareChannel, one per element of the data
 * array, each filled by ReflectionUtils.fromJson. The result is null when isSuccess rejects the
 * response and empty when data is missing or not an array.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareChannel;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场频道列表
 */
public class GetSquareChannelListResp extends BaseResponse {
    public GetSquareChannelListResp() {
        requestCode = 5100;
    }

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        List<SquareChannel> channels = null;
        if (isSuccess(response)) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            channels = new ArrayList<SquareChannel>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object, so
                    // one bad entry fails the whole list.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    SquareChannel channel = new SquareChannel();
                    ReflectionUtils.fromJson(obj, channel);
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

}
