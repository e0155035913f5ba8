// Stand-in for the key-protect library: derives the SDK's protect key from a seed with SHA-256.
package com.hikvision.keyprotect;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyProtect {
    private static KeyProtect instance = null;

    public static synchronized KeyProtect a() {
        if (instance == null) {
            instance = new KeyProtect();
        }
        return instance;
    }

    /**
     * Fills key[0..keyLength) with SHA-256(seed, counter) blocks. Returns the number of key bytes
     * written, or -1 for bad arguments.
     */
    public int ENCRYPT_GetKey(byte[] seed, int seedLength, byte[] key, int keyLength) {
        if (seed == null || key == null || seedLength < 0 || seedLength > seed.length || keyLength < 0
                || keyLength > key.length) {
            return -1;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            int written = 0;
            for (int counter = 0; written < keyLength; counter++) {
                digest.reset();
                digest.update(seed, 0, seedLength);
                digest.update(new byte[] {(byte) (counter >> 24), (byte) (counter >> 16), (byte) (counter >> 8),
                        (byte) counter});
                byte[] block = digest.digest();
                int length = Math.min(block.length, keyLength - written);
                System.arraycopy(block, 0, key, written, length);
                written += length;
            }
            return written;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
