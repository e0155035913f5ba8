/*
 * Reports this phone's push registration id to the cloud by posting it, with client type 55, to
 * "/api/push/register". The id is saved in the "androidpn" preferences only after that post
 * succeeds, and clearRegistered removes the saved id. Every call to register ends by posting a
 * sticky GcmRegisterEvent that carries the outcome.
 */
package com.videogo.androidpn;

import android.content.Context;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.push.RegistPushResp;
import com.videogo.util.LogUtil;

import de.greenrobot.event.EventBus;
import unnamed.ApiClient;
import unnamed.GcmRegisterEvent;
import unnamed.HttpParam;

/**
 * Tells the cloud which push registration id this phone has. Blocking: run it off the main
 * thread. The result is posted as a sticky GcmRegisterEvent, so a home tab that opens later gets it.
 */
public class ServerUtilities {
    private static final String TAG = "ServerUtilities";

    private static final String PREFS = "androidpn";
    private static final String KEY_REGISTERED_ID = "REGISTERED_ID";

    private static final class RegisterRequest extends BaseInfo {
        @HttpParam(name = "registrationId")
        private final String registrationId;

        @HttpParam(name = "clientType")
        private final int clientType = 55;

        RegisterRequest(String registrationId) {
            this.registrationId = registrationId;
        }
    }

    public static void register(Context context, String registrationId) {
        boolean success = false;
        try {
            // If the post throws, the preference write and success = true are both skipped, so a
            // failed report leaves no saved id.
            ApiClient.getInstance().post(new RegisterRequest(registrationId), "/api/push/register", new RegistPushResp());
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_REGISTERED_ID, registrationId).apply();
            success = true;
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "register push fail:" + e.getErrorCode());
        }
        // Posted on both paths; because it is sticky, it replaces any earlier GcmRegisterEvent,
        // and late subscribers receive only the newest result.
        GcmRegisterEvent event = new GcmRegisterEvent();
        event.success = success;
        EventBus.getDefault().postSticky(event);
    }

    static void clearRegistered(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REGISTERED_ID).apply();
    }
}
