/*
 * Parses a successful reply's "playLists" array into a list of VodInfo, one entry per element in
 * array order; a reply that isSuccess rejects yields null.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.VodInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVodListResp  extends BaseResponse {

    @Override
    public final Object parseResponse(String result) throws VideoGoNetSDKException, JSONException {
        if (!isSuccess(result)) {
            return null;
        } else {
            JSONObject json = new JSONObject(result);
            // getJSONArray throws JSONException when "playLists" is missing or is not an array,
            // and PaserProxy.parse then reports code 99993.
            return toVodList(json.getJSONArray("playLists"));
        }
    }


    /**
     * 将JSONarray转化为List
     * @param jsonarray jsonarray
     * @throws JSONException json解析异常
     * @return VodInfo集合
     */
    private static List<VodInfo> toVodList(JSONArray jsonarray) throws JSONException {
        // Each element gets a fresh VodInfo filled by ReflectionUtils.fromJson, so an empty array
        // gives an empty list, not null.
        List<VodInfo> array = new ArrayList<VodInfo>();
        if (jsonarray != null) {
            for (int i = 0; i < jsonarray.length(); i++) {
                VodInfo info = new VodInfo();
                ReflectionUtils.fromJson(jsonarray.getJSONObject(i), info);
                array.add(info);
            }
        }
        return array;
    }
}
