package com.videogo.pyronix;

import android.content.Context;

import com.videogo.pyronix.bean.PyroMsgInfo;

import unnamed.MessageDatabaseHelper;
import rx.Observable;

/**
 * Marks one message as read by its messageId; the call argument is not used.
 */
public final class PyroDbManager$2 implements Observable.OnSubscribe {
    final PyroDbManager manager;
    final PyroMsgInfo info;
    final Context context;

    public PyroDbManager$2(PyroDbManager manager, PyroMsgInfo info, Context context) {
        this.manager = manager;
        this.info = info;
        this.context = context;
    }

    @Override
    public final void call(Object obj) {
        // Takes the same lock as the other database tasks, since it overwrites the shared dbHelper
        // and database fields.
        synchronized (this.manager) {
            this.manager.dbHelper = new MessageDatabaseHelper(this.context, "PyroMsg.DB");
            this.manager.database = this.manager.dbHelper.getWritableDatabase();
            this.manager.database.execSQL("update pyromsg set isRead = 1 where messageId = ?", new String[]{this.info.messageId});
            this.manager.database.close();
        }
    }
}
