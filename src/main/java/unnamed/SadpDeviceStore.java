package unnamed;

import com.elvoro.iVMS.entity.SADPDevice;

import java.util.ArrayList;

/**
 * addDevice, removeDevice and clear return no result. updateDevice and contains take a device.
 */
public interface SadpDeviceStore {
    void addDevice(SADPDevice device);
    void clear();
    boolean updateDevice(SADPDevice device);
    ArrayList<SADPDevice> getDevices();
    boolean contains(SADPDevice device);
    void removeDevice(SADPDevice device);
}
