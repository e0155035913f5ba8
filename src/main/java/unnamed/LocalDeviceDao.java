/*
 * Maps device beans to rows of one SQLite table and back, with toValues shared by insert and save
 * so both write the same columns. The row id comes from the bean's timestamp: insert sets it only
 * when positive, and save uses it to find the row and falls back to insert. query reads every row
 * back into beans by column index. Errors are logged and returned as -1, false or the list read so
 * far.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

/**
 * Rows of the local device table (deviceinfo). The device id is kept in the bean's timestamp,
 * as LocalDevice stores it there.
 */
public final class LocalDeviceDao {
    private static final String TAG = "LocalDeviceDao";

    /**
     * Order matters: query projects this array and reads columns by position, and toValues writes
     * by the same indexes; in each trailing note the first word is the bean field stored in that
     * column.
     */
    private static final String[] COLUMNS = {
            DatabaseOpenHelper.DB_DEVCARD_DEVICE_NO,        // 0 id
            DatabaseOpenHelper.DB_DEVICE_NAME,              // 1 name
            DatabaseOpenHelper.DB_DEVICE_SERIAL,            // 2 address (the serial)
            DatabaseOpenHelper.DB_DEVICE_TYPE,              // 3 port (the device type)
            DatabaseOpenHelper.DB_REG_MODE,                 // 4 channelNo (the register mode)
            DatabaseOpenHelper.DB_DEVCARD_ADDR,             // 5 userName (the IP or domain)
            DatabaseOpenHelper.DB_DEVCARD_PORT,             // 6 deviceType (the port)
            DatabaseOpenHelper.DB_DEVCARD_LOGIN_NAME,       // 7 location (the login name)
            DatabaseOpenHelper.DB_DEVCARD_LOGIN_PWD,        // 8 token (the password)
            DatabaseOpenHelper.DB_DEVICE_CHANNEL_COUNT,     // 9 channelCount
            DatabaseOpenHelper.DB_DEVICE_DDNS_ADDR,         // 10 extra
            DatabaseOpenHelper.DB_DEVICE_MARKER,            // 11 deviceModel
            DatabaseOpenHelper.DB_DEVICE_DDNS_PORT,         // 12 sessionId
            DatabaseOpenHelper.DB_DEVICE_DOMAIN_NO,         // 13 encryptMode
            DatabaseOpenHelper.DB_DEVICE_ALARM_FLAG,        // 14 loginType
            DatabaseOpenHelper.DB_DEVICE_MSG_PUSH_FLAG,     // 15 streamType
            DatabaseOpenHelper.DB_DEVICE_CHANNEL_START,     // 16 protocol
            DatabaseOpenHelper.DB_DEVICE_IP_CHANNEL_NUM,    // 17 rtspPort
            DatabaseOpenHelper.DB_DEVICE_IP_CHANNEL_START,  // 18 userId
            DatabaseOpenHelper.DB_DEVICE_ZERO_CHANNEL_NUM,  // 19 groupId
            DatabaseOpenHelper.DB_DEVICE_ZERO_CHANNEL_START,// 20 httpPort
            DatabaseOpenHelper.DB_DEVICE_RESERVE_1,         // 21 status
            "chReserve1"                                    // 22 cloudId
    };

    private final SQLiteDatabase database;

    public LocalDeviceDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Leaves out column 0, the id, so an update never changes a row's key and insert alone decides
     * whether to set it.
     */
    private static ContentValues toValues(DBLocalDevice device) {
        ContentValues values = new ContentValues();
        // A null name or model is stored as an empty string; the other string fields are put as
        // given.
        values.put(COLUMNS[1], device.getName() == null ? "" : device.getName());
        values.put(COLUMNS[2], device.getAddress());
        values.put(COLUMNS[3], device.port);
        values.put(COLUMNS[4], device.channelNo);
        values.put(COLUMNS[5], device.getUserName());
        values.put(COLUMNS[6], device.deviceType);
        values.put(COLUMNS[7], device.location);
        values.put(COLUMNS[8], device.token);
        values.put(COLUMNS[9], device.channelCount);
        values.put(COLUMNS[10], device.extra);
        values.put(COLUMNS[11], device.deviceModel == null ? "" : device.deviceModel);
        values.put(COLUMNS[12], device.sessionId);
        values.put(COLUMNS[13], device.encryptMode);
        values.put(COLUMNS[14], device.loginType);
        values.put(COLUMNS[15], device.streamType);
        values.put(COLUMNS[16], device.protocol);
        values.put(COLUMNS[17], device.rtspPort);
        values.put(COLUMNS[18], device.userId);
        values.put(COLUMNS[19], device.groupId);
        values.put(COLUMNS[20], device.httpPort);
        values.put(COLUMNS[21], device.status);
        values.put(COLUMNS[22], device.cloudId);
        return values;
    }

    /** Adds the device; returns its new id, or -1. */
    public long insert(DBLocalDevice device) {
        ContentValues values = toValues(device);
        // With a timestamp of 0 or less no id value is sent; a positive one, e.g. 1500, is written
        // as the row's id.
        if (device.getTimestamp() > 0) {
            values.put(COLUMNS[0], device.getTimestamp());
        }
        try {
            // insertOrThrow turns a failed insert, such as a constraint violation, into an
            // exception, which is caught here and returned as -1.
            return database.insertOrThrow(DatabaseOpenHelper.TABLE_NAME_OF_DEVCARD, null, values);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "insert failed", e);
            return -1;
        }
    }

    /** Writes the device over the row with its id, or adds it when there is none. */
    public boolean save(DBLocalDevice device) {
        try {
            // The bean's timestamp picks the row; e.g. timestamp 1500 updates the row whose id is
            // 1500.
            int rows = database.update(DatabaseOpenHelper.TABLE_NAME_OF_DEVCARD, toValues(device),
                    COLUMNS[0] + " = ?", new String[]{String.valueOf(device.getTimestamp())});
            // The insert runs only when no row matched and carries the timestamp as id when it is
            // positive; insert catches its own errors, so its -1 becomes false here.
            return rows > 0 || insert(device) != -1;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "save failed", e);
            return false;
        }
    }

    /**
     * All devices, oldest first. The format number names the layout the rows were written in;
     * every format shares this table's layout, so all read the same way.
     */
    public ArrayList<DBLocalDevice> query(int format) {
        ArrayList<DBLocalDevice> result = new ArrayList<DBLocalDevice>();
        Cursor cursor = null;
        try {
            // No filter: every row is read, sorted by the id column.
            cursor = database.query(DatabaseOpenHelper.TABLE_NAME_OF_DEVCARD, COLUMNS, null, null, null, null,
                    COLUMNS[0]);
            // Each field is read back from the index it was written to in toValues, with column 0
            // going into the timestamp.
            while (cursor.moveToNext()) {
                DBLocalDevice device = new DBLocalDevice();
                device.setTimestamp(cursor.getLong(0));
                device.setName(cursor.getString(1));
                device.setAddress(cursor.getString(2));
                device.port = cursor.getInt(3);
                device.channelNo = cursor.getInt(4);
                device.setUserName(cursor.getString(5));
                device.deviceType = cursor.getInt(6);
                device.location = cursor.getString(7);
                device.token = cursor.getString(8);
                device.channelCount = cursor.getInt(9);
                device.extra = cursor.getString(10);
                device.deviceModel = cursor.getString(11);
                device.sessionId = cursor.getInt(12);
                device.encryptMode = cursor.getInt(13);
                device.loginType = cursor.getInt(14);
                device.streamType = cursor.getInt(15);
                device.protocol = cursor.getInt(16);
                device.rtspPort = cursor.getInt(17);
                device.userId = cursor.getInt(18);
                device.groupId = cursor.getInt(19);
                device.httpPort = cursor.getInt(20);
                device.status = cursor.getInt(21);
                device.cloudId = cursor.getString(22);
                result.add(device);
            }
        } catch (Exception e) {
            // The format number is used only in this log line; rows read before a failure are
            // still returned.
            LogUtil.errorLog(TAG, "query format " + format + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public boolean delete(long deviceId) {
        try {
            database.delete(DatabaseOpenHelper.TABLE_NAME_OF_DEVCARD, COLUMNS[0] + " = ?",
                    new String[]{String.valueOf(deviceId)});
            // True whenever the delete ran without throwing, also when no row had that id; the
            // device's channel rows are not touched here.
            return true;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "delete failed", e);
            return false;
        }
    }
}
