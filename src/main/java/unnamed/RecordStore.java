package unnamed;

import java.util.ArrayList;

/**
 * FavoriteGroup records can be checked by id or by name.
 */
public interface RecordStore {
	boolean containsId(long id);
	boolean containsName(String name);
	boolean add(FavoriteGroup record);
	ArrayList<FavoriteGroup> getRecords();
	boolean removeById(long id);
	boolean remove(FavoriteGroup record);
	boolean isEmpty();
}
