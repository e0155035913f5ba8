package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * A record file on the device's storage card: when it starts (b) and ends (c), whether it is
 * encrypted (f, 0 for no) and the checksum of its key (g).
 */
public class RemoteFileInfo {
    public Calendar startTime;
    public Calendar stopTime;
    public int crypt;
    public String keyChecksum;
}
