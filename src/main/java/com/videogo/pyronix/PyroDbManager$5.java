package com.videogo.pyronix;

import android.content.ContentValues;
import android.content.Context;

import com.videogo.pyronix.bean.PyroMsgInfo;

import java.util.List;

import unnamed.PyroMsgNotifier;
import unnamed.MessageDatabaseHelper;
import unnamed.AppConfig;
import rx.Observable;

/**
 * Inserts every message in the list, then notifies that the stored messages changed.
 */
public final class PyroDbManager$5 implements Observable.OnSubscribe {
    final PyroDbManager manager;
    final List list;
    final Context context;

    public PyroDbManager$5(PyroDbManager manager, List list, Context context) {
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
                // The item's id is never put here, so its id value is not written.
                ContentValues contentValues = new ContentValues();
                contentValues.put("messageId", pyroMsgInfo.messageId);
                contentValues.put("areaName", pyroMsgInfo.areaName);
                contentValues.put("panelId", pyroMsgInfo.panelId);
                contentValues.put("eventInfo", pyroMsgInfo.eventInfo);
                contentValues.put("time", pyroMsgInfo.time);
                contentValues.put("isRead", Integer.valueOf(pyroMsgInfo.isRead));
                // Rows are stamped with the current AppConfig user rather than the item's own
                // userName, which is what queryMessages filters on.
                contentValues.put("userName", AppConfig.getInstance().userName);
                contentValues.put("inputName", pyroMsgInfo.inputName);
                contentValues.put("deviceName", pyroMsgInfo.deviceName);
                contentValues.put("alarmType", Integer.valueOf(pyroMsgInfo.alarmType));
                // insert returns -1 instead of throwing on a failed row, and the loop carries on.
                this.manager.database.insert("pyromsg", null, contentValues);
            }
            this.manager.database.close();
            // Runs after the database is closed but still inside the lock.
            PyroMsgNotifier.getInstance().notifyChanged(this.context);
        }
    }
}
