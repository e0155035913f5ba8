package com.videogo.eventbus;

/**
 * The cameras of the account finished loading; resultCode 0 means they loaded.
 */
public class CameraDoneEvent {
    public int resultCode;

    public CameraDoneEvent(byte resultCode) {
        this.resultCode = resultCode;
    }
}
