package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * A record file on the device's storage card: when it starts (startTime) and ends (stopTime),
 * whether it is encrypted (crypt, 0 for no) and the checksum of its key (keyChecksum).
 */
public class RemoteFileInfo {
    public Calendar startTime;
    public Calendar stopTime;
    public int crypt;
    public String keyChecksum;
}
