package com.videogo.androidpn;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.videogo.util.LogUtil;

import unnamed.XmppManager;

/**
 * Keeps the push (XMPP) connection: while it runs, the app is connected to the push server and
 * logs in again after losing the connection.
 */
public class NotificationService extends Service {
    private static final String TAG = "NotificationService";

    private static final String EXTRA_ATTEMPT = "com.videogo.androidpn.EXTRA_ATTEMPT";

    /** Starts the service (or tells the running one) with the count of reconnect attempts made. */
    public static void startWithAttempt(Context context, int attempt) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra(EXTRA_ATTEMPT, attempt);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int attempt = intent != null ? intent.getIntExtra(EXTRA_ATTEMPT, 0) : 0;
        LogUtil.debugLog(TAG, "onStartCommand attempt:" + attempt);
        XmppConnectReceiver.DelayTime.setAttempts(attempt);
        XmppManager manager = XmppManager.getInstance(getApplicationContext());
        if (!manager.isAuthenticated()) {
            manager.connect();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
