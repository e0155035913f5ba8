/*
 * Turns a server reply into one VodInfo, built from the reply's "videoRecord" object and filled
 * through ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.VodInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVodInfoResp extends BaseResponse {

    /**
     * This field is kept between calls. A rejected or record-less reply therefore returns whatever
     * an earlier parse on this instance stored, or null on a fresh instance.
     */
    private VodInfo mVodInfo = null;

    public GetVodInfoResp() {
        this.requestCode = 4566;
    }

    @Override
    public final Object parseResponse(String result) throws VideoGoNetSDKException, JSONException {
        if (!isSuccess(result)) {
            return mVodInfo;
        }
        else {
            JSONObject json = new JSONObject(result);

            // optJSONObject gives null when "videoRecord" is absent or is not an object, and the
            // field is then left unchanged.
            JSONObject jObjectInfo = json.optJSONObject( "videoRecord");
            if (null != jObjectInfo) {
                //1.1 解析数据
                mVodInfo = new VodInfo();
                ReflectionUtils.fromJson(jObjectInfo, mVodInfo);
            }
            return mVodInfo;
        }
    }
}
