// Stand-in for the native play library (org.MediaPlayer.PlayM4.Player): ports, stream and play state, record files played at their own pace with length, played time and seek, sound, display region, fish-eye settings, snapshots as real JPEG and the time of the last shown frame; nothing is decoded or drawn.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.media.SyntheticStream;

/**
 * Keeps one record per port. A port is taken with getPort, opened with the stream header, played
 * and fed with inputData; every frame fed to a playing port counts as shown, fires the display
 * callback and becomes the picture that getJPEG, getPictureSize and getSystemTime report.
 */
public class Player {

    private static final int MAX_PORTS = 32;
    private static final int MIN_BUFFER = 50 * 1024;

    // error codes reported by getLastError
    private static final int ERR_NONE = 0;
    private static final int ERR_PARA = 1;
    private static final int ERR_ORDER = 2;
    private static final int ERR_PORT = 3;
    private static final int ERR_NO_FRAME = 4;
    private static final int ERR_BUF_SMALL = 5;
    private static final int ERR_NO_PORT = 6;
    private static final int ERR_BUF_OVER = 11;
    private static final int ERR_SPEED = 12;

    private static Player instance;

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    public static class MPInteger {
        public int value;
    }

    public static class MPFloat {
        public float value;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    public static class MPVR_FISH_PARAM {
        public float xLeft;
        public float xRight;
        public float yTop;
        public float yBottom;
        public float angle;
        public float zoom;
        public float PTZX;
        public float PTZY;
    }

    public static class FISHEYE_PARAM {
    }

    private static final class FecSubPort {
        int placeType;
        int correctType;
        SurfaceHolder window;
        MPVR_FISH_PARAM displayParam;
        int effect;
    }

    private static final class Port {
        int error;
        boolean open;
        boolean playing;
        boolean paused;
        boolean endOfStream;
        boolean endFired;
        int width;
        int height;
        int fps;
        int bufferSize;
        int streamOpenMode;
        int displayBuf;
        int keyType;
        byte[] key;
        int decodeType;
        int decodeFrameType;
        int syncAudio;
        int speed;
        SurfaceHolder window;
        MPRect region;
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPlayEndCB fileEndCB;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        boolean preRecord;
        /** The stream header, handed to the pre-record callback first each time pre-record is turned on. */
        byte[] header;
        boolean headerDue;
        long firstFrameTime = -1;
        long lastFrameTime = -1;
        /** When the first frame was shown (wall clock): a file fed at once still plays in its own time. */
        long firstShownAt;
        int framesShown;
        /** File mode: the file's frames, the next one to show, and which frame time is due when. */
        List<byte[]> file;
        int filePos;
        long clockFrame;
        long clockAt;
        final ArrayDeque<byte[]> pending = new ArrayDeque<byte[]>();
        int pendingBytes;
        boolean fecEnabled;
        int nextSubPort;
        final Map<Integer, FecSubPort> subPorts = new HashMap<Integer, FecSubPort>();
        final Map<Integer, FISHEYE_PARAM> fecParams = new HashMap<Integer, FISHEYE_PARAM>();
    }

    private final Port[] ports = new Port[MAX_PORTS];
    private int lastError;
    private int soundPort = -1;

    /**
     * This stub returns a fixed version number for every caller, whereas the native player reports
     * the version of the library actually loaded.
     */
    public int getSdkVersion() {
        return 0x07030000;
    }

    private Port port(int nPort) {
        if (nPort < 0 || nPort >= MAX_PORTS || ports[nPort] == null) {
            lastError = ERR_PORT;
            return null;
        }
        return ports[nPort];
    }

    private boolean fail(Port p, int error) {
        if (p != null) {
            p.error = error;
        }
        lastError = error;
        return false;
    }

    private boolean ok(Port p) {
        p.error = ERR_NONE;
        return true;
    }

    public synchronized int getLastError(int nPort) {
        if (nPort >= 0 && nPort < MAX_PORTS && ports[nPort] != null) {
            return ports[nPort].error;
        }
        return lastError;
    }

    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (ports[i] == null) {
                ports[i] = new Port();
                lastError = ERR_NONE;
                return i;
            }
        }
        lastError = ERR_NO_PORT;
        return -1;
    }

    public synchronized boolean freePort(int nPort) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (soundPort == nPort) {
            soundPort = -1;
        }
        ports[nPort] = null;
        lastError = ERR_NONE;
        return true;
    }

    public synchronized boolean setSecretKey(int nPort, int nKeyType, byte[] pSecretKey,
                                             int nKeyLen) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (pSecretKey == null || nKeyLen <= 0 || nKeyLen > pSecretKey.length * 8) {
            return fail(p, ERR_PARA);
        }
        // The key is only kept and never used: nothing here decrypts fed data, unlike the native
        // player, which needs the key to decode an encrypted stream.
        p.keyType = nKeyType;
        p.key = pSecretKey.clone();
        return ok(p);
    }

    public synchronized boolean setStreamOpenMode(int nPort, int nMode) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (p.open) {
            return fail(p, ERR_ORDER);
        }
        p.streamOpenMode = nMode;
        return ok(p);
    }

    public synchronized boolean setDisplayBuf(int nPort, int nNum) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (nNum <= 0) {
            return fail(p, ERR_PARA);
        }
        // The count is only recorded and nothing reads it back, since no frames are held for
        // display here.
        p.displayBuf = nNum;
        return ok(p);
    }

    public synchronized boolean openStream(int nPort, byte[] pFileHeadBuf, int nSize,
                                           int nBufPoolSize) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (p.open) {
            return fail(p, ERR_ORDER);
        }
        if (pFileHeadBuf == null || nSize <= 0 || nSize > pFileHeadBuf.length
                || nBufPoolSize < MIN_BUFFER) {
            return fail(p, ERR_PARA);
        }
        p.open = true;
        p.endOfStream = false;
        p.endFired = false;
        p.width = SyntheticStream.width(pFileHeadBuf, nSize);
        p.height = SyntheticStream.height(pFileHeadBuf, nSize);
        p.fps = SyntheticStream.fps(pFileHeadBuf, nSize);
        p.header = Arrays.copyOf(pFileHeadBuf, nSize);
        p.bufferSize = nBufPoolSize;
        p.firstFrameTime = -1;
        p.lastFrameTime = -1;
        p.framesShown = 0;
        return ok(p);
    }

    public synchronized boolean closeStream(int nPort) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, ERR_ORDER);
        }
        p.open = false;
        p.playing = false;
        p.paused = false;
        p.file = null;
        p.pending.clear();
        p.pendingBytes = 0;
        p.fecEnabled = false;
        p.subPorts.clear();
        if (soundPort == nPort) {
            soundPort = -1;
        }
        return ok(p);
    }

    public synchronized boolean setDisplayCB(int nPort, PlayerCallBack.PlayerDisplayCB cb) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        p.displayCB = cb;
        return ok(p);
    }

    public synchronized boolean setFileEndCB(int nPort, PlayerCallBack.PlayerPlayEndCB cb) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        p.fileEndCB = cb;
        return ok(p);
    }

    public synchronized boolean setPreRecordFlag(int nPort, boolean bFlag) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        p.preRecord = bFlag;
        p.headerDue = bFlag;
        return ok(p);
    }

    public synchronized boolean setPreRecordCallBack(int nPort,
                                                     PlayerCallBack.PlayerPreRecordCB cb) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        p.preRecordCB = cb;
        return ok(p);
    }

    public synchronized boolean setHardDecode(int nPort, int nMode) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (nMode < 0) {
            return fail(p, ERR_PARA);
        }
        // The mode is only recorded and handed back by getDecoderType. No decoder of either kind
        // runs in this stub, and the same holds for switchToHard and switchToSoft.
        p.decodeType = nMode;
        return ok(p);
    }

    public synchronized int getDecoderType(int nPort) {
        Port p = port(nPort);
        return p == null ? -1 : p.decodeType;
    }

    public synchronized boolean switchToHard(int nPort) {
        return switchDecoder(nPort, 1);
    }

    public synchronized boolean switchToSoft(int nPort) {
        return switchDecoder(nPort, 0);
    }

    private boolean switchDecoder(int nPort, int type) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, ERR_ORDER);
        }
        p.decodeType = type;
        return ok(p);
    }

    public synchronized boolean syncToAudio(int nPort, int nSyncType) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        // The sync type is only recorded and nothing reads it back, so video is never paced
        // against audio here.
        p.syncAudio = nSyncType;
        return ok(p);
    }

    public synchronized boolean setDecodeFrameType(int nPort, int nFrameType) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        // The frame type is only recorded and nothing reads it back. Every piece of data fed to a
        // playing port still counts as a shown frame, whatever type is set.
        p.decodeFrameType = nFrameType;
        return ok(p);
    }

    public synchronized boolean play(int nPort, SurfaceHolder holder) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, ERR_ORDER);
        }
        p.window = holder;
        p.playing = true;
        p.paused = false;
        if (p.file != null) {
            rebase(p);
            playFile(nPort, p);
        }
        return ok(p);
    }

    public boolean stop(int nPort) {
        synchronized (this) {
            Port p = port(nPort);
            if (p == null) {
                return false;
            }
            p.playing = false;
            p.paused = false;
            p.pending.clear();
            p.pendingBytes = 0;
            if (soundPort == nPort) {
                soundPort = -1;
            }
            return ok(p);
        }
    }

    /** nPause 1 holds the picture and queues fed data; 0 plays the queue out and goes on. */
    public boolean pause(int nPort, int nPause) {
        byte[][] queued;
        PlayerCallBack.PlayerPlayEndCB end;
        synchronized (this) {
            Port p = port(nPort);
            if (p == null) {
                return false;
            }
            if (!p.playing) {
                return fail(p, ERR_ORDER);
            }
            p.paused = nPause != 0;
            ok(p);
            if (p.paused) {
                return true;
            }
            rebase(p);
            queued = p.pending.toArray(new byte[0][]);
            p.pending.clear();
            p.pendingBytes = 0;
            end = p.endOfStream && !p.endFired ? p.fileEndCB : null;
            p.endFired = p.endFired || p.endOfStream;
        }
        // Data queued during the pause is all shown at once on resume, not spread out at its
        // stream pace.
        for (byte[] data : queued) {
            consume(nPort, data, data.length);
        }
        fireEnd(nPort, end, 0);
        return true;
    }

    public synchronized boolean fast(int nPort) {
        return changeSpeed(nPort, 1);
    }

    public synchronized boolean slow(int nPort) {
        return changeSpeed(nPort, -1);
    }

    private boolean changeSpeed(int nPort, int step) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, ERR_ORDER);
        }
        // Speed steps from -4 to 4 change only the pacing of a played file, with each step halving
        // or doubling the frame spacing. Stream data fed through inputData is shown as soon as it
        // arrives, at any speed.
        int speed = p.speed + step;
        if (speed > 4 || speed < -4) {
            return fail(p, ERR_SPEED);
        }
        p.speed = speed;
        rebase(p);
        return ok(p);
    }

    /**
     * Feeds stream data. pBuf null with nSize -1 marks the end of the stream: once the queued data
     * is played, the file-end callback fires.
     */
    public boolean inputData(int nPort, byte[] pBuf, int nSize) {
        synchronized (this) {
            Port p = port(nPort);
            if (p == null) {
                return false;
            }
            if (!p.open) {
                return fail(p, ERR_ORDER);
            }
            if (pBuf == null && nSize == -1) {
                p.endOfStream = true;
                ok(p);
                if (!p.paused && !p.endFired) {
                    p.endFired = true;
                    // Where the native player reports the end once its own playback reaches it,
                    // this stub fires after an estimated delay. The delay is the stream's time
                    // span minus the wall time since the first frame was shown. For example, frame
                    // times running from 0 to 10000 ms, first shown 4000 ms ago, give a 6000 ms
                    // delay.
                    long left = p.firstFrameTime < 0 ? 0
                            : p.lastFrameTime - p.firstFrameTime - (System.currentTimeMillis() - p.firstShownAt);
                    fireEnd(nPort, p.fileEndCB, left);
                }
                return true;
            }
            if (pBuf == null || nSize <= 0 || nSize > pBuf.length) {
                return fail(p, ERR_PARA);
            }
            // Unlike the native player, which buffers data and decodes it on its own threads, this
            // stub queues data only while the port is paused. As a result, only paused data can
            // ever report ERR_BUF_OVER.
            if (p.paused) {
                if (p.pendingBytes + nSize > p.bufferSize) {
                    return fail(p, ERR_BUF_OVER);
                }
                byte[] copy = new byte[nSize];
                System.arraycopy(pBuf, 0, copy, 0, nSize);
                p.pending.add(copy);
                p.pendingBytes += nSize;
                return ok(p);
            }
            ok(p);
        }
        // Data for an unpaused port is handled at once, on the caller's thread.
        consume(nPort, pBuf, nSize);
        return true;
    }

    private void consume(int nPort, byte[] data, int size) {
        PlayerCallBack.PlayerDisplayCB display = null;
        PlayerCallBack.PlayerPreRecordCB preRecord = null;
        byte[] header = null;
        int width;
        int height;
        int stamp = 0;
        synchronized (this) {
            Port p = nPort >= 0 && nPort < MAX_PORTS ? ports[nPort] : null;
            if (p == null || !p.open) {
                return;
            }
            width = p.width;
            height = p.height;
            if (p.preRecord) {
                preRecord = p.preRecordCB;
                if (preRecord != null && p.headerDue) {
                    header = p.header.clone();
                    p.headerDue = false;
                }
            }
            // Each call counts as exactly one frame, whatever the bytes hold. The native player
            // instead parses the buffer and may find several frames in it, or none.
            if (p.playing) {
                long time = SyntheticStream.frameTime(data, 0, size);
                if (time < 0) {
                    // Data in another layout counts as one live frame shown now.
                    time = System.currentTimeMillis();
                }
                if (p.firstFrameTime < 0) {
                    p.firstFrameTime = time;
                    p.firstShownAt = System.currentTimeMillis();
                }
                p.lastFrameTime = time;
                p.framesShown++;
                stamp = (int) (time - p.firstFrameTime);
                display = p.displayCB;
            }
        }
        if (header != null) {
            preRecord.onPreRecord(nPort, header, header.length);
        }
        if (preRecord != null) {
            byte[] copy = new byte[size];
            System.arraycopy(data, 0, copy, 0, size);
            preRecord.onPreRecord(nPort, copy, size);
        }
        if (display != null) {
            // The display callback receives the raw fed bytes and the size taken from the header,
            // not a decoded picture as the native player gives.
            display.onDisplay(nPort, data, size, width, height, stamp, 0, 0);
        }
    }

    /** The file-end callback, after the rest of the stream has played (delay in milliseconds). */
    private void fireEnd(final int nPort, final PlayerCallBack.PlayerPlayEndCB cb, final long delay) {
        if (cb == null) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                cb.onPlayEnd(nPort);
            }
        }, "PlayM4-end-" + nPort);
        t.setDaemon(true);
        t.start();
    }

    public synchronized int getSourceBufferRemain(int nPort) {
        Port p = port(nPort);
        if (p == null) {
            return -1;
        }
        ok(p);
        // This counts only data queued while paused. Fed data is never held otherwise, so during
        // normal play the value is 0.
        return p.pendingBytes;
    }

    public synchronized boolean playSound(int nPort) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, ERR_ORDER);
        }
        // One port plays sound at a time.
        soundPort = nPort;
        return ok(p);
    }

    public synchronized boolean stopSound() {
        soundPort = -1;
        lastError = ERR_NONE;
        return true;
    }

    public synchronized boolean setVideoWindow(int nPort, int nRegionNum, SurfaceHolder holder) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (nRegionNum != 0) {
            return fail(p, ERR_PARA);
        }
        p.window = holder;
        return ok(p);
    }

    /** A null rectangle shows the whole picture again. */
    public synchronized boolean setDisplayRegion(int nPort, int nRegionNum, MPRect rect,
                                                 SurfaceHolder holder, int bEnable) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (!p.open || nRegionNum != 0) {
            return fail(p, !p.open ? ERR_ORDER : ERR_PARA);
        }
        if (rect == null || bEnable == 0) {
            p.region = null;
            return ok(p);
        }
        if (rect.left < 0 || rect.top < 0 || rect.right <= rect.left || rect.bottom <= rect.top
                || rect.right > p.width || rect.bottom > p.height) {
            return fail(p, ERR_PARA);
        }
        MPRect copy = new MPRect();
        copy.left = rect.left;
        copy.top = rect.top;
        copy.right = rect.right;
        copy.bottom = rect.bottom;
        p.region = copy;
        if (holder != null) {
            p.window = holder;
        }
        return ok(p);
    }

    public synchronized boolean getPictureSize(int nPort, MPInteger width, MPInteger height) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, ERR_ORDER);
        }
        width.value = p.width;
        height.value = p.height;
        return ok(p);
    }

    /** Writes the last shown picture as JPEG into pJpegBuf. */
    public boolean getJPEG(int nPort, byte[] pJpegBuf, int nBufSize, MPInteger pJpegSize) {
        int width;
        int height;
        long time;
        synchronized (this) {
            Port p = port(nPort);
            if (p == null) {
                return false;
            }
            if (!p.open) {
                return fail(p, ERR_ORDER);
            }
            if (p.lastFrameTime < 0) {
                return fail(p, ERR_NO_FRAME);
            }
            width = p.width;
            height = p.height;
            time = p.lastFrameTime;
        }
        // The JPEG is built from the picture size and the frame time alone, not from any fed
        // video.
        byte[] jpeg = SyntheticStream.jpeg(width, height, time);
        synchronized (this) {
            Port p = port(nPort);
            if (p == null) {
                return false;
            }
            if (pJpegBuf == null || nBufSize < jpeg.length || pJpegBuf.length < jpeg.length) {
                if (pJpegSize != null) {
                    pJpegSize.value = jpeg.length;
                }
                return fail(p, ERR_BUF_SMALL);
            }
            System.arraycopy(jpeg, 0, pJpegBuf, 0, jpeg.length);
            if (pJpegSize != null) {
                pJpegSize.value = jpeg.length;
            }
            return ok(p);
        }
    }

    // ---- file mode: a record file (header, then frame packets) played at its own pace ----

    public boolean openFile(int nPort, String sFileName) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(sFileName).toPath());
        } catch (IOException e) {
            // An unreadable file becomes empty here and then fails with ERR_PARA. The native
            // player reports the open error itself.
            data = new byte[0];
        }
        synchronized (this) {
            int header = Math.min(SyntheticStream.HEADER_LENGTH, data.length);
            if (header == 0 || !openStream(nPort, data, header, MIN_BUFFER)) {
                return fail(port(nPort), ERR_PARA);
            }
            Port p = ports[nPort];
            p.file = new ArrayList<byte[]>();
            // Only frames in the synthetic layout are taken, stopping at the first frame that is
            // not. The native player reads its own record file formats.
            for (int at = header; at + SyntheticStream.FRAME_LENGTH <= data.length
                    && SyntheticStream.frameTime(data, at, SyntheticStream.FRAME_LENGTH) >= 0; at += SyntheticStream.FRAME_LENGTH) {
                p.file.add(Arrays.copyOfRange(data, at, at + SyntheticStream.FRAME_LENGTH));
            }
            p.filePos = 0;
            return ok(p);
        }
    }

    /** Length of the open file in seconds, up to the end of its last frame. */
    public synchronized long getFileTime(int nPort) {
        Port p = port(nPort);
        if (p == null || p.file == null || p.file.isEmpty()) {
            fail(p, ERR_ORDER);
            return 0;
        }
        return (fileTime(p, p.file.size() - 1) - fileTime(p, 0) + 1000 / p.fps) / 1000;
    }

    /** Seconds played into the open file: the time of the shown frame. */
    public synchronized int getPlayedTime(int nPort) {
        Port p = port(nPort);
        if (p == null || p.file == null || p.lastFrameTime < 0) {
            fail(p, ERR_ORDER);
            return 0;
        }
        return (int) ((p.lastFrameTime - fileTime(p, 0)) / 1000);
    }

    /** Goes on from the first frame at nTime milliseconds into the open file. */
    public synchronized boolean setPlayedTimeEx(int nPort, int nTime) {
        Port p = port(nPort);
        if (p == null || p.file == null || nTime < 0) {
            return fail(p, ERR_PARA);
        }
        int pos = 0;
        while (pos < p.file.size() - 1 && fileTime(p, pos) - fileTime(p, 0) < nTime) {
            pos++;
        }
        p.filePos = pos;
        rebase(p);
        return ok(p);
    }

    private static long fileTime(Port p, int index) {
        return SyntheticStream.frameTime(p.file.get(index), 0, SyntheticStream.FRAME_LENGTH);
    }

    /** The next frame of the file is due now. */
    private static void rebase(Port p) {
        if (p.file != null && p.filePos < p.file.size()) {
            p.clockFrame = fileTime(p, p.filePos);
            p.clockAt = System.currentTimeMillis();
        }
    }

    /** Shows the file's frames when due, at the speed step set by fast and slow, then tells the end. */
    private void playFile(final int nPort, final Port port) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    byte[] frame = null;
                    PlayerCallBack.PlayerPlayEndCB end = null;
                    synchronized (Player.this) {
                        if (ports[nPort] != port || port.file == null || !port.playing) {
                            return;
                        }
                        if (port.paused) {
                            // waits
                        } else if (port.filePos >= port.file.size()) {
                            end = port.endFired ? null : port.fileEndCB;
                            port.endFired = true;
                        } else if (port.clockAt + (long) ((fileTime(port, port.filePos) - port.clockFrame)
                                / Math.pow(2, port.speed)) <= System.currentTimeMillis()) {
                            frame = port.file.get(port.filePos++);
                        }
                    }
                    if (end != null) {
                        end.onPlayEnd(nPort);
                    }
                    if (frame != null) {
                        consume(nPort, frame, frame.length);
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }, "PlayM4-file-" + nPort);
        t.setDaemon(true);
        t.start();
    }

    /** The picture time of the last shown frame. */
    public synchronized boolean getSystemTime(int nPort, MPSystemTime time) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (p.lastFrameTime < 0) {
            return fail(p, ERR_NO_FRAME);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.lastFrameTime);
        time.year = c.get(Calendar.YEAR);
        time.month = c.get(Calendar.MONTH) + 1;
        time.day = c.get(Calendar.DAY_OF_MONTH);
        time.hour = c.get(Calendar.HOUR_OF_DAY);
        time.min = c.get(Calendar.MINUTE);
        time.sec = c.get(Calendar.SECOND);
        time.ms = c.get(Calendar.MILLISECOND);
        return ok(p);
    }

    // ---- fish-eye ----

    public synchronized boolean enableFEC(int nPort) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, ERR_ORDER);
        }
        // This only sets a flag; no fish-eye correction is computed or drawn.
        p.fecEnabled = true;
        return ok(p);
    }

    public synchronized int getPortFEC(int nPort, int nPlaceType, int nCorrectType) {
        Port p = port(nPort);
        if (p == null) {
            return -1;
        }
        if (!p.fecEnabled) {
            fail(p, ERR_ORDER);
            return -1;
        }
        FecSubPort sub = new FecSubPort();
        sub.placeType = nPlaceType;
        sub.correctType = nCorrectType;
        int id = p.nextSubPort++;
        p.subPorts.put(id, sub);
        ok(p);
        return id;
    }

    public synchronized boolean setWnd(int nPort, int nSubPort, SurfaceHolder holder) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        FecSubPort sub = p.subPorts.get(nSubPort);
        if (sub == null) {
            return fail(p, ERR_PARA);
        }
        sub.window = holder;
        return ok(p);
    }

    public synchronized boolean delPortFEC(int nPort, int nSubPort) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (p.subPorts.remove(nSubPort) == null) {
            return fail(p, ERR_PARA);
        }
        return ok(p);
    }

    public synchronized boolean setFECDisplayParam(int nPort, int nSubPort,
                                                   MPVR_FISH_PARAM param) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        FecSubPort sub = p.subPorts.get(nSubPort);
        if (sub == null || param == null) {
            return fail(p, ERR_PARA);
        }
        MPVR_FISH_PARAM copy = new MPVR_FISH_PARAM();
        copy.xLeft = param.xLeft;
        copy.xRight = param.xRight;
        copy.yTop = param.yTop;
        copy.yBottom = param.yBottom;
        copy.angle = param.angle;
        copy.zoom = param.zoom;
        copy.PTZX = param.PTZX;
        copy.PTZY = param.PTZY;
        sub.displayParam = copy;
        return ok(p);
    }

    public synchronized boolean setFECDisplayEffect(int nPort, int nSubPort, int nEffect) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        FecSubPort sub = p.subPorts.get(nSubPort);
        if (sub == null) {
            return fail(p, ERR_PARA);
        }
        sub.effect = nEffect;
        return ok(p);
    }

    // ---- what a reader of the stand-in sees ----

    /** A corrected view taken on a port: its place and correction type, effect, window and display parameters. */
    public static final class FECView {
        public final int placeType;
        public final int correctType;
        public final int effect;
        public final SurfaceHolder window;
        public final MPVR_FISH_PARAM displayParam;

        FECView(FecSubPort sub) {
            placeType = sub.placeType;
            correctType = sub.correctType;
            effect = sub.effect;
            window = sub.window;
            displayParam = sub.displayParam;
        }
    }

    /** The port, for a reader: the last error stays as it was. */
    private Port seen(int nPort) {
        return nPort < 0 || nPort >= MAX_PORTS ? null : ports[nPort];
    }

    /** The open port drawing on the window, with its plain picture or a corrected view; -1 when none. */
    public synchronized int getPortOn(SurfaceHolder holder) {
        for (int i = 0; i < MAX_PORTS; i++) {
            Port p = ports[i];
            if (p == null || !p.open || holder == null) {
                continue;
            }
            if (p.window == holder) {
                return i;
            }
            for (FecSubPort sub : p.subPorts.values()) {
                if (sub.window == holder) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The window the port's plain picture is drawn on, null when none. */
    public synchronized SurfaceHolder getVideoWindow(int nPort) {
        Port p = seen(nPort);
        return p == null ? null : p.window;
    }

    public synchronized boolean isFECEnabled(int nPort) {
        Port p = seen(nPort);
        return p != null && p.fecEnabled;
    }

    /** The corrected views taken on the port, in the order they were taken. */
    public synchronized List<FECView> getFECViews(int nPort) {
        List<FECView> views = new ArrayList<FECView>();
        Port p = seen(nPort);
        if (p != null) {
            for (int id = 0; id < p.nextSubPort; id++) {
                FecSubPort sub = p.subPorts.get(id);
                if (sub != null) {
                    views.add(new FECView(sub));
                }
            }
        }
        return views;
    }

    public synchronized boolean setParamFEC(int nPort, int nType, FISHEYE_PARAM param) {
        Port p = port(nPort);
        if (p == null) {
            return false;
        }
        if (!p.fecEnabled || param == null) {
            return fail(p, !p.fecEnabled ? ERR_ORDER : ERR_PARA);
        }
        // The parameters are only kept under their type, and nothing reads them back.
        p.fecParams.put(nType, param);
        return ok(p);
    }
}
