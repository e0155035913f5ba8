/*
 * Deletes the regular files at or below a path. A file path is deleted directly, and a directory
 * is walked recursively so that its files are removed while the directories themselves stay in
 * place.
 */
package com.videogo.util;

import android.os.Environment;

import java.io.File;

public final class FileUtil {

    private String        storageRoot = Environment.getExternalStorageDirectory() + "/";

    public static boolean deleteFiles(String filePath) {
        File file = new File(filePath);
        boolean success = true;
        if (file.isDirectory() && !file.exists()) {// 文件夹：不存在
            success = file.mkdirs();
        } else if (file.isFile()) {// 文件
            success = file.delete();
        } else {// 文件夹：逐个处理子文件
            File[] subFiles = file.listFiles();
            // listFiles gives null for a missing or unreadable path, so such a path returns true.
            // Results of child deletions are ignored.
            if (null != subFiles) {
                for (File subFile : subFiles) {
                    deleteFiles(subFile.getAbsolutePath());
                }
            }
        }
        return success;
    }

}
