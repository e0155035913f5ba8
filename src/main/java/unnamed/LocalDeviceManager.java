/*
 * Contract for adding and removing local devices, push registration by serial, alarm registration
 * for all devices, and DDNS add or clear.
 */
package unnamed;

import com.elvoro.iVMS.entity.LocalDevice;

public abstract interface LocalDeviceManager
{
	boolean registerPush(String serial);
	
	boolean addDevice(LocalDevice device);
	
	void unregisterAllAlarms();
	
	boolean unregisterPush(String serial);
	
	boolean removeDevice(LocalDevice device);
	
	boolean clearDdnsServer(String serial);
	
	boolean deleteFromDdns(LocalDevice device);
	
	void registerAllAlarms();
	
	void addAllToDdns();
}
