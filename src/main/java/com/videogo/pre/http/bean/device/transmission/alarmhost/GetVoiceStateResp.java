package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;

/**
 * Sound of an alarm host: soundEnable 0 means the host has no sound switch, soundStatus 1 means
 * the sound is on.
 */
public class GetVoiceStateResp extends BaseAlarmHostResp {
    public int soundEnable;
    public int soundStatus;

    public int getSoundEnable() {
        return soundEnable;
    }

    public int getSoundStatus() {
        return soundStatus;
    }

    public void setSoundStatus(int soundStatus) {
        this.soundStatus = soundStatus;
    }
}
