/*
 * Holds the state shared by every channel type: identity numbers, display name, stream settings,
 * playback search results, and flags for recording and sound. The start and end times live in
 * Calendar objects owned by the channel. Their setters copy only the millisecond value, so a
 * caller's Calendar can change later without affecting the channel. Record segments pile up
 * through addRecordSegments and are read back as a shallow copy.
 */
package com.elvoro.iVMS.entity.channel;

import java.util.Calendar;
import java.util.LinkedList;

import unnamed.TimeRange;

public abstract class BaseChannel {
    private int refCount = 0;
    public long channelId = -1;

    public String deviceId = null;
    public String channelName = "";
    public int channelNumber = -1;
    public int channelIndex = 0;
    private int quality = 1;
    public int streamType = 255;
    public boolean searchCancelled = false;
    public final LinkedList<TimeRange> recordSegments = new LinkedList<TimeRange>();
    private final Calendar startTime = Calendar.getInstance();
    public final Calendar endTime = Calendar.getInstance();

    public boolean recording = false;
    public boolean liveSoundEnabled = true;

    private boolean busy = false;

    public long lastPlayTime = 0;
    public boolean singleWindowMode = false;
    public boolean soundEnabled = true;

    public BaseChannel() {
    }

    public BaseChannel(long channelId, String channelName, int channelIndex, int channelNumber) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelIndex = channelIndex;
        this.channelNumber = channelNumber;
    }

    /**
     * Decrements the reference count, clamping it at zero, and sets busy exactly when references
     * remain; for example, a count of 1 becomes 0 and clears busy.
     */
    public final synchronized void release() {
        refCount--;
        if (refCount < 0)
            refCount = 0;
        if (refCount > 0)
            busy = true;
        else
            busy = false;
    }

    public final void setStartTime(Calendar t) {
        startTime.setTimeInMillis(t.getTimeInMillis());
    }

    public final void setEndTime(Calendar t) {
        endTime.setTimeInMillis(t.getTimeInMillis());
    }

    public void setQuality(int q) {
        quality = q;
    }

    public int getQuality() {
        return quality;
    }

    public final void addRecordSegments(LinkedList<TimeRange> segments) {
        recordSegments.addAll(segments);
    }

    public final LinkedList<TimeRange> copyRecordSegments() {
        return (LinkedList<TimeRange>) recordSegments.clone();
    }
}
