/*
 * Matches channel list items against stored channel records, and against each other, by identity
 * fields rather than by object reference. Type 0 (local) items match on channel number, channel
 * index and channel id, and type 1 (network) items match on device serial and channel id.
 * isInMemoryChannels checks a given list, isInPlaybackMemory checks the playback memory manager's
 * channels, and syncSelection copies one item's checked flag onto its matches.
 */
package com.elvoro.iVMS.ui.control.channel;

import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.PlaybackMemoryChannel;
import com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelGroup;
import unnamed.ChannelItem;

public class ChannelSelectedUtil {
    /**
     * Returns true at the first matching record. An empty list, or a channel type other than 0 or
     * 1, gives false. Local items compare channelIndex with the record's channelType and channelId
     * with its deviceId.
     */
    public static boolean isInMemoryChannels(ChannelItem channel, ArrayList<MemoryChannel> channelList) {
        boolean checked = false;
        for (MemoryChannel mc : channelList) {
            switch (channel.type) {
                case 0: // local channel
                    if (channel.type == mc.sourceType &&
                            channel.channelNumber == mc.channelNo &&
                            channel.channelIndex == mc.channelType &&
                            channel.channelId == mc.deviceId) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    break;
                case 1: // network channel
                    // Network channels match on serial and id alone, and the channel number plays
                    // no part.
                    if (channel.type == mc.sourceType &&
                            channel.deviceSerial.equals(mc.serial) &&
                            channel.channelId == mc.deviceId) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    break;
            }
            if (checked)
                break;
        }

        return checked;
    }

    /**
     * Uses the same matching as isInMemoryChannels, run over PlaybackMemoryChannelManager's
     * channel list.
     */
    public static boolean isInPlaybackMemory(ChannelItem channel) {
        boolean flag = false;
        for (PlaybackMemoryChannel mc : PlaybackMemoryChannelManager.getInstance().channels) {
            switch (channel.type) {
                case 0: // local channel
                    if (channel.type == mc.sourceType &&
                            channel.channelNumber == mc.channelNo &&
                            channel.channelIndex == mc.channelType &&
                            channel.channelId == mc.deviceId) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
                case 1: // network channel
                    if (channel.type == mc.sourceType &&
                            channel.deviceSerial.equals(mc.serial) &&
                            channel.channelId == mc.deviceId) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
            }
            if (flag)
                break;
        }

        return flag;
    }

    /**
     * Copies cloneItem's checked flag to every other item in formerGroups with the same identity,
     * so a channel that appears in several groups keeps one checked state. The item itself is
     * skipped by reference, and items of another type are skipped before any matching.
     */
    public static void syncSelection(ChannelItem cloneItem, List<ChannelGroup> formerGroups) {
        for (ChannelGroup g : formerGroups) {
            for (ChannelItem ich : g.channels) {
                if (ich == cloneItem) {
                    continue;
                }

                if (ich.type != cloneItem.type) {
                    continue;
                }

                switch (ich.type) {
                    case 0: // local channel
                        if (ich.type == cloneItem.type &&
                                ich.channelNumber == cloneItem.channelNumber &&
                                ich.channelIndex == cloneItem.channelIndex &&
                                ich.channelId == cloneItem.channelId) {
                            ich.checked = cloneItem.checked;
                        }
                        break;
                    case 1: // network channel
                        if (ich.type == cloneItem.type &&
                                ich.deviceSerial.equals(cloneItem.deviceSerial) &&
                                ich.channelId == cloneItem.channelId) {
                            ich.checked = cloneItem.checked;
                        }
                }

            }
        }
    }
}
