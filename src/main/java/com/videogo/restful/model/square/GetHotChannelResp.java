/*
 * Parses the hot channel reply into a HotChannelInfo holding the server's currentTime and a list
 * of SquareVideoInfo, which parseVideoList builds from the data array. Returns null when isSuccess
 * rejects the response.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.HotChannelInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门频道响应数据
 */
public class GetHotChannelResp extends BaseResponse {
	public GetHotChannelResp() {
		requestCode = 4202;
	}

	@Override
	public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
		HotChannelInfo videoList = null;
		if (isSuccess(response)) {
			JSONObject objResponse = new JSONObject(response);
			videoList = new HotChannelInfo();
			// getLong throws JSONException when currentTime is missing, so such a reply fails
			// before any video is read.
			videoList.setCurrentTime(objResponse.getLong("currentTime"));

            JSONArray jsonArray = objResponse.optJSONArray("data");
			videoList.setmSquareVideoInfoList(parseVideoList(jsonArray));
		}
		return videoList;
	}

	/**
	 * Fills one SquareVideoInfo per array element via ReflectionUtils.fromJson. A null array gives
	 * an empty list, and a non-object element throws JSONException.
	 */
	private static List<SquareVideoInfo> parseVideoList(JSONArray jsonArray) throws JSONException {
		List<SquareVideoInfo> videoInfoList = new ArrayList<SquareVideoInfo>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objVideo = jsonArray.getJSONObject(i);
				SquareVideoInfo dInfo = new SquareVideoInfo();
				ReflectionUtils.fromJson(objVideo, dInfo);
				videoInfoList.add(dInfo);
			}
		}
		return videoInfoList;
	}

}
