package com.videogo.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppConfig;

/**
 * Names of the pictures and recordings the app saves: one folder per day under a root, the file
 * named after the device, camera and time, with its thumbnail in a "thumbnails" folder beside it.
 * Paths are returned without the file suffix; callers add ".jpg", ".mp4" ...
 */
public class GenerateFilePath {
    private static final String TAG = "GenerateFilePath";

    /** Put before the suffix of a file whose name is already taken. */
    public static final String suffix = "_1";

    private static final int THUMBNAIL_WIDTH = 320;

    private static File makeDirs(File dir) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs fail:" + dir);
        }
        return dir;
    }

    private static String name(String deviceSerial, String cameraId) {
        String time = new SimpleDateFormat("HHmmssSSS", Locale.US).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append(deviceSerial == null ? "" : deviceSerial);
        if (cameraId != null && cameraId.length() > 0) {
            sb.append('_').append(cameraId);
        }
        sb.append('_').append(time);
        return sb.toString();
    }

    private static File dayDir(String root) throws IOException {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return makeDirs(new File(root, day));
    }

    /**
     * A new path under rootPath for a capture or recording of the camera; a recording made with
     * the FEC (fisheye) player is marked as such.
     */
    public static String generateMediaFilePath(String rootPath, String cameraId, String deviceSerial, boolean useFec) throws IOException {
        File dir = dayDir(rootPath);
        String name = name(deviceSerial, cameraId) + (useFec ? "_fec" : "");
        return new File(dir, name).getAbsolutePath();
    }

    /** The thumbnail path that goes with a path; null when its folder cannot be made. */
    public static String a(String pathNoSuffix) {
        if (pathNoSuffix == null) {
            return null;
        }
        File file = new File(pathNoSuffix);
        File dir = new File(file.getParentFile(), "thumbnails");
        try {
            makeDirs(dir);
        } catch (IOException e) {
            LogUtil.errorLog(TAG, e.getMessage());
            return null;
        }
        return new File(dir, file.getName()).getAbsolutePath();
    }

    public static String generateThumbnailPath(String pathNoSuffix) {
        return a(pathNoSuffix);
    }

    /** A new path for a picture of the device that the user saves, in the user's own folder. */
    public static String generateFilePath(String userId, String cameraId, String deviceSerial) throws IOException {
        String root = AppConfig.getInstance().rootDir + File.separator + (userId == null ? "" : userId);
        File dir = dayDir(root);
        return new File(dir, name(deviceSerial, cameraId)).getAbsolutePath();
    }

    /** Writes the picture and its thumbnail as JPEG; false when nothing was written. */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, String thumbnailPath) throws IOException {
        if (bitmap == null || filePath == null || thumbnailPath == null) {
            return false;
        }
        if (!write(bitmap, filePath, 90)) {
            return false;
        }
        int width = Math.min(THUMBNAIL_WIDTH, bitmap.getWidth());
        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, width, height, true);
        boolean ok = write(thumbnail, thumbnailPath, 80);
        if (thumbnail != bitmap) {
            thumbnail.recycle();
        }
        return ok;
    }

    private static boolean write(Bitmap bitmap, String path, int quality) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
