/*
 * Singleton cache of EZVIZ devices, filled from the database when first created. Adds, removals
 * and clears write to the database first and change the cached list only on success. Removing a
 * device or clearing all devices also drops the related memory-list channels and favorite items.
 * Invalid input records error 5606. Methods that touch the list hold a private lock.
 */
package unnamed;

import android.text.TextUtils;

import com.elvoro.iVMS.database.bean.DBEZVIZDevice;
import com.elvoro.iVMS.entity.EZVIZDevice;

import java.util.ArrayList;
import java.util.Iterator;

public final class EzvizDeviceManager implements EzvizDeviceStore {
	private static EzvizDeviceManager instance = null;
	/**
	 * getDevices hands out a shallow copy of this list, while getDevice returns the cached object
	 * itself.
	 */
	private final ArrayList<EZVIZDevice> devices = new ArrayList<EZVIZDevice>();
	/**
	 * addDevices holds this lock while calling addDevice, which takes it again. This works because
	 * Java monitors are reentrant.
	 */
	private final Object lock = new Object();

	public static EzvizDeviceStore getInstance() {
		if (instance == null) {
			instance = new EzvizDeviceManager();
		}
		return instance;
	}

	/**
	 * Loading in the constructor means the first getInstance call performs the database query.
	 */
	private EzvizDeviceManager() {
		loadDevices();
	}

	@Override
    public final boolean addDevice(EZVIZDevice newDevice) {
		synchronized (lock) {
			boolean result;
			if (newDevice == null) {
				AppErrorManager.getInstance().setLastError(5606);
				result = false;
			} else {
				// The database row is written first, and the returned id is stored on the device
				// when the insert succeeds.
				long deviceId = DatabaseManager.getInstance().insertEzvizDevice(newDevice.toDatabaseBean());
				// On a failed insert the device is not cached and its id is left as it was.
				if (deviceId == -1) {
					result = false;
				} else {
					newDevice.setDeviceId(deviceId);
					result = devices.add(newDevice);
				}
			}
			return result;
		}
    }

	@Override
    public final boolean addDevices(ArrayList<EZVIZDevice> ezvizDevices) {
		synchronized (lock) {
			// A null or empty list records 5606 and returns false.
			if (ezvizDevices != null && !ezvizDevices.isEmpty()) {
                for (EZVIZDevice device : ezvizDevices) {
                    // Stops at the first failure, and earlier devices stay inserted and cached.
                    // Example: with three devices, if the second insert fails, the first is kept,
                    // the third is never tried, and the result is false.
                    if (!addDevice(device)) {
						return false;
					}
                }
				return true;
			} else {
				AppErrorManager.getInstance().setLastError(5606);
				return false;
			}
		}
	}

	@Override
    public final boolean updateDevice(EZVIZDevice ezvizDevice) {
		boolean result;
		if ((ezvizDevice == null) || (TextUtils.isEmpty(ezvizDevice.getSerialNumber()))) {
			AppErrorManager.getInstance().setLastError(5606);
			result = false;
		} else {
			// Only the database row changes here. If the caller edited an object returned by
			// getDevice, the cached list already holds those edits.
			result = DatabaseManager.getInstance().updateEzvizDevice(ezvizDevice.toDatabaseBean());
		}
		return result;
	}

	@Override
    public final boolean removeDeviceBySerial(String serial) {
		synchronized (lock) {
			boolean result;
			if (TextUtils.isEmpty(serial)) {
				AppErrorManager.getInstance().setLastError(5606);
				result = false;
			} else {
				boolean success = false;
				if (!TextUtils.isEmpty(serial)) {
					if (DatabaseManager.getInstance().deleteEzvizDevice(serial)) {
						Iterator<EZVIZDevice> it = devices.iterator();
						EZVIZDevice device;
						// Scans for the first cached device whose serial matches. The variable
						// ends as null when the iterator runs out.
						do {
							if (!it.hasNext()) {
								device = null;
								break;
							}

							device = it.next();
						} while (!serial.equals(device.getSerialNumber()));

						// If the database row was deleted but no cached device matches, this
						// records 5606 and returns false, and the cascade below is skipped.
						if (device != null) {
							devices.remove(device);
							success = true;
						} else {
							/* 其实是删除失败 */
							AppErrorManager.getInstance().setLastError(5606);
						}
					}
				} else {
					AppErrorManager.getInstance().setLastError(5606);
				}

				// After a removal, data tied to this serial is dropped too.
				// FavoriteManager.removeBySerial deletes its type 1 favorite items.
				if (success) {
					/* 删除关联的内存列表通道以及收藏内容 */
					(MemoryChannelManager.getInstance()).removeBySerial(serial);
					(FavoriteManager.getInstance()).removeBySerial(serial);
					result = true;
				} else {
					result = false;
				}
			}
			return result;
		}
	}

	@Override
    public final boolean clearDevices() {
		synchronized (lock) {
			boolean result;
			boolean success = false;
			// The cached list is cleared only after the database clear succeeds.
			if (DatabaseManager.getInstance().clearEzvizDevices()) {
				devices.clear();
				success = true;
			}

			// Type 1 favorite items and network memory channels are removed. The return values of
			// these cascade calls are not checked, so the result depends only on the database
			// clear.
			if (success) {
				(MemoryChannelManager.getInstance()).removeNetworkChannels();
				(FavoriteManager.getInstance()).removeNetworkItems();
				result = true;
			} else {
				result = false;
			}
			return result;
		}
    }

	@Override
    public final ArrayList<EZVIZDevice> getDevices() {
		synchronized (lock) {
			return (ArrayList<EZVIZDevice>) devices.clone();
		}
    }

	@Override
    public final EZVIZDevice getDevice(String sn) {
		synchronized (lock) {
			// Both an empty serial and a serial with no match record 5606 and return null.
			if (TextUtils.isEmpty(sn)) {
				AppErrorManager.getInstance().setLastError(5606);
			} else {
                for (EZVIZDevice device : devices) {
                    if (sn.equals(device.getSerialNumber())) {
						return device;
					}
                }

                AppErrorManager.getInstance().setLastError(5606);
			}

			return null;
		}
    }

	/**
	 * Rebuilds each device from its database row. The row's address field is stored through
	 * setUserName.
	 */
	private void loadDevices() {
		devices.clear();
		ArrayList<DBEZVIZDevice> dbEzvizDevices = DatabaseManager.getInstance().queryEzvizDevices();
		if (dbEzvizDevices != null) {
            for (DBEZVIZDevice dbEZVIZDevice : dbEzvizDevices) {
                EZVIZDevice ezvizDevice = new EZVIZDevice();
                ezvizDevice.extraInfo = dbEZVIZDevice.extraInfo;
                ezvizDevice.setDeviceId(dbEZVIZDevice.deviceId);
                ezvizDevice.type = dbEZVIZDevice.type;
                ezvizDevice.setName(dbEZVIZDevice.name);
                ezvizDevice.setPassword(dbEZVIZDevice.password);
                ezvizDevice.setSerialNumber(dbEZVIZDevice.serialNumber);
                ezvizDevice.setUserName(dbEZVIZDevice.address);
                devices.add(ezvizDevice);
            }
        }
	}
}
