/*
 * Adds, removes and lists favorite groups through the SQLiteDatabase handed to the constructor.
 * COLUMNS fixes the cursor index each column is read by in queryAll. Each method logs any
 * exception and returns -1, false, or the rows read so far instead of throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.iVMS.database.bean.DBFavorite;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

/**
 * Rows of the favorite table (favoriteinfo): id and name of each favorite group.
 */
public final class FavoriteDao {
    private static final String TAG = "FavoriteDao";

    private static final String[] COLUMNS = {
            DatabaseOpenHelper.DB_ID_FAVORITE,
            DatabaseOpenHelper.DB_FAVORITE_NAME
    };

    private final SQLiteDatabase database;

    public FavoriteDao(SQLiteDatabase database) {
        this.database = database;
    }

    /** Adds the favorite; returns its new id, or -1. */
    public long insert(DBFavorite favorite) {
        ContentValues values = new ContentValues();
        // A zero or negative id is left out so that the database assigns one.
        if (favorite.id > 0) {
            values.put(COLUMNS[0], favorite.id);
        }
        values.put(COLUMNS[1], favorite.name);
        try {
            return database.insertOrThrow(DatabaseOpenHelper.TABLE_NAME_OF_FAVORITE, null, values);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "insert failed", e);
            return -1;
        }
    }

    /**
     * This removes only this table's row. The group's items are not touched here, and the method
     * returns true even when no row matched.
     */
    public boolean delete(long favoriteId) {
        try {
            database.delete(DatabaseOpenHelper.TABLE_NAME_OF_FAVORITE, COLUMNS[0] + " = ?",
                    new String[]{String.valueOf(favoriteId)});
            return true;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "delete failed", e);
            return false;
        }
    }

    public ArrayList<DBFavorite> queryAll() {
        ArrayList<DBFavorite> result = new ArrayList<DBFavorite>();
        Cursor cursor = null;
        try {
            // The groups are sorted by the id column.
            cursor = database.query(DatabaseOpenHelper.TABLE_NAME_OF_FAVORITE, COLUMNS, null, null, null, null,
                    COLUMNS[0]);
            while (cursor.moveToNext()) {
                DBFavorite favorite = new DBFavorite();
                favorite.id = cursor.getLong(0);
                favorite.name = cursor.getString(1);
                result.add(favorite);
            }
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "queryAll failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The list is empty when the table has no rows or when the query fails before the first
        // row.
        return result;
    }
}
