package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * State of the shared external storage the app saves pictures and recordings to.
 */
@SuppressWarnings("deprecation")
public class SDCardUtil {

    public static boolean isSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSDCardUseable() {
        return isSDCardUsable();
    }

    /** Free bytes on the external storage; 0 when it is not usable. */
    public static long getSDCardRemainSize() {
        if (!isSDCardUsable()) {
            return 0;
        }
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }
}
