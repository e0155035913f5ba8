package unnamed;

import com.elvoro.iVMS.entity.LocalDevice;

/**
 * Most operations come in a by-serial form and a by-LocalDevice form.
 */
public abstract interface LocalDeviceManager
{
	boolean addDeviceBySerial(String serial);
	
	boolean addDevice(LocalDevice device);
	
	void refresh();
	
	boolean removeDeviceBySerial(String serial);
	
	boolean removeDevice(LocalDevice device);
	
	boolean updateDeviceBySerial(String serial);
	
	boolean updateDevice(LocalDevice device);
	
	void clearAll();
	
	void release();
}
