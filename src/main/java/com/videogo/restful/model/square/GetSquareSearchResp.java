/*
 * Parses a search reply into a SearchResultInfo holding the server's currentTime and the videos
 * from data.records, each a SquareVideoInfo that parseVideoList fills with
 * ReflectionUtils.fromJson. Returns null when isSuccess rejects the response.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SearchResultInfo;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索响应数据
 */
public class GetSquareSearchResp extends BaseResponse {
	public GetSquareSearchResp() {
		requestCode = 4202;
	}

	@Override
	public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
		SearchResultInfo videoList = null;
		if (isSuccess(response)) {
			JSONObject objResponse = new JSONObject(response);
			videoList = new SearchResultInfo();
			videoList.setCurrentTime(objResponse.getLong("currentTime"));

            // data is read as text with getString and then parsed again as an object; a missing
            // data key, or text that is not a JSON object, throws JSONException.
            JSONObject dataJsonObj = new JSONObject(objResponse.getString("data"));
            JSONArray jsonArray = dataJsonObj.optJSONArray("records");
			videoList.setmSquareVideoInfoList(parseVideoList(jsonArray));
		}
		return videoList;
	}

	/**
	 * A missing records array gives an empty list rather than null.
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
