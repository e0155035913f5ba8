/*
 * Holds the result of a login: session id, user id, authentication type, HTTPS flag, area and HTTP
 * domains, and several int flags. LoginResp fills the @JsonField-annotated fields from the reply
 * object with ReflectionUtils.fromJson. It then builds the nested user record and the terminal
 * list itself and stores them through setUserInfo and setBindTerminalList.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

import unnamed.JsonField;

public class LoginRespData {
    @JsonField(name = "sessionId")
    private String sessionId;
    @JsonField(name = "userId")
    private String userId;
    private UserDto userInfo;
    @JsonField(name = "authType")
    private String authType;
    @JsonField(name = "https")
    private int https;
    @JsonField(name = "areaDomain")
    private String areaDomain;
    @JsonField(name = "httpDomain")
    private String httpDomain;
    @JsonField(name = "cloudserviceShield")
    private int cloudserviceShield;
    @JsonField(name = "userBindType")
    private int userBindType;
    @JsonField(name = "bindTerminal")
    private int bindTerminal;
    @JsonField(name = "openTerminal")
    private int openTerminal;
    /**
     * Also unannotated; after LoginResp parses a reply this is a non-null list, empty when
     * "bindTerminalList" is absent.
     */
    private List<BindTerminal> bindTerminalList;

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public UserDto getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserDto userInfo) {
        this.userInfo = userInfo;
    }

    public String getAuthType() {
        return authType;
    }

    public int getHttps() {
        return https;
    }

    public String getAreaDomain() {
        return areaDomain;
    }

    public String getHttpDomain() {
        return httpDomain;
    }

    public int getCloudserviceShield() {
        return cloudserviceShield;
    }

    public int getUserBindType() {
        return userBindType;
    }

    public int getBindTerminal() {
        return bindTerminal;
    }

    public int getOpenTerminal() {
        return openTerminal;
    }

    public List<BindTerminal> getBindTerminalList() {
        return bindTerminalList;
    }

    public void setBindTerminalList(List<BindTerminal> bindTerminalList) {
        this.bindTerminalList = bindTerminalList;
    }
}
