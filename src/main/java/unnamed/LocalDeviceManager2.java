package unnamed;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.ArrayList;

/**
 * Local devices and their channels. Devices can be found by serial or by numeric id.
 */
public interface LocalDeviceManager2 {
    
    ArrayList<LocalDevice> getDevices();
    
    LocalDevice getDeviceBySerial(String name);
    
    LocalDevice getDeviceById(long id);
    
    boolean hasPushDevice();
    
    int getDeviceCount();
    
    boolean deleteDevice(long id);
    
    boolean addDevice(LocalDevice device);
    
    /**
     * Takes a flag. updateDevice exists only in the flagged form too.
     */
    boolean checkDevice(LocalDevice device, boolean flag);
    
    boolean addChannel(LocalChannel channel);
    
    boolean updateDevice(LocalDevice device, boolean flag);
    
    boolean updateChannel(LocalChannel channel);
    
    boolean updateChannelName(LocalChannel channel);
    
    boolean updateChannelAndNotify(LocalChannel channel);
    
    ArrayList<LocalDevice> addDevices(ArrayList<LocalDevice> devices);
    
    void setChannelListener(ChannelListener listener);
    
    void setChannelRemovedListener(ChannelRemovedListener listener);
    
    void setDeviceListener(DeviceListener listener);
    
    /**
     * Each listener interface has one method, so a lambda can be passed to its setter. Channel name
     * changes have their own listener type, separate from the one for other channel changes.
     */
    interface ChannelListener {
        void onChannelChanged(LocalChannel channel);
    }
    
    interface ChannelRemovedListener {
        void onChannelNameChanged(LocalChannel channel);
    }
    
    interface DeviceListener {
        void onDeviceChanged(LocalDevice device);
    }
}
