package unnamed;

import android.content.Context;

/**
 * Count of the messages the user has not read: the alarms that came in and were not looked at.
 */
public final class MessageCountManager {
    private static MessageCountManager instance = null;

    private MessageCountManager() {
    }

    public static synchronized MessageCountManager getInstance() {
        if (instance == null) {
            instance = new MessageCountManager();
        }
        return instance;
    }

    /** Nothing is unread while no one is signed in. */
    public int getUnreadCount(Context context) {
        if (!AppConfig.isLoggedIn()) {
            return 0;
        }
        DeviceListNotifier notifier = DeviceListNotifier.getInstance();
        synchronized (notifier.pendingAlarms) {
            return notifier.pendingAlarms.size();
        }
    }
}
