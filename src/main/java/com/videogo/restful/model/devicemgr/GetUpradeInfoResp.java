/*
 * Builds an UpgradeData from a successful reply, pairing one VersionItem per entry of
 * "deviceVersions" with an FtpInfo read from "ftpInfo". Fields are copied by key through explicit
 * setters rather than by reflection, so each JSON name is tied to its setter here. Null is
 * returned when checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.resp.FtpInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUpradeInfoResp extends BaseResponse {
    public GetUpradeInfoResp() {
        msgType = 4211;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        UpgradeData upgradeData = null;
        if (checkResult(result)) {
            JSONObject jsonObject = new JSONObject(result);
            upgradeData = new UpgradeData();
            // Both "deviceVersions" and "ftpInfo" are required: getJSONArray and getJSONObject
            // throw JSONException if either is absent, and no partial UpgradeData is returned.
            JSONArray deviceVersions = jsonObject.getJSONArray("deviceVersions");
            List<VersionItem> versionItems = new ArrayList<VersionItem>();
            for (int i = 0; i < deviceVersions.length(); i++) {
                JSONObject item = deviceVersions.getJSONObject(i);
                VersionItem versionItem = new VersionItem();
                // Within an entry every field is optional; missing strings become empty and a
                // missing size becomes 0.
                versionItem.setDesc(item.optString("desc"));
                versionItem.setInterimMd5(item.optString("interimMd5"));
                versionItem.setInterimUrl(item.optString("interimUrl"));
                versionItem.setInterimVersion(item.optString("interimVersion"));
                versionItem.setMd5(item.optString("md5"));
                versionItem.setModel(item.optString("model"));
                versionItem.setSize(item.optInt("size"));
                versionItem.setUrl(item.optString("url"));
                versionItem.setVersion(item.optString("version"));
                versionItem.setVersion17(item.optString("version17"));
                versionItems.add(versionItem);
            }
            upgradeData.setVersionItems(versionItems);
            JSONObject ftpInfo = jsonObject.getJSONObject("ftpInfo");
            FtpInfo fi = new FtpInfo();
            fi.setAddr(ftpInfo.optString("addr"));
            fi.setDomain(ftpInfo.optString("domain"));
            fi.setPassword(ftpInfo.optString("password"));
            fi.setPath(ftpInfo.optString("path"));
            fi.setPort(ftpInfo.optInt("port"));
            // The JSON key is lowercase "username" while the setter is setUserName, so renaming
            // either side breaks the mapping.
            fi.setUserName(ftpInfo.optString("username"));
            upgradeData.setFtpinfo(fi);
        }
        return upgradeData;
    }
}
