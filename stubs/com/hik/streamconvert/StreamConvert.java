// Stand-in for the native stream converter (com.hik.streamconvert.StreamConvert): writes a recording file from a stream header and the data fed to it, so the file grows while recording; no transcoding.
package com.hik.streamconvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Create keeps the header, Start opens the target file and writes the header, InputData appends
 * each packet and Stop closes the file. getLastError reports the calling thread's last error.
 */
public class StreamConvert {

    private static final int ERR_PARAM = 1;
    private static final int ERR_HANDLE = 2;
    private static final int ERR_ORDER = 3;
    private static final int ERR_FILE = 4;

    private static StreamConvert instance;

    public static synchronized StreamConvert getInstance() {
        if (instance == null) {
            instance = new StreamConvert();
        }
        return instance;
    }

    private static final class Conversion {
        byte[] header;
        int targetType;
        int keyType;
        byte[] key;
        FileOutputStream out;
        String path;
        long written;
    }

    private final Map<Integer, Conversion> conversions = new HashMap<Integer, Conversion>();
    private int nextHandle;
    private final ThreadLocal<int[]> lastError = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };

    public int getLastError() {
        return lastError.get()[0];
    }

    private boolean fail(int error) {
        lastError.get()[0] = error;
        return false;
    }

    private boolean ok() {
        lastError.get()[0] = 0;
        return true;
    }

    public synchronized int Create(byte[] header, int headerLength, int targetType) {
        if (header == null || headerLength <= 0 || headerLength > header.length) {
            fail(ERR_PARAM);
            return -1;
        }
        Conversion c = new Conversion();
        c.header = new byte[headerLength];
        System.arraycopy(header, 0, c.header, 0, headerLength);
        c.targetType = targetType;
        int handle = nextHandle++;
        conversions.put(handle, c);
        ok();
        return handle;
    }

    /**
     * The key is only copied and stored. Start and InputData never read it, so the file is written
     * unencrypted whatever keyType and key are set.
     */
    public synchronized boolean SetEncryptKey(int handle, int keyType, byte[] key, int keyBits) {
        Conversion c = conversions.get(handle);
        if (c == null) {
            return fail(ERR_HANDLE);
        }
        if (key == null || keyBits <= 0 || keyBits > key.length * 8) {
            return fail(ERR_PARAM);
        }
        c.keyType = keyType;
        c.key = key.clone();
        return ok();
    }

    /** sourcePath is not used: the data comes through InputData. */
    public synchronized boolean Start(int handle, String sourcePath, String targetPath) {
        Conversion c = conversions.get(handle);
        if (c == null) {
            return fail(ERR_HANDLE);
        }
        if (c.out != null) {
            return fail(ERR_ORDER);
        }
        if (targetPath == null || targetPath.length() == 0) {
            return fail(ERR_PARAM);
        }
        try {
            c.out = new FileOutputStream(new File(targetPath));
            c.out.write(c.header);
            c.out.flush();
            c.path = targetPath;
            c.written = c.header.length;
        } catch (IOException e) {
            c.out = null;
            return fail(ERR_FILE);
        }
        return ok();
    }

    /**
     * dataType is ignored, and each packet is appended to the file as it is. No conversion to
     * targetType is done.
     */
    public synchronized boolean InputData(int handle, int dataType, byte[] data, int length) {
        Conversion c = conversions.get(handle);
        if (c == null) {
            return fail(ERR_HANDLE);
        }
        if (c.out == null) {
            return fail(ERR_ORDER);
        }
        if (data == null || length <= 0 || length > data.length) {
            return fail(ERR_PARAM);
        }
        try {
            c.out.write(data, 0, length);
            c.out.flush();
            c.written += length;
        } catch (IOException e) {
            return fail(ERR_FILE);
        }
        return ok();
    }

    public synchronized boolean Stop(int handle) {
        Conversion c = conversions.get(handle);
        if (c == null) {
            return fail(ERR_HANDLE);
        }
        if (c.out == null) {
            return fail(ERR_ORDER);
        }
        try {
            c.out.close();
        } catch (IOException e) {
            c.out = null;
            return fail(ERR_FILE);
        }
        c.out = null;
        return ok();
    }

    public synchronized boolean Release(int handle) {
        Conversion c = conversions.remove(handle);
        if (c == null) {
            return fail(ERR_HANDLE);
        }
        if (c.out != null) {
            try {
                c.out.close();
            } catch (IOException e) {
                // the handle is gone either way
            }
        }
        return ok();
    }
}
