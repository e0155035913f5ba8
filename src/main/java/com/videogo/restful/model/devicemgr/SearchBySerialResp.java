/*
 * Turns an accepted serial-search reply into a SearchDevice, or into null when checkResult rejects
 * it.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.resp.SearchDevice;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class SearchBySerialResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            // The SearchDevice is created empty; nothing from the reply string is copied into it.
            return new SearchDevice();
        }
        return null;
    }
}
