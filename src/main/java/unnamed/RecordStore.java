package unnamed;

import java.util.ArrayList;

/**
 * FavoriteGroup records can be removed by id or by serial.
 */
public interface RecordStore {
	boolean removeById(long id);
	boolean removeBySerial(String name);
	boolean add(FavoriteGroup record);
	ArrayList<FavoriteGroup> getRecords();
	boolean removeByDeviceId(long id);
	boolean checkRecord(FavoriteGroup record);
	boolean removeNetworkItems();
}
