package unnamed;

import com.elvoro.iVMS.entity.LocalDevice;

public abstract interface DeviceChecker
{
	boolean loadAlarmOutputs(LocalDevice dev);
	
	/**
	 * setAlarmOutput takes a status entry in addition to the device.
	 */
	boolean setAlarmOutput(LocalDevice dev, LocalDevice.StatusEntry statusEntry);
}
