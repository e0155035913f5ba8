package com.videogo.restful.bean;

import unnamed.CloudApi;
import unnamed.HttpParam;

/**
 * Base of every request sent to the cloud REST server. It carries the session the request is
 * made in, which is the current session unless a caller sets another.
 */
public class BaseInfo {
    @HttpParam(name = "sessionId")
    private String sessionId = CloudApi.getInstance().sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
