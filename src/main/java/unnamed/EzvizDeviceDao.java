/*
 * Maps DBEZVIZDevice objects to and from rows of the device table through the SQLiteDatabase it is
 * given. COLUMNS fixes the column names and the index each one is read by. Writes build their
 * values in toValues. insert adds the id column only when the id is positive, and save tries an
 * update by id before falling back to insert. Every method catches exceptions and logs them, then
 * returns -1, false, or the rows read so far instead of throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.iVMS.database.bean.DBEZVIZDevice;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

/**
 * Rows of the cloud account device table (shipin7_deviceinfo).
 */
public final class EzvizDeviceDao {
    private static final String TAG = "EzvizDeviceDao";

    /**
     * The order of this array is the cursor index used in query, so reordering it would shift
     * every cursor.getX(n) read.
     */
    private static final String[] COLUMNS = {
            DatabaseOpenHelper.DB_SHIPIN7_DEVCARD_DEVICE_NO,  // 0 deviceId
            DatabaseOpenHelper.DB_SHIPIN7_ACCOUNT,            // 1 address
            DatabaseOpenHelper.DB_SHIPIN7_DEVICE_NAME,        // 2 name
            DatabaseOpenHelper.DB_SHIPIN7_DEVICE_TYPE,        // 3 type
            DatabaseOpenHelper.DB_SHIPIN7_DEVICE_SERIAL,      // 4 serialNumber
            DatabaseOpenHelper.DB_SHIPIN7_VERITY_CODE,        // 5 password
            DatabaseOpenHelper.DB_SHIPIN7_RESERVE_1           // 6 extraInfo
    };

    /**
     * The caller supplies this database, and this class never opens or closes it.
     */
    private final SQLiteDatabase database;

    public EzvizDeviceDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * The id column is left out so that save never rewrites the key. A null address is stored as
     * an empty string, and the other fields are put as they are.
     */
    private static ContentValues toValues(DBEZVIZDevice device) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], device.address == null ? "" : device.address);
        values.put(COLUMNS[2], device.name);
        values.put(COLUMNS[3], device.type);
        values.put(COLUMNS[4], device.serialNumber);
        values.put(COLUMNS[5], device.password);
        values.put(COLUMNS[6], device.extraInfo);
        return values;
    }

    /** Adds the device; returns its new id, or -1. */
    public long insert(DBEZVIZDevice device) {
        ContentValues values = toValues(device);
        // An id of zero or less is left out so that the database assigns one. A positive id is
        // written as given.
        if (device.deviceId > 0) {
            values.put(COLUMNS[0], device.deviceId);
        }
        try {
            // insertOrThrow returns the new row id. Any exception, such as a constraint failure,
            // is logged and becomes -1.
            return database.insertOrThrow(DatabaseOpenHelper.TABLE_NAME_OF_SHIPIN7, null, values);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "insert failed", e);
            return -1;
        }
    }

    /** Writes the device over the row with its id, or adds it when there is none. */
    public boolean save(DBEZVIZDevice device) {
        try {
            int rows = database.update(DatabaseOpenHelper.TABLE_NAME_OF_SHIPIN7, toValues(device), COLUMNS[0] + " = ?",
                    new String[]{String.valueOf(device.deviceId)});
            // Zero updated rows means no row has this id, so the device is inserted instead. For
            // example, a missing id 7 gives an update count of 0, and the insert then writes id 7.
            // With id 0, insert lets the database pick the id.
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
    public ArrayList<DBEZVIZDevice> query(int format) {
        ArrayList<DBEZVIZDevice> result = new ArrayList<DBEZVIZDevice>();
        Cursor cursor = null;
        try {
            // The rows are sorted by the id column.
            cursor = database.query(DatabaseOpenHelper.TABLE_NAME_OF_SHIPIN7, COLUMNS, null, null, null, null,
                    COLUMNS[0]);
            while (cursor.moveToNext()) {
                DBEZVIZDevice device = new DBEZVIZDevice();
                device.deviceId = cursor.getLong(0);
                device.address = cursor.getString(1);
                device.name = cursor.getString(2);
                device.type = cursor.getInt(3);
                device.serialNumber = cursor.getString(4);
                device.password = cursor.getString(5);
                device.extraInfo = cursor.getString(6);
                result.add(device);
            }
        } catch (Exception e) {
            // Devices read before a failure stay in the returned list.
            LogUtil.errorLog(TAG, "query format " + format + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Removes the device with this serial. */
    public boolean delete(String serial) {
        // Every row with this serial is removed. The method returns true even when no row matched.
        return delete(COLUMNS[4] + " = ?", serial);
    }

    public boolean deleteAll() {
        return delete(null, null);
    }

    private boolean delete(String where, String arg) {
        try {
            // A null where clause deletes every row, which is how deleteAll works. The count of
            // removed rows is ignored, so true only means no exception was thrown.
            database.delete(DatabaseOpenHelper.TABLE_NAME_OF_SHIPIN7, where, arg == null ? null : new String[]{arg});
            return true;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "delete failed", e);
            return false;
        }
    }
}
