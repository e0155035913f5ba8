package com.videogo.pyronix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.videogo.pyronix.bean.PyroMsgInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import unnamed.MessageDatabaseHelper;
import unnamed.AppConfig;
import rx.Observable;

/**
 * Holds the message database helper and connection; each database task in this package reopens
 * both and locks on this instance while using them.
 */
public class PyroDbManager {
    private static PyroDbManager instance;
    public MessageDatabaseHelper dbHelper;
    public SQLiteDatabase database;

    /**
     * Creates the single instance on the first call.
     */
    public static PyroDbManager getInstance() {
        if (instance == null) {
            instance = new PyroDbManager();
        }
        return instance;
    }

    /**
     * The query runs when a subscriber subscribes, not when this method is called; each
     * subscription gets one fresh list.
     */
    public final Observable<List<PyroMsgInfo>> observeMessages(Context context) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object subscriber) { // subscriber: rx.Subscriber<List<PyroMsgInfo>>
                // Locks on the manager because the write tasks reassign dbHelper and database
                // under the same lock.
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
        // Only rows of the user currently held in AppConfig are returned.
        Cursor query = this.database.rawQuery("select * from pyromsg where userName = ? ", new String[]{AppConfig.getInstance().userName});
        if (query.moveToFirst()) {
            do {
                PyroMsgInfo pyroMsgInfo = new PyroMsgInfo();
                // These column indices assume the table's column order under select *, so a schema
                // change must keep that order.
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
                // Prepending reverses cursor order, so the last row read ends up first.
                infos.add(0, pyroMsgInfo);
            } while (query.moveToNext());
        }
        query.close();
        // keep only the newest 100 messages, in the table and in the result
        if (infos.size() > 100) {
            // With 130 rows, size is 30; the row at index 100 sets the delete cutoff, and indices
            // 129 down to 100 are dropped from the list.
            int size = infos.size() - 100;
            this.database.execSQL("delete from pyromsg where id <= ? and userName = ?", new String[]{"" + infos.get(infos.size() - size).id, AppConfig.getInstance().userName});
            int size2 = infos.size();
            for (int i = 1; i <= size; i++) {
                infos.remove(infos.get(size2 - i));
            }
        }
        this.database.close();
        return infos;
    }
}
