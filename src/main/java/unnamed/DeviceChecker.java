package unnamed;

import com.elvoro.iVMS.entity.LocalDevice;

public abstract interface DeviceChecker
{
	boolean isDeviceValid(LocalDevice dev);
	
	/**
	 * checkDevice takes a status entry in addition to the device.
	 */
	boolean checkDevice(LocalDevice dev, LocalDevice.StatusEntry statusEntry);
}
