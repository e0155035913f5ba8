/*
 * Parses a login reply in three passes over one JSON object: the top-level keys go into
 * LoginRespData, the "userInfo" object into a UserDto, and each "bindTerminalList" element into a
 * BindTerminal. checkResult runs first and throws on a nonzero result code, so this data is built
 * only for a success.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.bean.resp.LoginRespData;
import com.videogo.restful.bean.resp.UserDto;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session and account of a login: the reply itself, its "userInfo" object and its
 * "bindTerminalList" array.
 */
public class LoginResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            JSONObject json = new JSONObject(result);
            LoginRespData loginRespData = new LoginRespData();
            ReflectionUtils.fromJson(json, loginRespData);

            // Without a "userInfo" object the user record stays null.
            JSONObject userInfo = json.optJSONObject("userInfo");
            if (userInfo != null) {
                UserDto userDto = new UserDto();
                ReflectionUtils.fromJson(userInfo, userDto);
                loginRespData.setUserInfo(userDto);
            }

            JSONArray terminals = json.optJSONArray("bindTerminalList");
            // The list is created outside the null check, so LoginRespData always receives a list,
            // empty when the array is missing; for example, two array elements give two
            // BindTerminal entries.
            List<BindTerminal> bindTerminals = new ArrayList<BindTerminal>();
            if (terminals != null) {
                for (int i = 0; i < terminals.length(); i++) {
                    BindTerminal bindTerminal = new BindTerminal();
                    ReflectionUtils.fromJson(terminals.getJSONObject(i), bindTerminal);
                    bindTerminals.add(bindTerminal);
                }
            }
            loginRespData.setBindTerminalList(bindTerminals);
            return loginRespData;
        }
        return null;
    }
}
