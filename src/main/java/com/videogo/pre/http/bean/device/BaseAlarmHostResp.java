package com.videogo.pre.http.bean.device;

/**
 * Answer of an alarm host to a passed-through command; rc 1 is success, any other value is the
 * host's error code.
 */
public class BaseAlarmHostResp {
    public int rc;
}
