/*
 * Keeps an in-memory list of MemoryChannel entries that mirrors the memory-channel rows in the
 * database, as a single instance built on the first getInstance call. The constructor loads the
 * rows and then registers a ChannelListener with LocalDeviceManager3, so building this instance
 * also builds the device manager if it does not exist yet. Entries with sourceType 0 are keyed by
 * deviceId, channelType and channelNo, entries with sourceType 1 by serial and channelNo;
 * findChannel uses these keys and add refuses a match. clear and the bulk removals delete database
 * rows first and change the list only when that succeeds, and every list access is synchronized on
 * channels.
 */
package unnamed;

import android.text.TextUtils;

import com.elvoro.iVMS.database.bean.DBMemoryChannel;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.ArrayList;

public final class MemoryChannelManager implements MemoryChannelStore2 {

    private static MemoryChannelManager instance = null;
    /**
     * Cached entries; their rowId values come from database inserts or loaded rows.
     */
    private final ArrayList<MemoryChannel> channels = new ArrayList<>();

    /**
     * When LocalDeviceManager3.updateChannelAndNotify reports a channel that is no longer shown
     * (showPreview false), the matching sourceType 0 entry is dropped from memory only; its
     * database row stays. Shown channels are ignored.
     */
    private MemoryChannelManager() {
        loadChannels();
        LocalDeviceManager3.getInstance().setChannelListener(new LocalDeviceManager2.ChannelListener() {
            @Override
            public void onChannelChanged(LocalChannel channel) {
                if (channel == null) {
                    return;
                }
                if(channel.showPreview){
                    return;
                }
                synchronized (channels){
                    // A LocalChannel's channelId holds its device id, so it is compared with
                    // deviceId and channelIndex with channelType; only the first match is removed.
                    MemoryChannel result = null;
                    for (int i = 0; i < channels.size(); i++) {
                        MemoryChannel tmp = channels.get(i);
                        if (0 == tmp.sourceType && tmp.deviceId == channel.channelId && tmp.channelType == channel.channelIndex && tmp.channelNo == channel.channelNumber) {
                            result = tmp;
                            break;
                        }
                    }
                    if (result != null) {
                        channels.remove(result);
                    }
                }

            }
        });
    }

    public static synchronized MemoryChannelStore2 getInstance() {
        if (instance == null) {
            instance = new MemoryChannelManager();
        }

        return instance;
    }

    @Override
    public final boolean addAll(ArrayList<MemoryChannel> mcs) {
        // The list and the database table are both emptied first, so the input replaces
        // everything; an empty input just clears and returns true.
        synchronized (channels) {
            channels.clear();
            DatabaseManager.getInstance().clearMemoryChannels();
            if (!mcs.isEmpty()) {
                for (MemoryChannel mc : mcs) {
                    boolean success = add(mc);
                    if (!success) {
                        // The first failure stops the loop: entries added before it stay stored,
                        // later ones are not added, and a repeated entry in the input fails with
                        // 5607.
                        return false;
                    }
                }
            }

            return true;
        }

    }

    @Override
    public final boolean add(MemoryChannel channel) {
        synchronized (channels) {
            boolean success = false;
            if (channel == null) {
                AppErrorManager.getInstance().setLastError(5606);
            } else {
                // An entry that findChannel already matches fails with 5607 and is not inserted.
                if (findChannel(channel) != null) {
                    AppErrorManager.getInstance().setLastError(5607);
                } else {
                    long id = DatabaseManager.getInstance().insertMemoryChannel(channel.toDatabaseBean());
                    // A negative id means the insert failed; no error code is set then. The stored
                    // rowId is what remove matches on later.
                    if (id >= 0) {
                        channel.rowId = id;
                        channels.add(channel);
                        success = true;
                    }
                }
            }
            return success;
        }
    }

    @Override
    public final boolean update(MemoryChannel channel) {
        if (channel == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }

        // Database only; the cached entry is not changed here.
        return DatabaseManager.getInstance().updateMemoryChannel(channel.toDatabaseBean());
    }

    @Override
    public final int getCount() {
        synchronized (channels) {
            return channels.size();
        }
    }

    @Override
    public final boolean remove(MemoryChannel channel) {
        synchronized (channels) {
            // A negative rowId marks an entry that was never inserted and is refused with 5606.
            if (channel == null || channel.rowId < 0) {
                AppErrorManager.getInstance().setLastError(5606);
                return false;
            }
            MemoryChannel localChannel = null;
            // The loop does not stop at a match, so if rowIds repeated the last one would be
            // chosen.
            for (MemoryChannel tmp : channels) {
                if (tmp.rowId == channel.rowId) {
                    localChannel = tmp;
                }
            }

            if (localChannel != null) {
                DatabaseManager.getInstance().deleteMemoryChannel(localChannel.rowId);
                channels.remove(localChannel);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean clear() {
        synchronized (channels) {
            // The list is cleared only after the table was, so a failed database clear leaves both
            // as they were.
            boolean success = DatabaseManager.getInstance().clearMemoryChannels();
            if (success) {
                channels.clear();
            }

            return success;
        }
    }

    @Override
    public final ArrayList<MemoryChannel> getChannels() {
        synchronized (channels) {
            // Shallow copy: the list is separate but the MemoryChannel objects are shared.
            return (ArrayList<MemoryChannel>) channels.clone();
        }
    }

    @Override
    public final MemoryChannel findChannel(MemoryChannel channel) {
        synchronized (channels) {
            for (MemoryChannel tmp : channels) {
                // Entries of a different sourceType never match; sourceType values other than 0
                // and 1 never match at all.
                if (tmp.sourceType != channel.sourceType) {
                    continue;
                }

                if (0 == tmp.sourceType) {
                    if (tmp.deviceId == channel.deviceId && tmp.channelType == channel.channelType && tmp.channelNo == channel.channelNo) {
                        return tmp;
                    }
                } else if (1 == tmp.sourceType) {
                    if (tmp.serial.equals(channel.serial) && tmp.channelNo == channel.channelNo) {
                        return tmp;
                    }
                }
            }

            return null;
        }
    }

    @Override
    public final boolean removeByDeviceId(long userId) {
        synchronized (channels) {
            // The parameter is compared with deviceId of sourceType 0 entries only;
            // LocalDeviceManager3.deleteDevice calls this when a device is removed.
            if (userId < 0) {
                AppErrorManager.getInstance().setLastError(5606);
                return false;
            }

            boolean success = DatabaseManager.getInstance().deleteMemoryChannelsByDevice(userId);
            if (success) {
                ArrayList<MemoryChannel> channelArrayList = new ArrayList<>();
                for (MemoryChannel tmp : channels) {
                    if (tmp.sourceType == 0 && tmp.deviceId == userId) {
                        channelArrayList.add(tmp);
                    }
                }
                if (channelArrayList.size() > 0) {
                    channels.removeAll(channelArrayList);
                }
                // True after a successful database delete even when no cached entry matched.
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean removeBySerial(String serialNumber) {
        synchronized (channels) {
            if (TextUtils.isEmpty(serialNumber)) {
                AppErrorManager.getInstance().setLastError(5606);
                return false;
            }
            // Only sourceType 1 entries with this exact serial leave the list once the database
            // delete succeeds.
            boolean success = DatabaseManager.getInstance().deleteMemoryChannelsBySerial(serialNumber);
            if (success) {
                ArrayList<MemoryChannel> channelArrayList = new ArrayList<>();
                for (MemoryChannel tmp : channels) {
                    if (tmp.sourceType == 1 && serialNumber.equals(tmp.serial)) {
                        channelArrayList.add(tmp);
                    }
                }
                if (channelArrayList.size() > 0) {
                    channels.removeAll(channelArrayList);
                }
            } else {
                return false;
            }

            return true;
        }
    }

    @Override
    public final boolean removeNetworkChannels() {
        synchronized (channels) {
            // Removes every sourceType 1 entry, from the database first and then from the list.
            boolean success = DatabaseManager.getInstance().deleteNetworkMemoryChannels();
            if (success) {
                ArrayList<MemoryChannel> tmChannels = new ArrayList<>();
                for (MemoryChannel tmp : channels) {
                    if (tmp.sourceType == 1) {
                        tmChannels.add(tmp);
                    }
                }
                if (tmChannels.size() > 0) {
                    channels.removeAll(tmChannels);
                }
            } else {
                return false;
            }

            return true;
        }
    }

    private void loadChannels() {
        synchronized (channels) {
            ArrayList<DBMemoryChannel> bean = DatabaseManager.getInstance().queryMemoryChannels();
            // A null or empty query leaves the list as it is, which is empty at construction.
            if (bean != null && !bean.isEmpty()) {
                channels.clear();
                for (DBMemoryChannel memoryChannel : bean) {
                    MemoryChannel tmp = new MemoryChannel();
                    tmp.sourceType = memoryChannel.sourceType;
                    tmp.channelType = memoryChannel.channelType;
                    tmp.deviceId = memoryChannel.deviceId;
                    tmp.serial = memoryChannel.serial;
                    tmp.channelNo = memoryChannel.channelNo;
                    // rowId is kept so remove can match loaded entries.
                    tmp.rowId = memoryChannel.rowId;
                    tmp.windowIndex = memoryChannel.windowIndex;
                    channels.add(tmp);
                }
            }
        }

    }
}
