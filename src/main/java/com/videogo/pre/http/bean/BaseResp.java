package com.videogo.pre.http.bean;

/**
 * Envelope of every reply of the cloud REST server: resultCode 0 is success, any other value is
 * the server's error code, described by resultDes.
 */
public class BaseResp {
    public int resultCode;
    public String resultDes;
}
