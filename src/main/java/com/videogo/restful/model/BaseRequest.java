package com.videogo.restful.model;

import com.videogo.restful.bean.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Turns a request bean into the form pairs that ApiClient posts. The public parameters come
 * first; the session id must be the first pair.
 */
public abstract class BaseRequest {
    protected List<NameValuePair> nvps = new ArrayList<NameValuePair>();

    public abstract List<NameValuePair> buidParams(BaseInfo info);

    protected void addPublicParams(BaseInfo info) {
        nvps.add(new BasicNameValuePair("sessionId", info.getSessionId()));
    }
}
