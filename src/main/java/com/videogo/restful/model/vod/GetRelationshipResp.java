/*
 * Returns the top-level "relationship" integer of a successful response, or 0 when isSuccess
 * rejects the response. The four public constants name the values 1 through 4, and parse does not
 * use them.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRelationshipResp extends BaseResponse {

    public static int RELATIONSHIP_TYPE_ONE = 1;
    public static int RELATIONSHIP_TYPE_TWO = 2;
    public static int RELATIONSHIP_TYPE_THREE = 3;
    public static int RELATIONSHIP_TYPE_FOUR = 4;

    public GetRelationshipResp() {
        super();
        requestCode = 4566;
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        int type = 0;
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            // optInt also yields 0 when the key is missing, matching the result for a rejected
            // response.
            type = json.optInt("relationship");
        }
        return type;
    }
}
