/*
 * Text, addresses and files all end in the same digest-to-hex step. Each call takes its own
 * MessageDigest, since an instance keeps state between updates.
 */
package com.videogo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 is a required algorithm on Java platforms, so the checked exception is turned into an
     * unchecked one rather than passed on to callers.
     */
    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift removes sign extension: byte -1 (0xff) shifts to -1, masks
            // to 15, and gives "ff".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /** MD5 of the text's UTF-8 bytes; null stays null. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toHex(newDigest().digest(text.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5String(String text) {
        return md5(text);
    }

    /** The file name a downloaded address is kept under. */
    public static String getUrlFileName(String url) {
        // The same address always gives the same name, and it holds only hex digits, so it works
        // as a file name.
        return md5(url);
    }

    /** MD5 of the file's content. */
    public static String getFileMD5(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest = newDigest();
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes read this round are fed in, because the last chunk is usually
            // shorter than the buffer.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } finally {
            in.close();
        }
    }
}
