package unnamed;

import com.elvoro.iVMS.entity.MemoryChannel;

import java.util.ArrayList;

/**
 * A collection of MemoryChannel objects. Channels can be removed by device id, by serial or by the
 * object itself.
 */
public interface MemoryChannelStore2 {
    
    int getCount();
    
    boolean removeByDeviceId(long id);
    
    boolean add(MemoryChannel memoryChannel);
    
    boolean removeBySerial(String name);
    
    boolean addAll(ArrayList<MemoryChannel> memoryChannels);
    
    boolean removeNetworkChannels();
    
    boolean update(MemoryChannel memoryChannel);
    
    boolean clear();
    
    boolean remove(MemoryChannel memoryChannel);
    
    MemoryChannel findChannel(MemoryChannel memoryChannel);
    
    ArrayList<MemoryChannel> getChannels();
}
