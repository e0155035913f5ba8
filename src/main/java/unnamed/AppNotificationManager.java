/*
 * Lazily creates one instance that keeps the application context and the system
 * NotificationManager taken from it. Both fields are filled during construction, so
 * CustomApplication must already exist when getInstance is first called.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.elvoro.iVMS.app.CustomApplication;

public final class AppNotificationManager {
    private static AppNotificationManager instance = null;
    public Context context = CustomApplication.getInstance().getApplicationContext();
    public NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

    private AppNotificationManager() {
    }

    public static synchronized AppNotificationManager getInstance() {
        synchronized (AppNotificationManager.class) {
            if (instance == null) {
                instance = new AppNotificationManager();
            }
            return instance;
        }
    }
}
