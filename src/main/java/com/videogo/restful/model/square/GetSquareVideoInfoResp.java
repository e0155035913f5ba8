/*
 * Parses one SquareVideoInfo from the "data" object of a successful response, with requestCode set
 * to 5105.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareVideoInfoResp extends BaseResponse {

    public GetSquareVideoInfoResp() {
        super();
        requestCode = 5105;
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        SquareVideoInfo squareVideoInfo = null;
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // Without a "data" object the result is null, the same as for a rejected response, so
            // callers cannot tell the two apart from the return value.
            if (data != null) {
                squareVideoInfo = new SquareVideoInfo();

                ReflectionUtils.fromJson(data, squareVideoInfo);
            }
        }

        return squareVideoInfo;
    }
}
