package com.videogo.eventbus;

/**
 * The device list changed and the camera list reloads.
 */
public class UpdateDeviceListEvent {
}
