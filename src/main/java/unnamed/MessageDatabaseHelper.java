/*
 * Creates the local SQLite message store: one pyromsg table, built when the database is first
 * opened at schema version 1.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MessageDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public MessageDatabaseHelper(Context context, String name) {
        // Schema version 1 is passed to SQLiteOpenHelper; onUpgrade does nothing, so a higher
        // version would leave the existing table as it is.
        super(context, name, null, 1);
        this.context = context;
    }

    public final void onCreate(SQLiteDatabase db) {
        // id autoincrements; isRead, alarmType and nReserve1 are integer columns, and the others
        // are text.
        db.execSQL("create table pyromsg (id integer primary key autoincrement, messageId text, userName text, panelId text, areaName text, eventInfo text, isRead integer, time text, inputName text, deviceName text,alarmType integer, nReserve1 integer, chReserve1 text)");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
