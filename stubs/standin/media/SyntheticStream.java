// Stand-in support (no SDK of its own): the small stream format that the streaming stand-ins send and the player stand-in reads, a frame source thread, and a baseline JPEG writer.
package standin.media;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * A stream is one 40-byte header followed by frame packets. The header carries the picture size
 * and frame rate, each frame packet carries its sequence number and the wall-clock time of the
 * picture, so a player can show the time of the frame it last displayed.
 */
public final class SyntheticStream {

    public static final int HEADER_LENGTH = 40;
    public static final int FRAME_LENGTH = 64;
    public static final int DEFAULT_WIDTH = 640;
    public static final int DEFAULT_HEIGHT = 360;
    public static final int DEFAULT_FPS = 10;

    private static final int HEADER_MAGIC = 0x53594e48; // "SYNH"
    private static final int FRAME_MAGIC = 0x53594e46;  // "SYNF"

    private SyntheticStream() {
    }

    public static byte[] header(int width, int height, int fps) {
        ByteBuffer b = ByteBuffer.allocate(HEADER_LENGTH);
        b.putInt(HEADER_MAGIC).putInt(width).putInt(height).putInt(fps);
        return b.array();
    }

    public static boolean isHeader(byte[] data, int length) {
        return data != null && length >= 16 && data.length >= 16
                && ByteBuffer.wrap(data).getInt(0) == HEADER_MAGIC;
    }

    public static int width(byte[] header, int length) {
        return isHeader(header, length) ? ByteBuffer.wrap(header).getInt(4) : DEFAULT_WIDTH;
    }

    public static int height(byte[] header, int length) {
        return isHeader(header, length) ? ByteBuffer.wrap(header).getInt(8) : DEFAULT_HEIGHT;
    }

    public static int fps(byte[] header, int length) {
        int fps = isHeader(header, length) ? ByteBuffer.wrap(header).getInt(12) : DEFAULT_FPS;
        return fps > 0 ? fps : DEFAULT_FPS;
    }

    public static byte[] frame(int seq, long timeMillis) {
        ByteBuffer b = ByteBuffer.allocate(FRAME_LENGTH);
        b.putInt(FRAME_MAGIC).putInt(seq).putLong(timeMillis);
        // The rest stands for picture data: a pattern that changes with the sequence number.
        while (b.hasRemaining()) {
            b.put((byte) (seq + b.position()));
        }
        return b.array();
    }

    /** The picture time of a frame packet, or -1 when the bytes are not a frame packet. */
    public static long frameTime(byte[] data, int offset, int length) {
        if (data == null || length < 16 || offset < 0 || offset + 16 > data.length) {
            return -1;
        }
        ByteBuffer b = ByteBuffer.wrap(data, offset, length);
        if (b.getInt(offset) != FRAME_MAGIC) {
            return -1;
        }
        return b.getLong(offset + 8);
    }

    /** Where a source hands its packets. */
    public interface Sink {
        void onHeader(byte[] header);

        void onFrame(byte[] frame);

        /** Called once when a bounded range has been sent completely. */
        void onEnd();
    }

    /**
     * Sends a header and then frames from its own thread. A live source stamps frames with the
     * current time; a range source stamps them from start to end, one frame interval apart, and
     * then calls onEnd.
     */
    public static final class Source implements Runnable {
        private final Sink sink;
        private final int width;
        private final int height;
        private final int fps;
        private final long rangeStart;
        private final long rangeEnd;
        private final Object lock = new Object();
        private volatile boolean stopped;
        private boolean paused;
        private long position;
        private long bytesSent;
        private int seq;
        private Thread thread;

        /** rangeStart and rangeEnd below 0 make a live source. */
        public Source(Sink sink, int width, int height, int fps, long rangeStart, long rangeEnd) {
            this.sink = sink;
            this.width = width;
            this.height = height;
            this.fps = fps > 0 ? fps : DEFAULT_FPS;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.position = rangeStart;
        }

        public void start(String name) {
            thread = new Thread(this, name);
            thread.setDaemon(true);
            thread.start();
        }

        public boolean isLive() {
            return rangeStart < 0;
        }

        public void pause() {
            synchronized (lock) {
                paused = true;
            }
        }

        public void resume() {
            synchronized (lock) {
                paused = false;
                lock.notifyAll();
            }
        }

        public boolean isPaused() {
            synchronized (lock) {
                return paused;
            }
        }

        public void stop() {
            stopped = true;
            synchronized (lock) {
                lock.notifyAll();
            }
            if (thread != null && thread != Thread.currentThread()) {
                thread.interrupt();
            }
        }

        public boolean isStopped() {
            return stopped;
        }

        /** Picture time of the last frame sent (live: its wall-clock time). */
        public long position() {
            synchronized (lock) {
                return position;
            }
        }

        public long bytesSent() {
            synchronized (lock) {
                return bytesSent;
            }
        }

        @Override
        public void run() {
            long interval = 1000L / fps;
            byte[] header = header(width, height, fps);
            if (stopped) {
                return;
            }
            synchronized (lock) {
                bytesSent += header.length;
            }
            sink.onHeader(header);
            while (!stopped) {
                synchronized (lock) {
                    while (paused && !stopped) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // checked by the loop
                        }
                    }
                }
                if (stopped) {
                    return;
                }
                long time;
                synchronized (lock) {
                    if (isLive()) {
                        position = System.currentTimeMillis();
                    } else if (seq > 0) {
                        position += interval;
                    }
                    time = position;
                }
                if (!isLive() && time > rangeEnd) {
                    if (!stopped) {
                        sink.onEnd();
                    }
                    return;
                }
                byte[] frame = frame(seq++, time);
                synchronized (lock) {
                    bytesSent += frame.length;
                }
                sink.onFrame(frame);
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    // stop() interrupts the wait
                }
            }
        }
    }

    // ---- JPEG ----

    private static final int[] ZIGZAG = {
            0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5,
            12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28,
            35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
            58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63};

    private static final int[] QUANT = {
            16, 11, 10, 16, 24, 40, 51, 61,
            12, 12, 14, 19, 26, 58, 60, 55,
            14, 13, 16, 24, 40, 57, 69, 56,
            14, 17, 22, 29, 51, 87, 80, 62,
            18, 22, 37, 56, 68, 109, 103, 77,
            24, 35, 55, 64, 81, 104, 113, 92,
            49, 64, 78, 87, 103, 121, 120, 101,
            72, 92, 95, 98, 112, 100, 103, 99};

    private static final int[] DC_BITS = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] DC_VALS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final int[] AC_BITS = {0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d};
    private static final int[] AC_VALS = {
            0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
            0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
            0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
            0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
            0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
            0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
            0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
            0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
            0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
            0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
            0xf9, 0xfa};

    /**
     * Grey level (0..255) of the picture at (x, y): a diagonal gradient with a bright bar whose
     * place follows the second of the picture time and a dark bar for the minute, so pictures
     * taken at different times differ.
     */
    private static int level(int x, int y, int width, int height, int sec, int min) {
        int bar = Math.max(8, width / 60);
        int secBar = sec * width / 60;
        int minBar = min * width / 60;
        if (x >= secBar && x < secBar + bar && y < height / 2) {
            return 235;
        }
        if (x >= minBar && x < minBar + bar && y >= height / 2) {
            return 16;
        }
        return Math.min(255, 40 + (x * 100 / Math.max(1, width)) + (y * 60 / Math.max(1, height)));
    }

    /** The picture for timeMillis as ARGB pixels, row by row. */
    public static int[] argb(int width, int height, long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        int sec = c.get(Calendar.SECOND);
        int min = c.get(Calendar.MINUTE);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = level(x, y, width, height, sec, min);
                pixels[y * width + x] = 0xFF000000 | (v << 16) | (v << 8) | v;
            }
        }
        return pixels;
    }

    /** A baseline greyscale JPEG of the given size showing the picture for timeMillis. */
    public static byte[] jpeg(int width, int height, long timeMillis) {
        int w = Math.max(8, width);
        int h = Math.max(8, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        out.write(0xFF);
        out.write(0xD8);
        // APP0 JFIF
        writeBytes(out, 0xFF, 0xE0, 0x00, 0x10, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0);
        // DQT
        writeBytes(out, 0xFF, 0xDB, 0x00, 0x43, 0x00);
        for (int i = 0; i < 64; i++) {
            out.write(QUANT[ZIGZAG[i]]);
        }
        // SOF0: 8 bit, one component
        writeBytes(out, 0xFF, 0xC0, 0x00, 0x0B, 0x08, h >> 8, h & 0xFF, w >> 8, w & 0xFF, 0x01,
                0x01, 0x11, 0x00);
        writeHuffmanTable(out, 0x00, DC_BITS, DC_VALS);
        writeHuffmanTable(out, 0x10, AC_BITS, AC_VALS);
        // SOS
        writeBytes(out, 0xFF, 0xDA, 0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3F, 0x00);

        int[][] dc = huffmanCodes(DC_BITS, DC_VALS);
        int[][] ac = huffmanCodes(AC_BITS, AC_VALS);
        BitWriter bits = new BitWriter(out);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        int sec = c.get(Calendar.SECOND);
        int min = c.get(Calendar.MINUTE);
        int previousDc = 0;
        int blocksX = (w + 7) / 8;
        int blocksY = (h + 7) / 8;
        for (int by = 0; by < blocksY; by++) {
            for (int bx = 0; bx < blocksX; bx++) {
                // Each 8x8 block is one flat level, so only its DC coefficient is coded.
                int level = level(bx * 8 + 4, by * 8 + 4, w, h, sec, min) - 128;
                int coefficient = Math.round(level * 8f / QUANT[0]);
                int diff = coefficient - previousDc;
                previousDc = coefficient;
                int size = bitLength(diff);
                bits.write(dc[size][0], dc[size][1]);
                if (size > 0) {
                    int value = diff < 0 ? diff - 1 : diff;
                    bits.write(value & ((1 << size) - 1), size);
                }
                // End of block: all AC coefficients are zero.
                bits.write(ac[0][0], ac[0][1]);
            }
        }
        bits.flush();
        out.write(0xFF);
        out.write(0xD9);
        return out.toByteArray();
    }

    private static int bitLength(int value) {
        int v = Math.abs(value);
        int n = 0;
        while (v > 0) {
            n++;
            v >>= 1;
        }
        return n;
    }

    private static void writeBytes(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            out.write(v & 0xFF);
        }
    }

    private static void writeHuffmanTable(ByteArrayOutputStream out, int classAndId, int[] bits,
                                          int[] vals) {
        int length = 2 + 1 + 16 + vals.length;
        writeBytes(out, 0xFF, 0xC4, length >> 8, length & 0xFF, classAndId);
        for (int b : bits) {
            out.write(b);
        }
        for (int v : vals) {
            out.write(v);
        }
    }

    /** Canonical codes: result[symbol] = {code, length}. */
    private static int[][] huffmanCodes(int[] bits, int[] vals) {
        int[][] codes = new int[256][2];
        int code = 0;
        int k = 0;
        for (int len = 1; len <= 16; len++) {
            for (int i = 0; i < bits[len - 1]; i++) {
                codes[vals[k]][0] = code;
                codes[vals[k]][1] = len;
                k++;
                code++;
            }
            code <<= 1;
        }
        return codes;
    }

    private static final class BitWriter {
        private final ByteArrayOutputStream out;
        private int buffer;
        private int count;

        BitWriter(ByteArrayOutputStream out) {
            this.out = out;
        }

        void write(int value, int length) {
            for (int i = length - 1; i >= 0; i--) {
                buffer = (buffer << 1) | ((value >> i) & 1);
                count++;
                if (count == 8) {
                    emit();
                }
            }
        }

        private void emit() {
            out.write(buffer & 0xFF);
            if ((buffer & 0xFF) == 0xFF) {
                out.write(0x00);
            }
            buffer = 0;
            count = 0;
        }

        void flush() {
            while (count != 0) {
                write(1, 1);
            }
        }
    }
}
