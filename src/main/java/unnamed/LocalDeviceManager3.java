/*
 * Keeps an in-memory list of local devices and their channels that mirrors the database, and
 * checks devices before they are written. A single instance is built on the first getInstance
 * call, and its constructor fills the list from DatabaseManager through loadDevices. addDevice,
 * addDevices and updateDevice apply the name, address and count rules, then write the row;
 * saveDevice also appends to the list. deleteDevice removes the row and the list entry, then
 * clears favorites, memory channels and cloud messages tied to that device. Failures set a code on
 * AppErrorManager and return false or null; the device list is guarded by lock, each listener list
 * by its own monitor.
 */
package unnamed;

import android.text.TextUtils;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;

import java.util.ArrayList;

public final class LocalDeviceManager3 implements LocalDeviceManager2 {

    /**
     * Created on the first getInstance call, which is synchronized on the class so only one
     * instance is ever built.
     */
    private static LocalDeviceManager3 instance;
    /**
     * Cached devices used for every lookup and for the duplicate name and address checks; read and
     * changed only while holding lock.
     */
    private final ArrayList<LocalDevice> devices = new ArrayList<>();
    /**
     * Notified by updateChannelName through onChannelNameChanged.
     */
    private final ArrayList<ChannelRemovedListener> channelNameListeners = new ArrayList<>();
    private final ArrayList<DeviceListener> deviceListeners = new ArrayList<>();
    private final ArrayList<ChannelListener> channelListeners = new ArrayList<>();
    private final Object lock = new Object();

    private LocalDeviceManager3() {
        // The first getInstance call therefore reads every device row and its channel rows from
        // the database.
        loadDevices();
    }

    public static synchronized LocalDeviceManager2 getInstance() {
        if (instance == null) {
            instance = new LocalDeviceManager3();
        }

        return instance;
    }

    @Override
    public final boolean addDevice(LocalDevice device) {
        // A null device fails with 5606 before the lock is taken.
        if (device == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }
        synchronized (lock) {
            // normalAdd true makes checkDevice refuse when 256 devices are already cached, and
            // saveDevice runs only when every check passes, so a refused device changes neither
            // the database nor the list.
            boolean success = checkDevice(device, true);
            if (success) {
                success = saveDevice(device);
            }

            return success;
        }
    }

    @Override
    public final ArrayList<LocalDevice> addDevices(ArrayList<LocalDevice> _devices) {

        // An empty input sets 5606 and returns null rather than an empty list.
        if (_devices.isEmpty()) {
            AppErrorManager.getInstance().setLastError(5606);
            return null;
        }

        synchronized (lock) {
            ArrayList<LocalDevice> addedDevices = new ArrayList<>();
            for (LocalDevice device : _devices) {
                boolean success = true;
                if (device == null) {
                    AppErrorManager.getInstance().setLastError(5606);
                    success = false;
                } else {
                    // Invalid devices and devices whose host and port are already used are skipped
                    // silently apart from the error code; since saveDevice appends, devices saved
                    // earlier in this call are also compared.
                    success = !LocalDeviceManager3.isDeviceInvalid(device) && !hasDuplicateAddress(device);
                }
                if (!success) {
                    continue;
                }

                // The list grows with each save, so once it holds 256 devices every later device
                // in the input is skipped with 5103.
                if (devices.size() >= 256) {
                    AppErrorManager.getInstance().setLastError(5103);
                    success = false;
                }

                if (success) {
                    String name = device.getName();
                    // Names longer than 32 characters are cut to 32 before the uniqueness test.
                    if (name.length() > 32) {
                        name = name.substring(0, 32);
                    }

                    // Unlike addDevice, a clashing name does not refuse the device: makeUniqueName
                    // appends a number from 2, so "Cam" becomes "Cam(2)".
                    if (isNameTaken(name)) {
                        device.setName(makeUniqueName(name, 2));
                    } else {
                        device.setName(name);
                    }

                    success = saveDevice(device);
                    if (success) {
                        addedDevices.add(device);
                    }
                }
            }

            // Holds only the devices that were saved, possibly none; the error code left is the
            // one from the last failure.
            return addedDevices;
        }

    }

    @Override
    public final boolean addChannel(LocalChannel channel) {
        // Writes the channel row only; the cached device's channel list is not changed.
        return DatabaseManager.getInstance().saveLocalChannel(channel.toDbChannel());
    }

    @Override
    public final boolean updateDevice(LocalDevice device, boolean notifyListener) {
        if (device == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }
        synchronized (lock) {
            // normalAdd false lets an update through with up to 256 cached devices, and a device
            // keeps its own name because entries with the same id are skipped.
            if (checkDevice(device, false)) {
                // Only the database row is written; the cached list is not changed here.
                boolean success = DatabaseManager.getInstance().updateLocalDevice(device.toDatabaseBean());
                if (success && notifyListener) {
                    // Listeners run while both lock and the deviceListeners monitor are held, and
                    // only after a successful write.
                    synchronized (deviceListeners) {
                        for (DeviceListener listener : deviceListeners) {
                            listener.onDeviceChanged(device);
                        }
                    }
                }

                return success;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean updateChannel(LocalChannel channel) {
        if (channel == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }
        // Database only: no lock, no cache change and no listener call.
        return DatabaseManager.getInstance().updateLocalChannel(channel.toDbChannel());
    }

    @Override
    public final boolean updateChannelName(LocalChannel channel) {
        if (updateChannel(channel)) {
            synchronized (channelNameListeners) {
                for (ChannelRemovedListener listener : channelNameListeners) {
                    listener.onChannelNameChanged(channel);
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public final boolean updateChannelAndNotify(LocalChannel channel) {
        // MemoryChannelManager registers a ChannelListener here and drops memory entries for
        // channels whose showPreview is false.
        if (updateChannel(channel)) {
            synchronized (channelListeners) {
                for (ChannelListener listener : channelListeners) {
                    listener.onChannelChanged(channel);
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public final boolean deleteDevice(long deviceId) {
        LocalDevice device = null;
        synchronized (lock) {
            // Looked up before the list entry is removed, so its serial number is still at hand
            // for the cloud message cleanup.
            device = this.getDeviceById(deviceId);
            boolean success = DatabaseManager.getInstance().deleteLocalDevice(deviceId);
            if (success) {
                // fails as well when the device is not in the cached list
                success = false;
                for (LocalDevice _device : devices) {
                    if (_device.getDeviceId() == deviceId) {
                        // The break right after the removal keeps the for-each loop from advancing
                        // over the changed list.
                        devices.remove(_device);
                        success = true;
                        break;
                    }
                }
            }
            if (!success) {
                return false;
            }
            // The cascades run only when both the database delete and the list removal succeeded.
            FavoriteManager.getInstance().removeByDeviceId(deviceId);
            MemoryChannelManager.getInstance().removeByDeviceId(deviceId);

            // Cloud messages are cleared by serial number, so devices without one skip that step.
            if (device != null && !TextUtils.isEmpty(device.getSerialNumber())) {
                CloudMessageManager2.getInstance().removeMessagesBySerial(device.getSerialNumber());
            }
            return true;
        }

    }

    @Override
    public final ArrayList<LocalDevice> getDevices() {
        synchronized (lock) {
            // Shallow copy: callers can change their list without touching the cache, but the
            // device objects are shared.
            return (ArrayList<LocalDevice>) devices.clone();
        }

    }

    @Override
    public final LocalDevice getDeviceById(long deviceId) {
        synchronized (lock) {
            for (LocalDevice device : devices) {
                if (deviceId == device.getDeviceId()) {
                    return device;
                }
            }
        }

        // Null when no cached device has this id.
        return null;
    }

    @Override
    public final LocalDevice getDeviceBySerial(String name) {
        // The parameter is matched against serial numbers; null or empty returns null without
        // searching.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        synchronized (lock) {
            for (LocalDevice device : devices) {
                if (name.equals(device.getSerialNumber())) {
                    return device;
                }
            }
        }

        return null;
    }

    @Override
    public final boolean hasPushDevice() {
        synchronized (lock) {
            for (LocalDevice device : devices) {
                // True as soon as any cached device has pushState 1; false for an empty list.
                if (device.pushState == 1) {
                    return true;
                }
            }

            return false;
        }

    }

    @Override
    public final int getDeviceCount() {
        synchronized (lock) {
            return devices.size();
        }
    }

    @Override
    public final boolean checkDevice(LocalDevice device, boolean normalAdd) {

        boolean success = true;

        if (device == null) {
            AppErrorManager.getInstance().setLastError(5606);
            success = false;
        } else {
            if (LocalDeviceManager3.isDeviceInvalid(device)) {
                success = false;
            } else {
                String existingDeviceName = null;
                for (LocalDevice _device : devices) {
                    // Names are compared exactly and case-sensitively; an entry with the same id
                    // is the device itself and never clashes.
                    if (_device.getDeviceId() != device.getDeviceId() && device.getName().equals(_device.getName())) {
                        AppErrorManager.getInstance().setLastError(5100);
                        existingDeviceName = _device.getName();
                        break;
                    }
                }

                success = existingDeviceName == null && !hasDuplicateAddress(device);
            }
        }

        if (success) {
            // With 256 cached devices an add fails with 5103 while an update still passes; with
            // 257 both fail.
            boolean exceeds = normalAdd ? devices.size() >= 256 : devices.size() > 256;

            if (exceeds) {
                AppErrorManager.getInstance().setLastError(5103);
            } else {
                return true;
            }

        }

        return false;
    }

    @Override
    public final void setChannelListener(ChannelListener listener) {

        synchronized (channelListeners) {
            // Listeners are only appended, never replaced, so registering the same one twice makes
            // it run twice.
            channelListeners.add(listener);
        }

    }

    @Override
    public final void setChannelRemovedListener(ChannelRemovedListener listener) {

        synchronized (channelNameListeners) {
            channelNameListeners.add(listener);
        }

    }

    @Override
    public final void setDeviceListener(DeviceListener listener) {

        synchronized (deviceListeners) {
            deviceListeners.add(listener);
        }

    }

    private void loadDevices() {
        devices.clear();
        ArrayList<DBLocalDevice> localDevices = DatabaseManager.getInstance().queryLocalDevices();
        if (localDevices != null) {
            for (DBLocalDevice localDevice : localDevices) {
                LocalDevice device = new LocalDevice();
                device.loadFromDatabase(localDevice);

                // Channel rows are fetched per device with the id loaded from the device row.
                ArrayList<DBLocalChannel> localChannels = DatabaseManager.getInstance().queryLocalChannels(device.getDeviceId());
                if (localChannels != null && !localChannels.isEmpty()) {
                    for (DBLocalChannel localChannel : localChannels) {
                        LocalChannel channel = new LocalChannel();
                        // channelId is given the owning device's id, as saveDevice also does;
                        // MemoryChannelManager compares it with a memory entry's deviceId.
                        channel.channelId = (localChannel.deviceId);
                        channel.channelIndex = (localChannel.channelIndex);
                        channel.channelNumber = (localChannel.channelNumber);
                        channel.channelName = (localChannel.channelName);
                        channel.setQuality(localChannel.quality);
                        channel.showPreview = (localChannel.showPreview);
                        channel.encrypted = (localChannel.encrypted);
                        String streamPara = localChannel.convertStreamPara;
                        if (streamPara != null && !streamPara.isEmpty()) {
                            // The stored value is "serverId,channelIndex,recordType", for example
                            // "5,2,1" gives ConvertStreamPara(5, 2, 1); any other number of parts
                            // leaves primaryConvertPara unset.
                            String[] temp = streamPara.split(",");
                            if (temp.length == 3) {
                                int serverId = Integer.parseInt(temp[0]);
                                int channelIndex = Integer.parseInt(temp[1]);
                                int recordType = Integer.parseInt(temp[2]);
                                CustomLog.debug("LocalChannel",serverId+","+channelIndex+","+recordType);
                                channel.primaryConvertPara = (new ConvertStreamPara(serverId, channelIndex, recordType));
                            }
                        }
                        // Channels are added whether or not a stream value was parsed.
                        device.addChannel(channel);
                    }
                }

                devices.add(device);
            }
        }
    }

    private boolean saveDevice(LocalDevice device) {
        // Channels are turned into database beans so the device row and its channel rows are
        // inserted in one call.
        ArrayList<DBLocalChannel> bds = new ArrayList<>();
        ArrayList<LocalChannel> channels = device.getChannelsCopy();
        for (LocalChannel channel : channels) {
            bds.add(channel.toDbChannel());
        }
        long deviceId = DatabaseManager.getInstance().insertLocalDevice(device.toDatabaseBean(), bds);
        // A negative id from the insert means failure, reported as 5001, and the device is neither
        // given an id nor cached.
        boolean success = deviceId >= 0;
        if (!success) {
            AppErrorManager.getInstance().setLastError(5001);
            return false;
        } else {
            // After a successful insert the new id goes to the device and, as channelId, to each
            // channel returned by getChannelsCopy.
            device.setDeviceId(deviceId);
            for (LocalChannel c : device.getChannelsCopy()) {
                c.channelId = deviceId;
            }
            // Callers hold lock while this appends.
            devices.add(device);
            return true;
        }

    }

    private String makeUniqueName(String name, int id) {
        while (true) {
            // idLength is the number of digits of id for ids below 1000, plus 2 for the
            // parentheses.
            int idLength = 1;
            if (id >= 100) {
                idLength = 3;
            } else if (id >= 10) {
                idLength = 2;
            }

            idLength += 2;
            String newName;
            // A 32-character name with id 2 gives idLength 3 and 35 > 32, so 3 characters are cut
            // and the result is the first 29 characters plus "(2)", 32 in all.
            if (idLength + name.length() > 32) {
                int newLength = idLength + name.length() - 32;
                StringBuffer sb = new StringBuffer();
                sb.append(name.substring(0, name.length() - newLength)).append("(").append(id).append(")");
                newName = sb.toString();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(name).append("(").append(id).append(")");
                newName = sb.toString();
            }

            CustomLog.debug("LocalDeviceManager1: ", "LocalDeviceManager1 : " + newName);

            if (!isNameTaken(newName)) {
                return newName;
            }

            // Ids are tried upward until isNameTaken finds no cached device with the candidate
            // name.
            ++id;
        }
    }

    private boolean isNameTaken(String name) {
        // Exact, case-sensitive comparison over the cached list; callers hold lock.
        for (LocalDevice d : devices) {
            if (d.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true at the first failed rule. An empty name gives 5108. DDNS and IP_DOMAIN need a
     * host (5109) and a port above 0 (5110). IPSERVER needs a domain (5112) and secondaryAddress
     * (5111). Every mode needs a user name (5113).
     */
    private static boolean isDeviceInvalid(LocalDevice device) {
        // result starts true so every early return reports invalid; only a non-empty user name
        // sets it false. Other registration modes skip the host, port and domain checks.
        boolean result = true;
        if (TextUtils.isEmpty(device.getName())) {
            AppErrorManager.getInstance().setLastError(5108);
            return result;
        } else if (device.regMode == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
            if (TextUtils.isEmpty(device.host)) {
                AppErrorManager.getInstance().setLastError(5109);
                return result;
            } else if (device.port <= 0) {
                AppErrorManager.getInstance().setLastError(5110);
                return result;
            }
        }else if(device.regMode == DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN){
            if (TextUtils.isEmpty(device.host)) {
                AppErrorManager.getInstance().setLastError(5109);
                return result;
            } else if (device.port <= 0) {
                AppErrorManager.getInstance().setLastError(5110);
                return result;
            }
        }
        else if (device.regMode == DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER) {
            if (TextUtils.isEmpty(device.domain)) {
                AppErrorManager.getInstance().setLastError(5112);
                return result;
            } else if (TextUtils.isEmpty(device.secondaryAddress)) {
                AppErrorManager.getInstance().setLastError(5111);
                return result;
            }
        }

        if (TextUtils.isEmpty(device.getUserName())) {
            AppErrorManager.getInstance().setLastError(5113);
        } else {
            result = false;
        }
        return result;
    }

    private boolean hasDuplicateAddress(LocalDevice device) {
        for (LocalDevice _device : devices) {
            // The entry with the same id is skipped so an updated device does not clash with its
            // own cached entry.
            if (_device.getDeviceId() == device.getDeviceId()) {
                continue;
            }

            boolean hasDuplicateIp = false;
            if (_device instanceof LocalDevice) {
                LocalDevice netDevice = (LocalDevice) (_device);
                // A clash needs both the same host string and the same port; the first one sets
                // 5101 and stops the search.
                hasDuplicateIp = device.host.equals(netDevice.host) && device.port == netDevice.port;
            }

            if (hasDuplicateIp) {
                AppErrorManager.getInstance().setLastError(5101);
                return true;
            }
        }

        return false;
    }

}
