package com.videogo.eventbus;

/**
 * A page of devices finished loading; allLoaded tells whether it was the last one.
 */
public class UpdateDeviceDoneEvent {
    public boolean allLoaded;

    public UpdateDeviceDoneEvent(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }
}
