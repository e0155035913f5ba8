package com.videogo.eventbus;

/**
 * The cameras of one device (by serial) finished loading.
 */
public class MultiCameraDoneEvent {
    public String deviceId;

    public MultiCameraDoneEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
