/*
 * Encrypts strings with one symmetric cipher and returns the result as single-line Base64. The
 * constructor turns the key text into a 24-byte key and creates a Cipher initialised in encrypt
 * mode, and encrypt then reuses that one cipher under the object's lock. Any failure in either
 * step is wrapped in EncryptionException.
 */
package com.elvoro.iVMS.base.des;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 字符串对称加密（DESede），密文以 Base64 文本返回
 */
public class StringEncrypUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Cipher encryptCipher;

    /**
     * @param algorithm 算法名，如 "DESede"
     * @param keyString 密钥文本；its UTF-8 bytes fill a 24-byte key (cut or padded with 0)
     */
    public StringEncrypUtil(String algorithm, String keyString) throws EncryptionException {
        try {
            // DES_EDE_KEY_LEN is 24. For example, a 10-byte key text fills bytes 0–9 and leaves
            // bytes 10–23 at 0, while a 30-byte text keeps only its first 24 bytes.
            byte[] keyBytes = new byte[DESedeKeySpec.DES_EDE_KEY_LEN];
            byte[] raw = keyString.getBytes(UTF8);
            System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
            Key key = SecretKeyFactory.getInstance(algorithm).generateSecret(new DESedeKeySpec(keyBytes));
            encryptCipher = Cipher.getInstance(algorithm);
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * This is synchronized because the single Cipher holds state while it works. doFinal returns
     * it to its initialised state, ready for the next call.
     */
    public synchronized String encrypt(String plain) throws EncryptionException {
        try {
            byte[] out = encryptCipher.doFinal(plain.getBytes(UTF8));
            // NO_WRAP keeps the whole Base64 text on one line.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    public static class EncryptionException extends Exception {
        public EncryptionException(Throwable cause) {
            super(cause);
        }
    }
}
