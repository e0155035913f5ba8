/*
 * Parses the hot banner reply into a list of HotBannerItem. Each item is filled by
 * ReflectionUtils.fromJson, and its video field, which holds JSON text, is parsed again into a
 * SquareVideoInfo that is attached to the item. The list is null when isSuccess rejects the
 * response and empty when data is missing.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.HotBannerItem;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotBannerResp extends BaseResponse {
    public GetHotBannerResp() {
        requestCode = 4202;
    }

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        List<HotBannerItem> hotBannerItems = null;
        if (isSuccess(response)) {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            hotBannerItems = parseBanners(jsonArray);
        }
        return hotBannerItems;
    }

    /**
     * One item per element, in array order; a null array gives an empty list.
     */
    private static List<HotBannerItem> parseBanners(JSONArray jsonArray) throws JSONException {
        List<HotBannerItem> banners = new ArrayList<HotBannerItem>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                HotBannerItem item = new HotBannerItem();
                ReflectionUtils.fromJson(jsonArray.getJSONObject(i), item);

                // 解析视频信息
                if (item.getVideo() != null && !item.getVideo().equals("null")) {
                    // Runs only when the video text is present and is not the literal null. Text
                    // that is not a JSON object makes this constructor throw JSONException, which
                    // aborts the whole list.
                    JSONObject videoJson = new JSONObject(item.getVideo());
                    SquareVideoInfo videoInfo = new SquareVideoInfo();
                    ReflectionUtils.fromJson(videoJson, videoInfo);
                    item.setSquareVideoInfo(videoInfo);
                }
                banners.add(item);
            }
        }
        return banners;
    }

}
