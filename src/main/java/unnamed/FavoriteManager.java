/*
 * Singleton list of favorite groups, loaded from the database when first created. add checks the
 * group and then writes it with all its items in one insertFavorite call. Removals by group id, by
 * channel id, by serial, or of all type 1 items delete the database rows first and then mirror the
 * change in memory. Any group left with no items is then deleted both from memory and from the
 * database. All changes hold the monitor of the groups list.
 */
package unnamed;

import android.text.TextUtils;

import com.elvoro.iVMS.database.bean.DBFavorite;
import com.elvoro.iVMS.database.bean.DBFavoriteItem;

import java.util.ArrayList;
import java.util.Vector;

public final class FavoriteManager implements RecordStore {
	private static FavoriteManager instance;
	/**
	 * Also serves as the lock for every change. checkRecord reads it without locking, but add
	 * calls checkRecord while holding the lock.
	 */
	private final ArrayList<FavoriteGroup> groups = new ArrayList<FavoriteGroup>();

	private FavoriteManager() {
		loadFavorites();
	}

	public static synchronized RecordStore getInstance() {
		if (instance == null) {
			instance = new FavoriteManager();
		}

		return instance;
	}

	@Override
    public final boolean add(FavoriteGroup favorite) {
		synchronized (groups) {
			boolean result;
			if (!checkRecord(favorite)) {
				result = false;
			} else {
				// Each item row carries the item's current favoriteId, which is -1 for a group not
				// yet stored, along with its sortOrder.
				ArrayList<DBFavoriteItem> dbFavoriteItems = new ArrayList<DBFavoriteItem>();
                for (FavoriteItem item : favorite.getItems()) {
                    DBFavoriteItem dbFavoriteItem = new DBFavoriteItem();
                    dbFavoriteItem.channelType = item.channelType;
                    dbFavoriteItem.channelIndex = item.channelIndex;
                    dbFavoriteItem.channelId = item.channelId;
                    dbFavoriteItem.serial = item.serial;
                    dbFavoriteItem.itemType = item.itemType;
                    dbFavoriteItem.favoriteId = item.favoriteId;
                    dbFavoriteItem.sortOrder = item.sortOrder;
                    dbFavoriteItems.add(dbFavoriteItem);
                }
				AppDatabase database = DatabaseManager.getInstance();
				DBFavorite dbFavorite = new DBFavorite();
				dbFavorite.id = favorite.favoriteId;
				dbFavorite.name = favorite.name;
				long insertId = database.insertFavorite(dbFavorite, dbFavoriteItems);
				// On failure the error is set to 5001 and the group is not cached.
				if (insertId < 0L) {
					AppErrorManager.getInstance().setLastError(5001);
					result = false;
				} else {
					favorite.setFavoriteId(insertId);
                    for (FavoriteItem item : favorite.getItems()) {
						item.favoriteId = insertId;
					}

					groups.add(favorite);
					result = true;
				}
			}

			return result;
		}
    }

	@Override
    public final boolean removeById(long id) {
		boolean result = false;
		synchronized (groups) {
			// A negative id records 5606. A failed database delete returns false without setting
			// an error here.
			if (id < 0L) {
				AppErrorManager.getInstance().setLastError(5606);
			} else if (DatabaseManager.getInstance().deleteFavorite(id)) {
                // The loop breaks right after removing because continuing a for-each loop over a
                // modified ArrayList throws ConcurrentModificationException. True is returned even
                // when no cached group had the id.
                for (FavoriteGroup group : groups) {
                    if (group.favoriteId == id) {
                        groups.remove(group);
                        break;
                    }
                }

                return true;
			}

			return result;
		}
    }

	@Override
    public final ArrayList<FavoriteGroup> getRecords() {
		synchronized (groups) {
			return (ArrayList<FavoriteGroup>) groups.clone();
		}
    }

	@Override
    public final boolean checkRecord(FavoriteGroup favorite) {
		boolean result;
		boolean isFavorite = false;
		if (favorite == null) {
			AppErrorManager.getInstance().setLastError(5606);
			result = false;
		} else if (TextUtils.isEmpty(favorite.name)) {
			AppErrorManager.getInstance().setLastError(5116);
			result = false;
		} else {
			// Rules in order: at most 32 groups (a 33rd is rejected with 5106), then no exact,
			// case-sensitive name match (5107). Null input gives 5606 and an empty name gives
			// 5116.
			if (groups.size() < 32) {
				String name = favorite.name;
                for (FavoriteGroup group : groups) {
                    if (group.name.equals(name)) {
                        isFavorite = true;
                        break;
                    }
                }

				if (isFavorite) {
					AppErrorManager.getInstance().setLastError(5107);
					result = false;
				} else {
					result = true;
				}
			} else {
				AppErrorManager.getInstance().setLastError(5106);
				result = false;
			}
		}

		return result;
	}

	@Override
    public final boolean removeByDeviceId(long channelId) {
		boolean result = false;
		synchronized (groups) {
			if (channelId < 0L) {
				AppErrorManager.getInstance().setLastError(5606);
			} else if (DatabaseManager.getInstance().deleteFavoriteItemsByChannel(channelId)) {
                for (FavoriteGroup group : groups) {
                    Vector itemsToDelete = new Vector();
                    for (FavoriteItem item : group.items) {
                        if (item.itemType == 0) {
                            if (item.channelId == channelId) {
                                itemsToDelete.add(item);
                            }
                        }
                    }
                    group.items.removeAll(itemsToDelete);
                }

				// Any group emptied by this removal is also deleted from memory and the database.
				removeEmptyGroups();
				result = true;
			}
			return result;
		}
	}

	@Override
    public final boolean removeBySerial(String serial) {
		boolean result = false;
		synchronized (groups) {
			if (TextUtils.isEmpty(serial)) {
				AppErrorManager.getInstance().setLastError(5606);
			} else if (DatabaseManager.getInstance().deleteDeviceFavoriteItems(serial)) {
                for (FavoriteGroup group : groups) {
                    Vector itemsToDelete = new Vector();
                    for (FavoriteItem item : group.items) {
                        // Only type 1 items are matched by serial. Type 0 items are left untouched
                        // even when their serial field holds a value.
                        if (item.itemType == 1 && item.serial.equals(serial)) {
                            itemsToDelete.add(item);
                        }
                    }
                    group.items.removeAll(itemsToDelete);
                }

				removeEmptyGroups();
				result = true;
			}

			return result;
		}
	}

	@Override
    public final boolean removeNetworkItems() {
		synchronized (groups) {
			boolean result;
			if (!DatabaseManager.getInstance().deleteNetworkFavoriteItems()) {
				result = false;
			} else {
                for (FavoriteGroup group : groups) {
                    Vector itemsToDelete = new Vector();
                    for (FavoriteItem item : group.items) {
                        if (item.itemType == 1) {
                            itemsToDelete.add(item);
                        }
                    }
                    group.items.removeAll(itemsToDelete);
                }

				removeEmptyGroups();
				result = true;
			}

			return result;
		}
    }

	/**
	 * Each item is added through addItem, so rows that duplicate an earlier item of the same group
	 * are left out of memory.
	 */
	private void loadFavorites() {
		groups.clear();
		ArrayList<DBFavorite> dbFavorites = DatabaseManager.getInstance().queryFavorites();
		if (dbFavorites != null) {
            for (DBFavorite dbFavorite : dbFavorites) {
                FavoriteGroup favoriteGroup = new FavoriteGroup(dbFavorite);
                groups.add(favoriteGroup);
                ArrayList<DBFavoriteItem> dbFavoriteItems = DatabaseManager.getInstance().queryFavoriteItems(favoriteGroup.favoriteId);

                for (DBFavoriteItem dbFavoriteItem : dbFavoriteItems) {
                    favoriteGroup.addItem(new FavoriteItem(dbFavoriteItem));
                }
            }
        }
	}

	/**
	 * Example: with groups [A (2 items), B (0 items)], the list becomes [A] and deleteFavorite is
	 * called with B's id. Groups that were already empty before the calling removal, such as one
	 * loaded with no items, are dropped as well. The results of the database deletes are not
	 * checked.
	 */
	private void removeEmptyGroups() {
		ArrayList<FavoriteGroup> nonEmptyGroups = new ArrayList<FavoriteGroup>();
		ArrayList<FavoriteGroup> emptyGroups = new ArrayList<FavoriteGroup>();
        for (FavoriteGroup group : groups) {
            if (group.getItems().size() > 0) {
                nonEmptyGroups.add(group);
            } else {
                emptyGroups.add(group);
            }
        }

		if (emptyGroups.size() > 0) {
			if (groups != null) {
				groups.clear();
				groups.addAll(nonEmptyGroups);
			}

            for (FavoriteGroup group : emptyGroups) {
                DatabaseManager.getInstance().deleteFavorite(group.favoriteId);
            }
        }
	}
}
