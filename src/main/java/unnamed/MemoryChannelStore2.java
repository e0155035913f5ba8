package unnamed;

import com.elvoro.iVMS.entity.MemoryChannel;

import java.util.ArrayList;

/**
 * A collection of MemoryChannel objects. It can be queried by id, by name or by the object itself.
 */
public interface MemoryChannelStore2 {
    
    int getCount();
    
    boolean containsId(long id);
    
    boolean add(MemoryChannel memoryChannel);
    
    boolean containsName(String name);
    
    boolean addAll(ArrayList<MemoryChannel> memoryChannels);
    
    boolean isEmpty();
    
    boolean remove(MemoryChannel memoryChannel);
    
    boolean clear();
    
    boolean contains(MemoryChannel memoryChannel);
    
    MemoryChannel replace(MemoryChannel memoryChannel);
    
    ArrayList<MemoryChannel> getChannels();
}
