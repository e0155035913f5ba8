package com.elvoro.iVMS.base;

import java.util.Arrays;

/**
 * SDK 结构体中的定长字节数组（以 0 结尾）处理
 */
public final class ByteArrayUtil {

    private ByteArrayUtil() {
    }

    /**
     * The bytes before the first 0, or all of them when there is none. null gives an empty array.
     */
    public static byte[] trim(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return Arrays.copyOf(data, len);
    }

    public static byte[] trimZeroBytes(byte[] data) {
        return trim(data);
    }

    /**
     * Drops only the 0 bytes at the end; a 0 inside the data stays.
     */
    public static byte[] trimTrailingZeros(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        int len = data.length;
        while (len > 0 && data[len - 1] == 0) {
            len--;
        }
        return Arrays.copyOf(data, len);
    }

    /**
     * The text before the first 0, decoded as UTF-8.
     */
    public static String bytesToString(byte[] data) {
        try {
            return new String(trim(data), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(trim(data));
        }
    }
}
