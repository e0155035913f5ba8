/*
 * Copies six integer status fields from the top level of a successful reply into a DevStatus,
 * returning null when checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.resp.DevStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDevStatusResp extends BaseResponse {
    public GetDevStatusResp() {
        msgType = 4203;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            JSONObject jsonObject = new JSONObject(result);
            DevStatus devStatus = new DevStatus();
            // optInt returns 0 for a missing or non-numeric key, so an absent field reads the same
            // as a reported 0.
            devStatus.setDefence(jsonObject.optInt("defence"));
            devStatus.setDiskStatus(jsonObject.optInt("diskStatus"));
            devStatus.setOnlineStatus(jsonObject.optInt("onlineStatus"));
            devStatus.setPrivateStatus(jsonObject.optInt("privateStatus"))
            ;devStatus.setUpgradeProgress(jsonObject.optInt("upgradeProgress"));
           devStatus.setUpgradeStatus(jsonObject.optInt("upgradeStatus"));
            return devStatus;
        }
        return null;
    }
}
