package com.videogo.pyronix;

import android.content.Context;

import com.videogo.pyronix.bean.PyroMsgInfo;

import java.util.List;

import unnamed.MessageDatabaseHelper;
import rx.functions.Action1;

/**
 * Marks every message in the emitted list as read.
 */
public final class PyroDbManager$4 implements Action1 {
    final PyroDbManager manager;
    final Context context;

    public PyroDbManager$4(PyroDbManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void call(Object obj) {
        // The list comes from the call argument, not from a field.
        List list = (List) obj;
        synchronized (this.manager) {
            Context context = this.context;
            this.manager.dbHelper = new MessageDatabaseHelper(context, "PyroMsg.DB");
            this.manager.database = this.manager.dbHelper.getWritableDatabase();
            // Runs one update per item with no transaction; an empty list just opens and closes
            // the database.
            for (int i = 0; i < list.size(); i++) {
                PyroMsgInfo pyroMsgInfo = (PyroMsgInfo) list.get(i);
                this.manager.database.execSQL("update pyromsg set isRead = 1 where messageId = ?", new String[]{pyroMsgInfo.messageId});
            }
            this.manager.database.close();
        }
    }
}
