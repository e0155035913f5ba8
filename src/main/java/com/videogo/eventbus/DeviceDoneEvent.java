package com.videogo.eventbus;

/**
 * The devices of the account finished loading; resultCode 0 means they loaded.
 */
public class DeviceDoneEvent {
    public int resultCode;

    public DeviceDoneEvent(byte resultCode) {
        this.resultCode = resultCode;
    }
}
