/*
 * Builds the image folder paths once, at class load, from the configured root path, and clears the
 * image folder through FileUtil.deleteFiles.
 */
package com.videogo.util;

import unnamed.AppConfig;

public class ImageUtil {
    private static final String baseDir = AppConfig.getInstance().rootPath;
    public static final String imageDir = ImageUtil.baseDir + "/ImageFile";
    public static final String tempDir = ImageUtil.imageDir + "/Temp";
    
    public static void clearImageFiles() {
        FileUtil.deleteFiles(ImageUtil.imageDir);
    }
}
