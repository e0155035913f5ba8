package com.hikvision.hikconnect.open.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the last third-party sign-in of each OAuth type on the phone, so the bind and login steps
 * after it can read it again.
 */
public final class OpenAccessInfoKeeper {
    private static final String PREFS_NAME = "open_access_info";

    private OpenAccessInfoKeeper() {
    }

    /**
     * Saved under the info's OAuth type; an info without one is not kept.
     */
    public static void saveAccessInfo(Context context, OpenAccessInfo info) {
        if (info == null || TextUtils.isEmpty(info.oauthToken)) {
            return;
        }
        String key = info.oauthToken.toLowerCase();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key + "_userName", info.userName);
        editor.putString(key + "_password", info.password);
        editor.putString(key + "_thirdId", info.thirdId);
        editor.commit();
    }

    /**
     * The info saved for this OAuth type. Fields never saved are null, so an unknown type gives
     * an info holding only the type.
     */
    public static OpenAccessInfo getOpenAccessInfo(Context context, String oauth) {
        OpenAccessInfo info = new OpenAccessInfo();
        info.oauthToken = oauth;
        if (TextUtils.isEmpty(oauth)) {
            return info;
        }
        String key = oauth.toLowerCase();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        info.userName = prefs.getString(key + "_userName", null);
        info.password = prefs.getString(key + "_password", null);
        info.thirdId = prefs.getString(key + "_thirdId", null);
        return info;
    }
}
