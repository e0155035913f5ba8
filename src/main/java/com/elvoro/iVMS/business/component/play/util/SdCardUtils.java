/*
 * Reports whether external storage is mounted and how many bytes are free on it. It returns 0 when
 * storage is not mounted or cannot be queried.
 */
package com.elvoro.iVMS.business.component.play.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储状态
 */
public final class SdCardUtils {

    private SdCardUtils() {
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储的剩余空间（字节），不可用时为 0
     */
    public static long getAvailableSize() {
        if (!isSdCardMounted()) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free bytes are the available blocks times the block size. For example, 1000 blocks
            // of 4096 bytes give 4,096,000.
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
