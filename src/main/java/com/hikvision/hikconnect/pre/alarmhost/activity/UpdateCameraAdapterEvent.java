/*
 * Event holding a name and a channel number; the empty constructor leaves name null and channel 0.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

public class UpdateCameraAdapterEvent {
    public String name;
    public int channel;

    public UpdateCameraAdapterEvent() {
    }

    public UpdateCameraAdapterEvent(String name, int channel) {
        this.name = name;
        this.channel = channel;
    }
}
