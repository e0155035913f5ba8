/*
 * Keeps the process-wide list of remembered playback channels and maps a playback window back to
 * its entry. replaceChannels swaps in a whole new list, and updateChannelStartTime uses
 * findChannel's match to store a resume time. The list is shared state, guarded by synchronizing
 * on the list itself.
 */
package com.elvoro.iVMS.manager.memoryChannel;

import com.elvoro.iVMS.entity.PlaybackMemoryChannel;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.AppErrorManager;
import unnamed.TimeRange;

public class PlaybackMemoryChannelManager {
    private static PlaybackMemoryChannelManager instance = null;

    public static synchronized PlaybackMemoryChannelManager getInstance() {
        if (instance == null) {
            instance = new PlaybackMemoryChannelManager();
        }
        return instance;
    }

    public final ArrayList<PlaybackMemoryChannel> channels = new ArrayList<>();

    /**
     * Always clears the old entries first, so an empty input leaves the list empty, records error
     * 5606 and returns false; a non-empty input is copied in and returns true.
     */
    public final boolean replaceChannels(ArrayList<PlaybackMemoryChannel> memoryChannels) {
        boolean ret = false;
        synchronized (channels) {
            channels.clear();
            if (memoryChannels.isEmpty()) {
                AppErrorManager.getInstance().setLastError(5606);
            } else {
                channels.addAll(memoryChannels);
                ret = true;
            }
        }

        return ret;
    }

    public final void updateChannelStartTime(WindowStruct window) {
        BaseChannel channel = window.channel;
        if (channel == null) {
            return;
        }
        PlaybackMemoryChannel memoryChannel = findChannel(window);
        if (memoryChannel == null) {
            return;
        }
        // Reads from a copy of the segments and treats the first one as the earliest recording.
        LinkedList<TimeRange> recordSegments = channel.copyRecordSegments();
        if (recordSegments == null || recordSegments.size() == 0) {
            return;
        }
        long firstRecordStartTime = recordSegments.getFirst().start.getTimeInMillis();
        // The resume point is 5 s before the last played time, clamped to the first segment's
        // start: a last play of 1,000,008,000 ms with a first start of 1,000,000,000 gives
        // 1,000,003,000, while a last play of 1,000,002,000 gives 1,000,000,000.
        long timeAfterTrim = window.channel.lastPlayTime - (5 * 1000);
        if (timeAfterTrim < firstRecordStartTime) {
            timeAfterTrim = firstRecordStartTime;
        }
        memoryChannel.startTime = timeAfterTrim;
    }

    public final PlaybackMemoryChannel findChannel(WindowStruct window) {
        PlaybackMemoryChannel ret = null;
        BaseChannel channel = window.channel;
        // The window serial is part of every match, so the same channel in two windows keeps
        // separate entries; the first match wins, and source types other than 0 and 1 never match.
        // window.channel is read for each entry of those types, which is why
        // updateChannelStartTime checks it for null first.
        int windowSerial = window.container.getWindowSerial();
        synchronized (channels) {
        for (PlaybackMemoryChannel memoryChannel : channels) {
            boolean matched = false;
            // type 0 matches by channel id and index, type 1 by device id
            if (memoryChannel.sourceType == 0) {
                if (memoryChannel.deviceId == channel.channelId
                        && memoryChannel.channelType == channel.channelIndex
                        && memoryChannel.channelNo == channel.channelNumber
                        && memoryChannel.windowIndex == windowSerial) {
                    matched = true;
                }
            } else if (memoryChannel.sourceType == 1) {
                // For type 1, memoryChannel.serial must be non-null; a null channel.deviceId
                // simply fails to match.
                if (memoryChannel.serial.equals(channel.deviceId)
                        && memoryChannel.channelNo == channel.channelNumber
                        && memoryChannel.windowIndex == windowSerial) {
                    matched = true;
                }
            }
            if (matched) {
                ret = memoryChannel;
                break;
            }
        }
        }
        return ret;
    }
}
