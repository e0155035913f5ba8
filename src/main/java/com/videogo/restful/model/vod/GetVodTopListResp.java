/*
 * Parses a successful reply's "videos" array into a list of VideoInfo in array order; when
 * isSuccess rejects the reply, the result is null.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.VideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVodTopListResp  extends BaseResponse {

    @Override
    public final Object parseResponse(final String result) throws VideoGoNetSDKException, JSONException {
        if (!isSuccess(result)) {
            return null;
        } else {
            JSONObject json = new JSONObject(result);
            // A missing or non-array "videos" key makes getJSONArray throw JSONException, which
            // reaches callers of PaserProxy.parse as code 99993.
            return toVideoList(json.getJSONArray("videos"));
        }
    }


    /**
     * 将JSONarray转化为List
     * @param jsonarray jsonarray
     * @throws JSONException json解析异常
     * @return VideoInfo集合
     */
    private static List<VideoInfo> toVideoList(final JSONArray jsonarray) throws JSONException {
        List<VideoInfo> array = new ArrayList<VideoInfo>();
        if (jsonarray != null) {
            // Element i becomes list entry i. getJSONObject throws if an element is not an object,
            // so one bad entry fails the whole list.
            for (int i = 0; i < jsonarray.length(); i++) {
                VideoInfo info = new VideoInfo();
                ReflectionUtils.fromJson(jsonarray.getJSONObject(i), info);
                array.add(info);
            }
        }
        return array;
    }
}
