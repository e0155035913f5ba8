/*
 * Stores alarm messages in the "pyromsg" table of the "PyroMsg.DB" database, tied to the user name
 * held by AppConfig. Reads go through queryMessages, called directly or through observeMessages.
 * It returns the current user's rows newest first and trims both the table and the result to 100
 * entries. Writes are done by the nested Rx callbacks, which insert a batch and notify listeners,
 * or set isRead on one or many messages. Every operation builds a new helper and database into the
 * two shared public fields and closes the database before it ends, and the Rx paths hold the
 * manager's monitor while they do so.
 */
package com.videogo.pyronix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.videogo.pyronix.bean.PyroMsgInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import unnamed.MessageDatabaseHelper;
import unnamed.AppConfig;
import unnamed.PyroMsgNotifier;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class PyroDbManager {
    /**
     * Created lazily on the first getInstance call and returned on every later call.
     */
    private static PyroDbManager instance;
    /**
     * Both fields are replaced by each operation, so they point at whatever the last operation
     * opened; the nested classes set them while holding the manager's monitor.
     */
    public MessageDatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public static PyroDbManager getInstance() {
        if (instance == null) {
            instance = new PyroDbManager();
        }
        return instance;
    }

    /**
     * Each subscription runs the query once on the subscribing thread and passes the whole list to
     * onNext.
     */
    public final Observable<List<PyroMsgInfo>> observeMessages(Context context) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object subscriber) { // subscriber: rx.Subscriber<List<PyroMsgInfo>>
                // Uses the same monitor as the write tasks below, so a read and trim can't run
                // while another path is replacing dbHelper and database.
                synchronized (PyroDbManager.this) {
                    ((Subscriber) subscriber).onNext(queryMessages(context));
                }
            }
        });
    }

    public final List<PyroMsgInfo> queryMessages(Context context) {
        this.dbHelper = new MessageDatabaseHelper(context, "PyroMsg.DB");
        this.database = this.dbHelper.getReadableDatabase();
        List<PyroMsgInfo> infos = new ArrayList<>();
        // Only rows whose userName equals the current AppConfig user are read; no ORDER BY is
        // given, so the list order follows the cursor's order.
        Cursor query = this.database.rawQuery("select * from pyromsg where userName = ? ", new String[]{AppConfig.getInstance().userName});
        if (query.moveToFirst()) {
            do {
                PyroMsgInfo pyroMsgInfo = new PyroMsgInfo();
                // Columns are read by position, from id at 0 to alarmType at 10, so a change in
                // the table's column order would shift every field.
                pyroMsgInfo.id = query.getInt(0);
                pyroMsgInfo.messageId = query.getString(1);
                pyroMsgInfo.userName = query.getString(2);
                pyroMsgInfo.panelId = query.getString(3);
                pyroMsgInfo.areaName = query.getString(4);
                pyroMsgInfo.eventInfo = query.getString(5);
                pyroMsgInfo.isRead = query.getInt(6);
                pyroMsgInfo.time = query.getString(7);
                pyroMsgInfo.inputName = query.getString(8);
                pyroMsgInfo.deviceName = query.getString(9);
                pyroMsgInfo.alarmType = query.getInt(10);
                // Inserting at index 0 reverses the cursor order, so the last row read ends up
                // first.
                infos.add(0, pyroMsgInfo);
            } while (query.moveToNext());
        }
        query.close();
        // keep only the newest 100 messages, in the table and in the result
        if (infos.size() > 100) {
            // Example: with 103 rows read as r0..r102, infos holds r102..r0, size is 3 and
            // infos.get(100) is r2, so rows with id up to r2's id are deleted and the loop drops
            // r0, r1 and r2 from the tail. The delete relies on ids rising in cursor order.
            int size = infos.size() - 100;
            this.database.execSQL("delete from pyromsg where id <= ? and userName = ?", new String[]{"" + infos.get(infos.size() - size).id, AppConfig.getInstance().userName});
            // The length is captured before the loop because each removal shortens the list, so
            // size2 - i always names the current last element.
            int size2 = infos.size();
            for (int i = 1; i <= size; i++) {
                infos.remove(infos.get(size2 - i));
            }
        }
        // The trim above needs the database still open, so closing comes last.
        this.database.close();
        return infos;
    }

    /**
     * OnSubscribe that sets isRead to 1 on every row with the given messageId, whatever its
     * userName, and emits nothing to the subscriber.
     */
    public static final class MarkMessageReadTask implements Observable.OnSubscribe {
        final PyroDbManager manager;
        final PyroMsgInfo info;
        final Context context;

        public MarkMessageReadTask(PyroDbManager manager, PyroMsgInfo info, Context context) {
            this.manager = manager;
            this.info = info;
            this.context = context;
        }

        @Override
        public final void call(Object obj) {
            synchronized (this.manager) {
                this.manager.dbHelper = new MessageDatabaseHelper(this.context, "PyroMsg.DB");
                this.manager.database = this.manager.dbHelper.getWritableDatabase();
                this.manager.database.execSQL("update pyromsg set isRead = 1 where messageId = ?", new String[]{this.info.messageId});
                this.manager.database.close();
            }
        }
    }

    /**
     * Func1 that ignores its argument and returns null.
     */
    public static final class ReturnNullFunc implements Func1 {
        final PyroDbManager manager;

        public ReturnNullFunc(PyroDbManager manager) {
            this.manager = manager;
        }

        @Override
        public final Object call(Object obj) {
            return null;
        }
    }

    /**
     * Action1 that takes a List of PyroMsgInfo and marks each one read by messageId in one open
     * database session; an empty list opens and closes the database with no updates.
     */
    public static final class MarkMessagesReadAction implements Action1 {
        final PyroDbManager manager;
        final Context context;

        public MarkMessagesReadAction(PyroDbManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        @Override
        public final void call(Object obj) {
            List list = (List) obj;
            synchronized (this.manager) {
                Context context = this.context;
                this.manager.dbHelper = new MessageDatabaseHelper(context, "PyroMsg.DB");
                this.manager.database = this.manager.dbHelper.getWritableDatabase();
                for (int i = 0; i < list.size(); i++) {
                    PyroMsgInfo pyroMsgInfo = (PyroMsgInfo) list.get(i);
                    this.manager.database.execSQL("update pyromsg set isRead = 1 where messageId = ?", new String[]{pyroMsgInfo.messageId});
                }
                this.manager.database.close();
            }
        }
    }

    /**
     * OnSubscribe that inserts each message of the list as a new row and then notifies
     * PyroMsgNotifier; it emits nothing to the subscriber.
     */
    public static final class SaveMessagesTask implements Observable.OnSubscribe {
        final PyroDbManager manager;
        final List list;
        final Context context;

        public SaveMessagesTask(PyroDbManager manager, List list, Context context) {
            this.manager = manager;
            this.list = list;
            this.context = context;
        }

        @Override
        public final void call(Object obj) {
            synchronized (this.manager) {
                List list = this.list;
                Context context = this.context;
                this.manager.dbHelper = new MessageDatabaseHelper(context, "PyroMsg.DB");
                this.manager.database = this.manager.dbHelper.getWritableDatabase();
                for (int i = 0; i < list.size(); i++) {
                    PyroMsgInfo pyroMsgInfo = (PyroMsgInfo) list.get(i);
                    // The id field is not put; only the columns below are written.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("messageId", pyroMsgInfo.messageId);
                    contentValues.put("areaName", pyroMsgInfo.areaName);
                    contentValues.put("panelId", pyroMsgInfo.panelId);
                    contentValues.put("eventInfo", pyroMsgInfo.eventInfo);
                    contentValues.put("time", pyroMsgInfo.time);
                    contentValues.put("isRead", Integer.valueOf(pyroMsgInfo.isRead));
                    // The stored userName is the current AppConfig user, not pyroMsgInfo.userName,
                    // so queryMessages for that user reads these rows back.
                    contentValues.put("userName", AppConfig.getInstance().userName);
                    contentValues.put("inputName", pyroMsgInfo.inputName);
                    contentValues.put("deviceName", pyroMsgInfo.deviceName);
                    contentValues.put("alarmType", Integer.valueOf(pyroMsgInfo.alarmType));
                    // SQLiteDatabase.insert reports a failed row by returning -1 instead of
                    // throwing; the result is not read here, so the loop goes on to the next
                    // message.
                    this.manager.database.insert("pyromsg", null, contentValues);
                }
                this.manager.database.close();
                // Listeners are notified after the database is closed but while the lock is still
                // held.
                PyroMsgNotifier.getInstance().notifyChanged(this.context);
            }
        }
    }
}
