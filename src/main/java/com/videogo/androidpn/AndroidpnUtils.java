package com.videogo.androidpn;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.util.LogUtil;

import de.greenrobot.event.EventBus;
import unnamed.GcmRegisterEvent;
import unnamed.XmppManager;

/**
 * Starting the push service and registering this phone for push messages.
 */
public class AndroidpnUtils {
    private static final String TAG = "AndroidpnUtils";

    /** Whether the last push message arrived while the app was in the background. */
    public static boolean isBackgroundNotify;
    /** Whether notifications wait to be shown when the main screen opens. */
    public static boolean pendingNotify;

    /** Starts the push service, which connects and logs in to the push server. */
    public static void startPushService(Context context) {
        LogUtil.debugLog(TAG, "startPushService");
        NotificationService.a(context, 0);
    }

    /** After a new session: the push connection is made again. */
    public static void startPushServer(Context context) {
        LogUtil.debugLog(TAG, "startPushServer");
        XmppManager.getInstance(context.getApplicationContext()).startReconnection();
    }

    /** Forgets the registration id reported to the cloud, so the next one is reported again. */
    public static void resetRegistration(Context context) {
        ServerUtilities.clearRegistered(context);
    }

    /**
     * Registers this phone for push messages: reports its registration id to the cloud, or tells
     * the screens it failed when the phone has none.
     */
    public static void register(final Context context) {
        final String registrationId = GCMRegistrar.getRegistrationId(context);
        if (TextUtils.isEmpty(registrationId)) {
            LogUtil.debugLog(TAG, "no push registration id on this phone");
            GcmRegisterEvent event = new GcmRegisterEvent();
            event.success = false;
            EventBus.getDefault().post(event);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerUtilities.register(context, registrationId);
            }
        }).start();
    }
}
