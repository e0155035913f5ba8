package com.elvoro.iVMS.business.cloudmessage.gcm;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elvoro.iVMS.app.CustomApplication;
import com.google.android.gcm.GCMRegistrar;

/**
 * GCM 推送的注册信息
 */
public final class GCMUtils {

    /** The sender the app registers under and takes messages from. */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /** Google Services Framework, which GCM needs on the phone. */
    private static final String GSF_PACKAGE = "com.google.android.gsf";

    private GCMUtils() {
    }

    /**
     * 本机的 GCM 注册ID，未注册时为 ""
     */
    public static String getRegistrationId() {
        return GCMRegistrar.getRegistrationId(CustomApplication.getInstance());
    }

    /**
     * 手机上是否有 GCM 所需的服务
     */
    public static boolean isGcmAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
