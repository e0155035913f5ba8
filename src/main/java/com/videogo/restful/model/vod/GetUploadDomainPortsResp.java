/*
 * Copies the domain and port strings found in the "serverInfo" object of a successful response
 * into a String map keyed by the same names. A rejected response returns null.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUploadDomainPortsResp extends BaseResponse{

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        Map<String, String> map = null;
        if (isSuccess(response)) {
            // getJSONObject throws JSONException when "serverInfo" is missing or not an object.
            JSONObject json = new JSONObject(response).getJSONObject("serverInfo");
            map = new HashMap<String, String>();
            if (json != null) {
                // Only keys present in serverInfo are put, so an empty map means none of the three
                // keys was sent.
                if (json.has("domain")) {
                    map.put("domain", json.getString("domain"));
                }
                if (json.has("httpPort")) {
                    map.put("httpPort", json.getString("httpPort"));
                }
                if (json.has("httspPort")) {
                    map.put("httspPort", json.getString("httspPort"));
                }

            }
        }

        return map;
    }
}
