/*
 * A named favorites group with its items. The id is -1 until the group is stored, and
 * setFavoriteId copies the id onto every item it holds. addItem rejects an item whose identifying
 * fields match an item already present; which fields count depends on the stored item's type.
 */
package unnamed;

import com.elvoro.iVMS.database.bean.DBFavorite;

import java.util.ArrayList;
import java.util.Iterator;

public final class FavoriteGroup {
    public long favoriteId; // 收藏夹ID(数据库主键)
    public String name; // 收藏夹的名称
    public ArrayList<FavoriteItem> items; // 收藏夹中收藏项

    public FavoriteGroup(DBFavorite dbFavorite) {
        favoriteId = -1; // ID是自动分配的,只有添加过的元素(数据库关联)使用
        items = new ArrayList<FavoriteItem>();
        setFavoriteId(dbFavorite.id);
        name = dbFavorite.name;
    }

    public FavoriteGroup(String name) {
        favoriteId = -1; // ID是自动分配的,只有添加过的元素(数据库关联)使用
        items = new ArrayList<FavoriteItem>();
        this.name = name;
    }

    /**
     * Stamps the id on items already in the group. Items added later keep whatever favoriteId they
     * carried.
     */
    public final void setFavoriteId(long id) {
        favoriteId = id;
        Iterator<FavoriteItem> it = items.iterator();
        while (it.hasNext()) {
            (it.next()).favoriteId = favoriteId;
        }
    }

    /**
     * Shallow copy of the list with shared item objects. FavoriteManager edits the public items
     * field directly when it deletes items.
     */
    public final ArrayList<FavoriteItem> getItems() {
        return (ArrayList<FavoriteItem>) items.clone();
    }

    public final boolean addItem(FavoriteItem item) {
        Iterator<FavoriteItem> it = items.iterator();
        boolean isDuplicate = false;
        while (it.hasNext()) {
            FavoriteItem currItem = it.next();
            // A type 0 item is a duplicate when type, channelId, channelIndex and channelType all
            // match. A type 1 item is a duplicate when type, serial and channelType match.
            // Example: if a type 1 item with serial "X" and channelType 2 is present, a new type 1
            // item with serial "X" and channelType 2 is rejected whatever its channelId. Items of
            // other types never count as duplicates.
            if (currItem.itemType == 0) {
                if (currItem.itemType == item.itemType && currItem.channelId == item.channelId
                        && currItem.channelIndex == item.channelIndex && currItem.channelType == item.channelType) {
                    isDuplicate = true;
                }
            } else if (1 == currItem.itemType) {
                if (currItem.itemType == item.itemType && currItem.serial.equals(item.serial)
                        && currItem.channelType == item.channelType) {
                    isDuplicate = true;
                }
            }

            if (isDuplicate) {
                return false;
            }
        }
        // Appended at the end of the list. sortOrder is not assigned here.
        items.add(item);
        return true;
    }
}
