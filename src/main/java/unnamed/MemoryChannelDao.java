package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.iVMS.database.bean.DBMemoryChannel;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

/**
 * Rows of the selected channel table (selectedchannel): the channels kept for the play windows.
 * A channel of source 0 belongs to a local device (by device id), one of source 1 to a network
 * device (by serial).
 */
public final class MemoryChannelDao {
    private static final String TAG = "MemoryChannelDao";

    private static final String[] COLUMNS = {
            DatabaseOpenHelper.SELECTED_ID,                 // 0 id (rowId)
            DatabaseOpenHelper.DB_ROTATION_DEVICE_ID,       // 1 device id (deviceId)
            DatabaseOpenHelper.DB_ROTATION_CHANNEL_TYPE,    // 2 channel type (channelType)
            DatabaseOpenHelper.DB_ROTATION_CHANNEL_NUMBER,  // 3 channel number (channelNo)
            DatabaseOpenHelper.DB_ROTATION_TABLE_RESERVE1,  // 4 source type (sourceType)
            DatabaseOpenHelper.DB_ROTATION_TABLE_RESERVE2,  // 5 window index (windowIndex)
            "chReserve1"                                    // 6 serial (serial)
    };

    private final SQLiteDatabase database;

    public MemoryChannelDao(SQLiteDatabase database) {
        this.database = database;
    }

    private static ContentValues toValues(DBMemoryChannel channel) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], channel.deviceId);
        values.put(COLUMNS[2], channel.channelType);
        values.put(COLUMNS[3], channel.channelNo);
        values.put(COLUMNS[4], channel.sourceType);
        values.put(COLUMNS[5], channel.windowIndex);
        values.put(COLUMNS[6], channel.serial);
        return values;
    }

    /** Adds the channel; returns its new id, or -1. */
    public long insert(DBMemoryChannel channel) {
        try {
            return database.insertOrThrow(DatabaseOpenHelper.TABLE_NAME_OF_ROTATION, null, toValues(channel));
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "insert failed", e);
            return -1;
        }
    }

    /** Writes the channel over the row with its id; false when there is no such row. */
    public boolean update(DBMemoryChannel channel) {
        try {
            return database.update(DatabaseOpenHelper.TABLE_NAME_OF_ROTATION, toValues(channel), COLUMNS[0] + " = ?",
                    new String[]{String.valueOf(channel.rowId)}) > 0;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "update failed", e);
            return false;
        }
    }

    /** Removes the channels of the local device with this id. */
    public boolean deleteByDevice(long deviceId) {
        return delete(COLUMNS[4] + " = 0 AND " + COLUMNS[1] + " = ?", String.valueOf(deviceId));
    }

    /** Removes the one channel row with this id. */
    public boolean delete(long id) {
        return delete(COLUMNS[0] + " = ?", String.valueOf(id));
    }

    /** Removes the channels of the network device with this serial. */
    public boolean deleteBySerial(String serial) {
        return delete(COLUMNS[4] + " = 1 AND " + COLUMNS[6] + " = ?", serial);
    }

    /** Removes the channels of all network devices. */
    public boolean deleteNetworkChannels() {
        return delete(COLUMNS[4] + " = ?", "1");
    }

    public boolean deleteAll() {
        return delete(null, null);
    }

    private boolean delete(String where, String arg) {
        try {
            database.delete(DatabaseOpenHelper.TABLE_NAME_OF_ROTATION, where, arg == null ? null : new String[]{arg});
            return true;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "delete failed", e);
            return false;
        }
    }

    /** All channels, in the order they were added. */
    public ArrayList<DBMemoryChannel> queryAll() {
        ArrayList<DBMemoryChannel> result = new ArrayList<DBMemoryChannel>();
        Cursor cursor = null;
        try {
            cursor = database.query(DatabaseOpenHelper.TABLE_NAME_OF_ROTATION, COLUMNS, null, null, null, null,
                    COLUMNS[0]);
            while (cursor.moveToNext()) {
                DBMemoryChannel channel = new DBMemoryChannel();
                channel.rowId = cursor.getLong(0);
                channel.deviceId = cursor.getLong(1);
                channel.channelType = cursor.getInt(2);
                channel.channelNo = cursor.getInt(3);
                channel.sourceType = cursor.getInt(4);
                channel.windowIndex = cursor.getInt(5);
                channel.serial = cursor.isNull(6) ? "" : cursor.getString(6);
                result.add(channel);
            }
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "queryAll failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
