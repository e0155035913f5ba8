package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.iVMS.database.bean.DBFavoriteItem;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

/**
 * Rows of the favorite item table (favoriteiteminfo). An item of type 0 is a local device's
 * channel, known by the device id; an item of type 1 is a network device's channel, known by
 * the serial.
 */
public final class FavoriteItemDao {
    private static final String TAG = "FavoriteItemDao";

    private static final String[] COLUMNS = {
            DatabaseOpenHelper.DB_FAVORITE_ITEM_ID,              // 0 favoriteId
            DatabaseOpenHelper.DB_FAVORITE_ITEM_DEVICE_ID,       // 1 channelId (the device id)
            DatabaseOpenHelper.DB_FAVORITE_ITEM_CHANNEL_TYPE,    // 2 channelType
            DatabaseOpenHelper.DB_FAVORITE_ITEM_CHANNEL_NUMBER,  // 3 channelIndex
            DatabaseOpenHelper.DB_FAVORITE_ITEM_TABLE_RESERVE1,  // 4 itemType
            DatabaseOpenHelper.DB_FAVORITE_ITEM_TABLE_RESERVE2,  // 5 sortOrder
            "chReserve1"                                         // 6 serial
    };

    private final SQLiteDatabase database;

    public FavoriteItemDao(SQLiteDatabase database) {
        this.database = database;
    }

    public long insert(DBFavoriteItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], item.favoriteId);
        values.put(COLUMNS[1], item.channelId);
        values.put(COLUMNS[2], item.channelType);
        values.put(COLUMNS[3], item.channelIndex);
        values.put(COLUMNS[4], item.itemType);
        values.put(COLUMNS[5], item.sortOrder);
        values.put(COLUMNS[6], item.serial);
        try {
            return database.insertOrThrow(DatabaseOpenHelper.TABLE_NAME_OF_FAVORITE_ITEM, null, values);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "insert failed", e);
            return -1;
        }
    }

    /** The favorite's items, in their sort order. */
    public ArrayList<DBFavoriteItem> queryByFavorite(long favoriteId) {
        ArrayList<DBFavoriteItem> result = new ArrayList<DBFavoriteItem>();
        Cursor cursor = null;
        try {
            cursor = database.query(DatabaseOpenHelper.TABLE_NAME_OF_FAVORITE_ITEM, COLUMNS, COLUMNS[0] + " = ?",
                    new String[]{String.valueOf(favoriteId)}, null, null, COLUMNS[5]);
            while (cursor.moveToNext()) {
                DBFavoriteItem item = new DBFavoriteItem();
                item.favoriteId = cursor.getLong(0);
                item.channelId = cursor.getLong(1);
                item.channelType = cursor.getInt(2);
                item.channelIndex = cursor.getInt(3);
                item.itemType = cursor.getInt(4);
                item.sortOrder = cursor.getInt(5);
                item.serial = cursor.getString(6);
                result.add(item);
            }
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "queryByFavorite failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public boolean deleteByFavorite(long favoriteId) {
        return delete(COLUMNS[0] + " = ?", String.valueOf(favoriteId));
    }

    /** Removes the items of the local device with this id. */
    public boolean deleteByChannel(long channelId) {
        return delete(COLUMNS[4] + " = 0 AND " + COLUMNS[1] + " = ?", String.valueOf(channelId));
    }

    /** Removes the items of the network device with this serial. */
    public boolean deleteByDevice(String serial) {
        return delete(COLUMNS[4] + " = 1 AND " + COLUMNS[6] + " = ?", serial);
    }

    /** Removes the items of every network device. */
    public boolean deleteNetworkItems() {
        return delete(COLUMNS[4] + " = 1", null);
    }

    private boolean delete(String where, String arg) {
        try {
            database.delete(DatabaseOpenHelper.TABLE_NAME_OF_FAVORITE_ITEM, where,
                    arg == null ? null : new String[]{arg});
            return true;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "delete failed", e);
            return false;
        }
    }
}
