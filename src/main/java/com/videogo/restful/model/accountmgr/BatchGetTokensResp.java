/*
 * Turns a successful reply into a list of token strings. checkResult throws VideoGoNetSDKException
 * on any nonzero result code, so only a success reaches the code that builds the list.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The batch of stream tokens, from "tokens".
 */
public class BatchGetTokensResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<String> items = new ArrayList<String>();
            // The reply is parsed a second time here. A missing "tokens" array yields an empty
            // list, not null; for example, tokens ["a","b"] give the list [a, b].
            JSONArray array = new JSONObject(result).optJSONArray("tokens");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.getString(i));
                }
            }
            return items;
        }
        return null;
    }
}
