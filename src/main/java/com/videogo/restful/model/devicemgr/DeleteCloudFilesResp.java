/*
 * Converts a cloud-file delete reply into a DeleteCloudRespInfo that carries the result code and,
 * on failure, the error details and the ids that could not be deleted.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.resp.DeleteCloudRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCloudFilesResp extends BaseResponse {
    public DeleteCloudFilesResp() {
        msgType = 4207;
    }

    @Override
    public final Object parse(String result) throws JSONException {
        DeleteCloudRespInfo deleteCloudRespInfo = new DeleteCloudRespInfo();
        try {
            // The exception is caught rather than propagated, so a failed delete still produces a
            // result object with its description and error code.
            checkResult(result);
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            deleteCloudRespInfo.setDesc(e.getResultDes());
            deleteCloudRespInfo.setErrorCode(e.getErrorCode());
        }
        // Read after checkResult has run; any nonzero code makes the "failIds" array mandatory,
        // and if it is absent a JSONException is thrown.
        deleteCloudRespInfo.setResultCode(getResultCode());
        if (getResultCode() != 0) {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray failIds = jsonObject.getJSONArray("failIds");
            int length = failIds.length();
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                String failID = failIds.optString(i);
                list.add(failID);
            }
            deleteCloudRespInfo.setFailids(list);
        }

        return deleteCloudRespInfo;
    }
}
