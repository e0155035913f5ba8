/*
 * A lazily created singleton that sends one broadcast with the unread-count action; the intent
 * carries no extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the screens that show the unread count that the stored panel messages changed.
 */
public final class PyroMsgNotifier {
    private static final String ACTION_UNREAD_COUNT = "com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION";

    private static PyroMsgNotifier instance = null;

    private PyroMsgNotifier() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PyroMsgNotifier getInstance() {
        if (instance == null) {
            instance = new PyroMsgNotifier();
        }
        return instance;
    }

    public void notifyChanged(Context context) {
        // A null context is ignored and nothing is sent.
        if (context == null) {
            return;
        }
        context.sendBroadcast(new Intent(ACTION_UNREAD_COUNT));
    }
}
