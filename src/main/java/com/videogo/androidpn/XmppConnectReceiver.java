/*
 * Listens, once per process, for the push manager's login and reconnect broadcasts. A login
 * broadcast starts a login thread at once. A reconnect broadcast schedules one on the main looper
 * after a wait that DelayTime derives from a shared attempt counter. Each login holds the
 * manager's lock, replaces any old connection with one built from the saved host, port and token,
 * attaches the manager's listeners and logs in. A success resets the counter to 0, and each
 * failure broadcasts a reconnect, so retries repeat with longer waits.
 */
package com.videogo.androidpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.elvoro.iVMS.business.cloudmessage.xmpp.NotificationIQProvider;
import com.videogo.smack.ConnectionConfiguration;
import com.videogo.smack.XMPPConnection;
import com.videogo.smack.XMPPException;
import com.videogo.smack.provider.ProviderManager;
import com.videogo.util.LogUtil;

import unnamed.XmppManager;

/**
 * Connects and logs the XmppManager in to the push server when it asks for it (login and
 * reconnect broadcasts). The server and the login come from the "androidpn" preferences
 * (XMPP_HOST, XMPP_PORT, DEVICE_TOKEN). A failed attempt is retried later, waiting longer each
 * time.
 */
public class XmppConnectReceiver extends BroadcastReceiver {
    private static final String TAG = "XmppConnectReceiver";

    public static final String ACTION_LOGIN = "org.androidpn.client.ANDROIDPN_ACTION_LOGIN";
    public static final String ACTION_RECONNECT = "org.androidpn.client.ANDROIDPN_ACTION_RECONNECT";

    /**
     * The one instance; while it is non-null, later register calls do nothing.
     */
    private static XmppConnectReceiver registered;

    private final XmppManager manager;
    /**
     * Bound to the main looper only to time the delayed retries; the login itself always runs on
     * its own thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Reconnect attempts and the wait before the next one. */
    public static final class DelayTime {
        /**
         * Shared by the whole process: NotificationService sets it from its start intent, and a
         * successful or needless login sets it back to 0.
         */
        private static int attempts;

        /** Sets the count of attempts made (0 after a success or a fresh start). */
        public static synchronized void setAttempts(int count) {
            attempts = count;
        }

        static synchronized int next() {
            // Returns the count before incrementing, so the first reconnect after a reset sees 0.
            return attempts++;
        }

        /** Seconds to wait before an attempt: 10 s the first times, up to 10 minutes. */
        static int seconds(int attempt) {
            // Attempts 1 to 7 wait 10 s, 8 to 13 wait 60 s, 14 to 20 wait 300 s, and 21 on wait
            // 600 s.
            if (attempt > 20) {
                return 600;
            }
            if (attempt > 13) {
                return 300;
            }
            return attempt <= 7 ? 10 : 60;
        }
    }

    private XmppConnectReceiver(XmppManager manager) {
        this.manager = manager;
    }

    /** Listens for the manager's login and reconnect broadcasts (once per process). */
    public static synchronized void register(Context context, XmppManager manager) {
        // A later call, even with another manager, keeps the first receiver and its manager.
        if (registered != null) {
            return;
        }
        registered = new XmppConnectReceiver(manager);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_RECONNECT);
        // Registered on the application context, so it is not tied to the caller's lifetime.
        context.getApplicationContext().registerReceiver(registered, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.debugLog(TAG, "onReceive:" + action);
        if (ACTION_LOGIN.equals(action)) {
            startLogin();
        } else if (ACTION_RECONNECT.equals(action)) {
            int attempt = DelayTime.next();
            // Attempt 0 retries at once. For example, after a reset, the third reconnect gets
            // attempt 2, and seconds(2) is 10, so it waits 10,000 ms.
            int delay = attempt == 0 ? 0 : DelayTime.seconds(attempt);
            LogUtil.debugLog(TAG, "reconnect in " + delay + "s, attempt " + attempt);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLogin();
                }
            }, delay * 1000L);
        }
    }

    private void startLogin() {
        // Connecting blocks on the network, so it runs on the named "XmppLogin" thread instead of
        // in onReceive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                login();
            }
        }, "XmppLogin").start();
    }

    private void login() {
        // Locking on the manager keeps an immediate login and a delayed reconnect from building
        // two connections at once.
        synchronized (manager) {
            if (manager.isAuthenticated()) {
                DelayTime.setAttempts(0);
                return;
            }
            // Returns without a reconnect broadcast, so the retries stop here until another
            // broadcast arrives.
            if (!manager.hasSavedConfig()) {
                LogUtil.debugLog(TAG, "no push server config, nothing to log in to");
                return;
            }
            SharedPreferences prefs = manager.preferences;
            String host = prefs.getString("XMPP_HOST", "");
            int port = parsePort(prefs.getString("XMPP_PORT", "0"));
            String token = prefs.getString("DEVICE_TOKEN", "");
            try {
                // The manager's listeners are detached before the disconnect, so events from the
                // old connection no longer reach them.
                if (manager.connection != null) {
                    manager.connection.removeConnectionListener(manager.connectionListener);
                    manager.connection.removePacketListener(manager.packetListener);
                    manager.connection.disconnect();
                }
                ConnectionConfiguration configuration = new ConnectionConfiguration(host, port);
                configuration.setSASLAuthenticationEnabled(false);
                configuration.setCompressionEnabled(false);
                XMPPConnection connection = new XMPPConnection(configuration);
                // Stored before connect(), so the next attempt can detach and disconnect it even
                // if this one fails part way.
                manager.connection = connection;
                connection.connect();
                // notifications arrive as androidpn notification IQs
                ProviderManager.getInstance().addIQProvider("notification", "androidpn:iq:notification",
                        new NotificationIQProvider());
                // listening before the login, so a notification sent right after it is not lost
                connection.addConnectionListener(manager.connectionListener);
                connection.addPacketListener(manager.packetListener, null);
                // The device token from registerToken is the user name; the password is null and
                // the resource is "android".
                connection.login(token, null, "android");
                DelayTime.setAttempts(0);
                LogUtil.infoLog(TAG, "logged in to the push server " + host + ":" + port);
            } catch (XMPPException e) {
                LogUtil.errorLog(TAG, "push login fail: " + e.getMessage());
                // This broadcast reaches onReceive, which advances the counter, so each failure in
                // a row waits as long as or longer than the one before.
                BroadcastUtil.sendAppBroadcast(manager.context, ACTION_RECONNECT);
            } catch (RuntimeException e) {
                LogUtil.errorLog(TAG, "push login fail", e);
                BroadcastUtil.sendAppBroadcast(manager.context, ACTION_RECONNECT);
            }
        }
    }

    /**
     * For example, " 5222" gives 5222 after the trim, and "abc" gives 0.
     */
    private static int parsePort(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
