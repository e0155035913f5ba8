/*
 * Provides a lazily created singleton and a static read of the hard-decode-first flag from the
 * private system_config shared preferences.
 */
package com.elvoro.iVMS.business.localconfig;

import android.content.Context;

import com.elvoro.iVMS.app.CustomApplication;

/**
 * 本地配置：播放时是否优先硬解码
 */
public class LocalConfigBusiness {
    private static final String PREF_NAME = "system_config";
    private static final String KEY_HARD_DECODE = "hard_decode_first";

    private static LocalConfigBusiness instance = null;

    private LocalConfigBusiness() {
    }

    /**
     * Synchronized so that two threads calling first cannot each create an instance.
     */
    public static synchronized LocalConfigBusiness getInstance() {
        if (instance == null) {
            instance = new LocalConfigBusiness();
        }
        return instance;
    }

    /**
     * 是否优先硬解码，默认否
     */
    public static boolean isHardDecodeFirst() {
        Context context = CustomApplication.getInstance();
        // Before the application object exists there is no preference to read, so it answers
        // false.
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_HARD_DECODE, false);
    }
}
