package com.elvoro.iVMS.base;

import android.content.Context;

import com.elvoro.iVMS.app.CustomApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地文件（抓图、录像、缩略图、二维码、原始码流）的目录和文件名
 * <p>
 * Everything lives under the app's own external files folder (internal files folder when there
 * is no external storage): Pictures/, Videos/, Thumbnails/, QRCode/, Stream/. Capture and record
 * names are "&lt;prefix&gt;_&lt;index&gt;_&lt;time&gt;", which FilePlayBusiness splits again.
 */
public final class LocalFileUtil {

    private static final String PICTURE_FOLDER = "Pictures";
    private static final String VIDEO_FOLDER = "Videos";
    private static final String THUMBNAIL_FOLDER = "Thumbnails";
    private static final String QRCODE_FOLDER = "QRCode";
    private static final String STREAM_FOLDER = "Stream";

    private static final String PICTURE_EXT = ".jpg";
    private static final String VIDEO_EXT = ".mp4";

    /** Characters a file name may not hold. */
    private static final String INVALID_CHARS = "[/:*?\"<>\\\\|]";

    private LocalFileUtil() {
    }

    private static String getRootPath() {
        Context context = CustomApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    private static String folder(String name) {
        String path = getRootPath() + File.separator + name;
        createDirectory(path);
        return path;
    }

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * @return true when the folder exists afterwards
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    public static String getPictureDirectory() {
        return folder(PICTURE_FOLDER);
    }

    public static String getVideoDirectory() {
        return folder(VIDEO_FOLDER);
    }

    public static String getRecordFolderPath() {
        return getVideoDirectory();
    }

    public static String getQrCodeFolderPath() {
        return folder(QRCODE_FOLDER);
    }

    /**
     * "&lt;prefix&gt;_&lt;index&gt;_&lt;yyyyMMddHHmmssSSS&gt;" without extension; characters a file
     * name may not hold are dropped from the prefix.
     */
    public static String buildFileName(String prefix, int index) {
        String safePrefix = prefix == null ? "" : prefix.replaceAll(INVALID_CHARS, "");
        return safePrefix + "_" + index + "_" + timeStamp();
    }

    public static String buildCaptureFileName(String prefix, int index) {
        return buildFileName(prefix, index);
    }

    /**
     * Full path of a capture picture with the given name (no extension).
     */
    public static String getCapturePath(String fileName) {
        return getPictureDirectory() + File.separator + fileName + PICTURE_EXT;
    }

    /**
     * Full path of a record file with the given name (no extension).
     */
    public static String getRecordPath(String fileName) {
        return getVideoDirectory() + File.separator + fileName + VIDEO_EXT;
    }

    /**
     * The thumbnail of a picture or record file: same base name in Thumbnails/, as a JPEG.
     */
    public static String getThumbnailPath(String filePath) {
        return folder(THUMBNAIL_FOLDER) + File.separator + baseName(filePath) + PICTURE_EXT;
    }

    /**
     * The index file kept beside a record with the given base name.
     */
    public static String getIdxPath(String key) {
        return getVideoDirectory() + File.separator + key + ".idx";
    }

    /**
     * The info file kept beside a record with the given base name.
     */
    public static String getInfoPath(String key) {
        return getVideoDirectory() + File.separator + key + ".info";
    }

    public static String createQrCodeFileName() {
        return "QRCode_" + timeStamp() + PICTURE_EXT;
    }

    /**
     * Name of a raw stream dump, e.g. "Original Code Stream_cam1_20240101120000000.mp4".
     */
    public static String getFileName(String type, String name) {
        String raw = type + "_" + (name == null ? "" : name);
        return raw.replaceAll(INVALID_CHARS, "") + "_" + timeStamp() + VIDEO_EXT;
    }

    public static String getFilePath(String fileName) {
        return folder(STREAM_FOLDER) + File.separator + fileName;
    }

    private static String baseName(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
