// Stand-in for the mobile utility library: AES-CBC string encryption with javax.crypto and the device-list QR string.
package com.hik.mobileutility;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MobileUtility {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int BLOCK = 16;
    private static final String QR_PREFIX = "DEVLIST1";

    private static MobileUtility instance = null;

    private final SecureRandom random = new SecureRandom();

    public static synchronized MobileUtility getInstance() {
        if (instance == null) {
            instance = new MobileUtility();
        }
        return instance;
    }

    /**
     * AES-128-CBC with PKCS#5 padding. The key is the first 16 bytes of SHA-256(key); the result is
     * Base64 of a random IV followed by the cipher text. Returns "" for null input.
     */
    public String AES_CBC_Encrypt(String plainText, String key) {
        if (plainText == null || key == null) {
            return "";
        }
        try {
            byte[] iv = new byte[BLOCK];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));
            byte[] result = new byte[BLOCK + encrypted.length];
            System.arraycopy(iv, 0, result, 0, BLOCK);
            System.arraycopy(encrypted, 0, result, BLOCK, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses AES_CBC_Encrypt. Returns "" when the text is not something this key encrypted.
     */
    public String AES_CBC_Decrypt(String cipherText, String key) {
        if (cipherText == null || key == null) {
            return "";
        }
        try {
            byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
            if (data.length < 2 * BLOCK || data.length % BLOCK != 0) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, BLOCK));
            return new String(cipher.doFinal(data, BLOCK, data.length - BLOCK), UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /**
     * "DEVLIST1;" followed by one entry per device, entries separated by ';' and fields by ','
     * (name, registration mode, address, port, domain, user name, password), each field
     * URL-encoded.
     */
    public String getDeviceQRString(List<QRDeviceInfo> devices) {
        if (devices == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(QR_PREFIX);
        for (QRDeviceInfo device : devices) {
            builder.append(';').append(encode(device.name)).append(',').append(device.regMode).append(',')
                    .append(encode(device.address)).append(',').append(device.port).append(',')
                    .append(encode(device.domain)).append(',').append(encode(device.userName)).append(',')
                    .append(encode(device.password));
        }
        return builder.toString();
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
        return new SecretKeySpec(hash, 0, BLOCK, "AES");
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One device of the list put into the QR string.
     */
    public static class QRDeviceInfo {
        public String name;
        public int regMode;
        public String address;
        public int port;
        public String domain;
        public String userName;
        public String password;
    }
}
