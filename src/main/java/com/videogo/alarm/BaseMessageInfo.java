package com.videogo.alarm;

/**
 * A message that arrived by push: its type (1 alarm, 2 device, 3 system notice ...) and
 * sub-type.
 */
public class BaseMessageInfo {
    public int msgType;
    public int msgSubType;
}
