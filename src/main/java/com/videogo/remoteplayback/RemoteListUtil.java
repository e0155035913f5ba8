package com.videogo.remoteplayback;

import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.util.MD5Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formatting and key helpers of the record lists.
 */
public final class RemoteListUtil {

    private RemoteListUtil() {
    }

    /**
     * A number of seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String formatDuration(int totalSeconds) {
        int seconds = Math.max(0, totalSeconds);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A time as the player's range takes it: "yyyyMMddHHmmss".
     */
    public static String formatPlayerTime(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(calendar.getTime());
    }

    /**
     * The password that opens a record with this key checksum (the MD5 of the MD5 of the
     * password): the device's verification code or the cloud password it was recorded with; null
     * when neither matches or the record is not encrypted.
     */
    public static String getEncryptKey(DeviceInfoEx deviceInfo, String keyChecksum) {
        if (deviceInfo == null || TextUtils.isEmpty(keyChecksum)) {
            return null;
        }
        String videoPassword = deviceInfo.getPassword();
        if (!TextUtils.isEmpty(videoPassword) && keyChecksum.equalsIgnoreCase(MD5Util.md5(MD5Util.md5(videoPassword)))) {
            return videoPassword;
        }
        String cloudPassword = deviceInfo.cloudPassword;
        if (!TextUtils.isEmpty(cloudPassword) && keyChecksum.equalsIgnoreCase(MD5Util.md5(MD5Util.md5(cloudPassword)))) {
            return cloudPassword;
        }
        return null;
    }

    /**
     * The address a record's cover is loaded from. The cover is stored as it is; checksum and key
     * decide, at the caller, whether an encrypted record's cover may be shown.
     */
    public static String getCoverUrl(String coverPic, String keyChecksum, String key) {
        return coverPic;
    }
}
