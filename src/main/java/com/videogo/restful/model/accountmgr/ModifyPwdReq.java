/*
 * Builds the form parameters for a password change. The shared public parameters come first, then
 * the old and new passwords taken from a ModifyPwdInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ModifyPwdInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModifyPwdReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // A null info or any other BaseInfo type fails this check, so only the public parameters
        // are returned.
        if (info instanceof ModifyPwdInfo) {
            ModifyPwdInfo modifyPwdInfo = (ModifyPwdInfo) info;
            nvps.add(new BasicNameValuePair("oldPassword", modifyPwdInfo.getOldPassword()));
            nvps.add(new BasicNameValuePair("newPassword", modifyPwdInfo.getNewPassword()));
        }
        return nvps;
    }
}
