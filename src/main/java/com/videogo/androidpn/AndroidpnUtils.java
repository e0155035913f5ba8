package com.videogo.androidpn;

import android.content.Context;
import android.text.TextUtils;

import com.elvoro.iVMS.business.cloudmessage.CloudMsgUtil;
import com.elvoro.iVMS.business.cloudmessage.gcm.GCMUtils;
import com.google.android.gcm.GCMRegistrar;
import com.hikvision.hikconnect.R;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import de.greenrobot.event.EventBus;
import unnamed.AppConfig;
import unnamed.CloudApi;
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

    /**
     * Gets the push server's address from the cloud and registers a token there (saved in the
     * "androidpn" preferences), then starts the push service, which connects and logs in to the
     * push server with the saved settings; while push is enabled it then registers this phone's
     * push id with the cloud (see register).
     */
    public static void startPushService(final Context context) {
        LogUtil.debugLog(TAG, "startPushService");
        // a new registration starts: a home tab opened meanwhile waits for its result, not an older one
        EventBus.getDefault().removeStickyEvent(GcmRegisterEvent.class);
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerToken(context);
                NotificationService.startWithAttempt(context, 0);
                if (AppConfig.getInstance().pushEnabled) {
                    register(context);
                }
            }
        }).start();
    }

    private static void registerToken(Context context) {
        ServerInfo info;
        try {
            info = CloudApi.getInstance().getServerInfo();
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, context.getString(R.string.kErrorNotificationGetPushServerAddress) + ": " + e.getErrorCode());
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getPushAddr())) {
            LogUtil.errorLog(TAG, context.getString(R.string.kErrorNotificationGetPushServerAddress));
            return;
        }
        AppConfig config = AppConfig.getInstance();
        String leader = info.getPushAddr() + ":" + info.getPushHttpPort();
        String body = "action=register&username=" + config.getHardwareCode() + "&type=1&sim=" + config.getHardwareCode()
                + "&token=&ver=" + Utils.getVersionName(context) + "&app=" + context.getPackageName();
        // the answer is "code,token,host:port"; 100 and 101 are failures
        String answer = CloudMsgUtil.sendRequest("http://" + leader + "/client_api.do", "POST",
                new String[][]{{"Content-type", "application/x-www-form-urlencoded"}}, body).body;
        String[] parts = answer == null ? new String[0] : answer.split(",");
        String[] xmpp = parts.length >= 3 ? parts[2].split(":") : new String[0];
        if (xmpp.length < 2 || "100".equals(parts[0]) || "101".equals(parts[0]) || TextUtils.isEmpty(parts[1])) {
            LogUtil.errorLog(TAG, context.getString(R.string.kErrorNotificationPushServerRegToken) + ": " + answer);
            return;
        }
        context.getSharedPreferences("androidpn", Context.MODE_PRIVATE).edit()
                .putString("LEADER_HOST", leader)
                .putString("DEVICE_TOKEN", parts[1])
                .putString("XMPP_HOST", xmpp[0])
                .putString("XMPP_PORT", xmpp[1].trim())
                .commit();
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
     * Registers this phone for push messages (asking the push service for an id first when it has
     * none): reports its registration id to the cloud, or tells the screens it failed when there
     * is still none.
     */
    public static void register(final Context context) {
        if (TextUtils.isEmpty(GCMRegistrar.getRegistrationId(context))) {
            GCMRegistrar.register(context, GCMUtils.SENDER_ID);
        }
        final String registrationId = GCMRegistrar.getRegistrationId(context);
        if (TextUtils.isEmpty(registrationId)) {
            LogUtil.debugLog(TAG, "no push registration id on this phone");
            GcmRegisterEvent event = new GcmRegisterEvent();
            event.success = false;
            EventBus.getDefault().postSticky(event);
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
