/*
 * Declares operations for holding EZVIZDevice objects: single and bulk add, update, clear,
 * listing, and lookup or removal by a string id.
 */
package unnamed;

import com.elvoro.iVMS.entity.EZVIZDevice;

import java.util.ArrayList;

public interface EzvizDeviceStore {
	boolean addDevice(EZVIZDevice device);
	boolean removeDeviceBySerial(String cameraRfID);
	boolean addDevices(ArrayList<EZVIZDevice> devices);
	EZVIZDevice getDevice(String cameraRfID);
	boolean clearDevices();
	boolean updateDevice(EZVIZDevice device);
    ArrayList<EZVIZDevice> getDevices();
}
