/*
 * Saves, updates, deletes and lists channel rows in one SQLite table through the database handle
 * it is given. Each row is matched by three keys, filled from the bean into WHERE_CHANNEL; saving
 * tries an update first and inserts only when no row matched. Booleans are written as 1 or 0 and
 * read back as non-zero checks. Failures are logged and turn into false or an empty or partial
 * list rather than an exception.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

/**
 * Rows of the local channel table (channelinfo). A channel is known by its device id, channel
 * type and channel number.
 */
public final class LocalChannelDao {
    private static final String TAG = "LocalChannelDao";

    /**
     * The order matters: queryByDevice projects this array as is, so index n here is cursor column
     * n there.
     */
    private static final String[] COLUMNS = {
            DatabaseOpenHelper.DB_CHANNEL_ID,               // 0 deviceId
            DatabaseOpenHelper.DB_CHANNEL_TYPE,             // 1 channel type (channelIndex)
            DatabaseOpenHelper.DB_CHANNEL_NUMBER,           // 2 channelNumber
            DatabaseOpenHelper.DB_CHANNEL_NAME,             // 3 channelName
            DatabaseOpenHelper.DB_CHANNEL_ENABLE,           // 4 showPreview
            DatabaseOpenHelper.DB_CHANNEL_TABLE_RESERVE1,   // 5 quality
            DatabaseOpenHelper.DB_CHANNEL_NAME_UPDATE,      // 6 encrypted
            "chReserve1"                                    // 7 convertStreamPara
    };

    /**
     * Three placeholders, filled in the same order by channelArgs.
     */
    private static final String WHERE_CHANNEL = COLUMNS[0] + " = ? AND " + COLUMNS[1] + " = ? AND "
            + COLUMNS[2] + " = ?";

    private final SQLiteDatabase database;

    public LocalChannelDao(SQLiteDatabase database) {
        this.database = database;
    }

    private static String[] channelArgs(DBLocalChannel channel) {
        // Selection args are strings, so the numeric keys go in as text; e.g. device 7, type 0,
        // number 3 gives {"7", "0", "3"}.
        return new String[]{String.valueOf(channel.deviceId), String.valueOf(channel.channelIndex),
                String.valueOf(channel.channelNumber)};
    }

    /** Writes the channel over its row, or adds it when there is none. */
    public boolean save(DBLocalChannel channel) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], channel.deviceId);
        values.put(COLUMNS[1], channel.channelIndex);
        values.put(COLUMNS[2], channel.channelNumber);
        values.put(COLUMNS[3], channel.channelName);
        values.put(COLUMNS[4], channel.showPreview ? 1 : 0);
        values.put(COLUMNS[5], channel.quality);
        values.put(COLUMNS[6], channel.encrypted ? 1 : 0);
        values.put(COLUMNS[7], channel.convertStreamPara);
        try {
            int rows = database.update(DatabaseOpenHelper.TABLE_NAME_OF_CHANNEL, values, WHERE_CHANNEL,
                    channelArgs(channel));
            // The insert runs only when the update touched no row; a constraint failure in
            // insertOrThrow throws into the catch and yields false.
            return rows > 0 || database.insertOrThrow(DatabaseOpenHelper.TABLE_NAME_OF_CHANNEL, null, values) != -1;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "save failed", e);
            return false;
        }
    }

    /** Writes the channel over its row; false when there is none. */
    public boolean update(DBLocalChannel channel) {
        // Only the five non-key columns are set, so the row keeps the keys the where clause found
        // it by.
        ContentValues values = new ContentValues();
        values.put(COLUMNS[3], channel.channelName);
        values.put(COLUMNS[4], channel.showPreview ? 1 : 0);
        values.put(COLUMNS[5], channel.quality);
        values.put(COLUMNS[6], channel.encrypted ? 1 : 0);
        values.put(COLUMNS[7], channel.convertStreamPara);
        try {
            return database.update(DatabaseOpenHelper.TABLE_NAME_OF_CHANNEL, values, WHERE_CHANNEL,
                    channelArgs(channel)) > 0;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "update failed", e);
            return false;
        }
    }

    public boolean deleteByDevice(long deviceId) {
        try {
            database.delete(DatabaseOpenHelper.TABLE_NAME_OF_CHANNEL, COLUMNS[0] + " = ?",
                    new String[]{String.valueOf(deviceId)});
            // True whenever the delete ran without throwing, also when the device had no channels.
            return true;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "deleteByDevice failed", e);
            return false;
        }
    }

    /** The device's channels, by type and number. */
    public ArrayList<DBLocalChannel> queryByDevice(long deviceId) {
        ArrayList<DBLocalChannel> result = new ArrayList<DBLocalChannel>();
        Cursor cursor = null;
        try {
            cursor = database.query(DatabaseOpenHelper.TABLE_NAME_OF_CHANNEL, COLUMNS, COLUMNS[0] + " = ?",
                    new String[]{String.valueOf(deviceId)}, null, null, COLUMNS[1] + ", " + COLUMNS[2]);
            // A failure midway leaves the rows read so far in the result, which is still returned.
            while (cursor.moveToNext()) {
                DBLocalChannel channel = new DBLocalChannel();
                channel.deviceId = cursor.getLong(0);
                channel.channelIndex = cursor.getInt(1);
                channel.channelNumber = cursor.getInt(2);
                channel.channelName = cursor.getString(3);
                channel.showPreview = cursor.getInt(4) != 0;
                channel.quality = cursor.getInt(5);
                channel.encrypted = cursor.getInt(6) != 0;
                // A NULL stream parameter reads back as an empty string, so callers never get null
                // for this field.
                channel.convertStreamPara = cursor.isNull(7) ? "" : cursor.getString(7);
                result.add(channel);
            }
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "queryByDevice failed", e);
        } finally {
            // Closed in finally so the cursor is released on success and on failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
