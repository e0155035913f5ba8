package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the verification codes (device passwords) the user entered, per account and device, in
 * the app's private preferences.
 */
public class DevPwdUtil {
    private static final String PREFS = "device_password";

    private static String key(String user, String deviceSerial) {
        return user + "_" + deviceSerial;
    }

    /**
     * Stores the password for the device under the given user; supportModifyPwd is the device's
     * "support_modify_pwd" capability at that time.
     */
    public static void savePassword(Context context, String deviceSerial, String password, String user,
            int supportModifyPwd) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = key(user, deviceSerial);
        sp.edit()
                .putString(key, password)
                .putInt(key + "_support_modify_pwd", supportModifyPwd)
                .apply();
    }

    public static void saveDevicePassword(Context context, String deviceSerial, String encryptKey, String user,
            int supportModifyPwd) {
        savePassword(context, deviceSerial, encryptKey, user, supportModifyPwd);
    }
}
