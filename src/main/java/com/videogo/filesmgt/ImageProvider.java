/*
 * Serves one SQLite table of saved media through the ContentProvider calls, opening the database
 * lazily through a SQLiteOpenHelper created in onCreate. A URI names either the whole table or one
 * row by numeric id; for a row URI, query, update and delete turn the id into a selection ANDed
 * with the caller's own. Inserts are accepted only on the table URI and stamp createdTime when the
 * caller gave none. Each successful change notifies observers of the affected URI, and query
 * cursors watch the URI they were asked for.
 */
package com.videogo.filesmgt;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.videogo.util.LogUtil;

/**
 * Keeps the table of saved pictures and recordings behind Image.ImageContent.CONTENT_URI. An
 * insert without values only opens (and on first use creates) the database.
 */
public class ImageProvider extends ContentProvider {
    private static final String TAG = "ImageProvider";

    private static final String DATABASE_NAME = "image.db";
    /**
     * Raising this runs onUpgrade, which drops the table and recreates it empty, so every stored
     * row is lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(Image.AUTHORITY, Image.ImageContent.TABLE, IMAGES);
        // The "#" pattern matches only a numeric path segment, so "image/12" is a row URI and
        // "image/abc" matches nothing.
        URI_MATCHER.addURI(Image.AUTHORITY, Image.ImageContent.TABLE + "/#", IMAGE_ID);
    }

    private DatabaseHelper helper;

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + Image.ImageContent.TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "cameraID TEXT, "
                    + "deviceID TEXT, "
                    + "channelNo INTEGER DEFAULT 0, "
                    + "cloudfileId TEXT, "
                    + "osdTime INTEGER DEFAULT 0, "
                    + "type INTEGER DEFAULT 0, "
                    + "filePath TEXT, "
                    + "thumbPath TEXT, "
                    + "user TEXT, "
                    + "downloadComplete INTEGER DEFAULT 1, "
                    + "createdTime INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is no migration: the old table and its rows are discarded before the current
            // schema is created.
            db.execSQL("DROP TABLE IF EXISTS " + Image.ImageContent.TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String withId(Uri uri, String selection) {
        // For "image/12" with selection "type = 1" the result is "_id = 12 AND (type = 1)"; the
        // parentheses keep an OR in the caller's selection from escaping the id test.
        String idSelection = "_id = " + ContentUris.parseId(uri);
        return selection == null || selection.length() == 0 ? idSelection
                : idSelection + " AND (" + selection + ")";
    }

    private static void checkUri(Uri uri) {
        if (URI_MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        if (URI_MATCHER.match(uri) == IMAGE_ID) {
            selection = withId(uri, selection);
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(Image.ImageContent.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the cursor hear the notifyChange calls on this URI that insert, update and delete
        // make after changing rows.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case IMAGES:
                return "vnd.android.cursor.dir/vnd.videogo.image";
            case IMAGE_ID:
                return "vnd.android.cursor.item/vnd.videogo.image";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // This must stay ahead of the empty-values return, or a call without values would no
        // longer open the database.
        SQLiteDatabase db = helper.getWritableDatabase();
        if (values == null || values.size() == 0) {
            return null;
        }
        // Copies the values so that adding createdTime does not change the caller's object.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("createdTime")) {
            row.put("createdTime", System.currentTimeMillis());
        }
        long id = db.insert(Image.ImageContent.TABLE, null, row);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed insert is
        // logged and reported as a null URI.
        if (id < 0) {
            LogUtil.errorLog(TAG, "insert fail:" + values);
            return null;
        }
        Uri result = ContentUris.withAppendedId(Image.ImageContent.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        if (URI_MATCHER.match(uri) == IMAGE_ID) {
            selection = withId(uri, selection);
        }
        int count = helper.getWritableDatabase().delete(Image.ImageContent.TABLE, selection, selectionArgs);
        // Observers are told only when at least one row was deleted, and the URI notified is the
        // one the caller passed, not each row's.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        if (URI_MATCHER.match(uri) == IMAGE_ID) {
            selection = withId(uri, selection);
        }
        int count = helper.getWritableDatabase().update(Image.ImageContent.TABLE, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
