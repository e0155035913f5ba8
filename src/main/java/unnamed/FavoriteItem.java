/*
 * One entry in a favorites group. Type 0 identifies a channel by channelId, channelIndex and
 * channelType, and type 1 identifies it by device serial and channelType. An item is built either
 * from explicit values or from a database row.
 */
package unnamed;

import com.elvoro.iVMS.database.bean.DBFavoriteItem;

public final class FavoriteItem {
    public long favoriteId; // 数据库收藏列表的主键
    public long channelId; // 通道ID
    public int channelIndex; // 通道索引
    public int channelType; // 通道类型
    public int sortOrder; // 收藏项的顺序
    public int itemType; // 收藏项的类型
    // 0(通道收藏)
    // 1(萤石通道)
    public String serial; // 萤石设备的序列号(非ezviz类型为空)

    /**
     * A new item has favoriteId -1 and sortOrder 0. FavoriteManager.add sets favoriteId after the
     * group is inserted.
     */
    public FavoriteItem(String serial, int itemType, long channelId, int channelIndex, int channelType) {
        favoriteId = -1; // ID是自动分配的,只有添加过的元素(数据库关联)使用
        this.channelIndex = 0; // 通道索引
        sortOrder = 0; // 收藏项的顺序
        this.serial = null;
        this.serial = serial;
        this.itemType = itemType;
        this.channelId = channelId;
        this.channelIndex = channelIndex;
        this.channelType = channelType;
    }

    /**
     * Every field, including favoriteId and sortOrder, is copied from the row, so the defaults
     * above are always overwritten.
     */
    public FavoriteItem(DBFavoriteItem dbFavoriteItem) {
        channelId = 0; // 通道ID
        channelIndex = 0; // 通道索引
        channelType = 0; // 通道类型
        sortOrder = 0; // 收藏项的顺序
        itemType = -1; // 收藏项的类型
        serial = null;

        channelType = dbFavoriteItem.channelType;
        channelIndex = dbFavoriteItem.channelIndex;
        channelId = dbFavoriteItem.channelId;
        serial = dbFavoriteItem.serial;
        itemType = dbFavoriteItem.itemType;
        favoriteId = dbFavoriteItem.favoriteId;
        sortOrder = dbFavoriteItem.sortOrder;
    }
}
