package com.videogo.pre.model.user;

import com.videogo.restful.bean.resp.UserDto;

/**
 * What a successful login returns: the new session and the account's user record.
 */
public class LoginInfo {

    private String sessionId;
    private UserDto userDto;

    public String getSessionId() {
        return sessionId;
    }

    public UserDto getUserDto() {
        return userDto;
    }
}
