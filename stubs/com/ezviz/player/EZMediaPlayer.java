// Stand-in for the EZ player SDK's media player (com.ezviz.player.EZMediaPlayer): picks a route from its parameters (direct LAN, direct WAN, P2P, private stream, cloud), checks token and secret key (the device's current password, asked of the access server through the CAS client stand-in), plays simulated live or recorded video with OSD time, sound, display, zoom region, snapshot, recording and statistics; no other network.
package com.ezviz.player;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.ezviz.statistics.BasePlaybackStatistics;
import com.ezviz.statistics.BasePreviewStatistics;
import com.ezviz.statistics.CloudPlaybackStatistics;
import com.ezviz.statistics.DirectPlaybackStatistics;
import com.ezviz.statistics.DirectPreviewStatistics;
import com.ezviz.statistics.P2PPreviewStatistics;
import com.ezviz.statistics.PrivateStreamPlaybackStatistics;
import com.ezviz.statistics.PrivateStreamPreviewStatistics;
import com.ezviz.statistics.RootStatistics;
import com.ezviz.stream.EZStreamClientManager;
import com.ezviz.stream.InitParam;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;

import org.MediaPlayer.PlayM4.Player;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import standin.media.SyntheticStream;

/**
 * start() runs on a worker thread: the route is chosen, PLAY_PREPARED follows the stream header
 * and VIDEO_SIZE_CHANGED the first frame. With a playback range the recording from start to end
 * is played and onCompletion follows its last frame. Errors: no route gives TIMEOUT (15), no
 * token INVALID_TOKEN (8), a wrong or missing key SECRET_KEY (12). Taking the last token of the
 * manager is followed by NEED_TOKENS.
 */
public class EZMediaPlayer {

    public enum MediaError {
        MEDIA_ERROR_OUTOF_MEMORY,
        MEDIA_ERROR_TIMEOUT,
        MEDIA_ERROR_INVALID_TOKEN,
        MEDIA_ERROR_SECRET_KEY
    }

    public enum MediaInfo {
        MEDIA_INFO_PLAY_PREPARED,
        MEDIA_INFO_VIDEO_SIZE_CHANGED,
        MEDIA_INFO_RETRY_PLAYING,
        MEDIA_INFO_NEED_TOKENS,
        MEDIA_INFO_SWITCH_TO_DIRECT_INNER,
        MEDIA_INFO_SWITCH_TO_DIRECT_OUTER,
        MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM,
        MEDIA_INFO_SWITCH_TO_P2P,
        MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE
    }

    public interface OnErrorListener {
        boolean onError(EZMediaPlayer player, MediaError error, int detailErrorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(EZMediaPlayer player, MediaInfo info);
    }

    public interface OnCompletionListener {
        void onCompletion(EZMediaPlayer player);
    }

    public interface OnStreamDataListener {
        void onDataCallBack(int dataType, byte[] data, int length);
    }

    public static class EZOSDTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
    }

    static final int CLIENT_PRIVATE_STREAM = 0;
    static final int CLIENT_P2P = 1;
    static final int CLIENT_DIRECT_INNER = 2;
    static final int CLIENT_DIRECT_OUTER = 3;
    static final int CLIENT_CLOUD = 4;

    private static final int ERROR_TOKEN = 8;
    private static final int ERROR_SECRET_KEY = 12;
    private static final int ERROR_TIMEOUT = 15;

    protected final EZStreamClientManager manager;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;

    private InitParam param;
    private boolean encrypted;
    private String secretKey;
    private long rangeStart = -1;
    private long rangeEnd = -1;
    private String fileId;

    private SurfaceHolder display;
    private SurfaceHolder savedDisplay;
    private Player.MPRect displayRegion;
    private boolean hard;
    private boolean sound;

    private SyntheticStream.Source source;
    private boolean playing;
    private boolean released;
    private int clientType = -1;
    private int videoWidth;
    private int videoHeight;
    private long lastFrameTime = -1;
    private long streamFlow;
    private byte[] header;

    private FileOutputStream recordOut;

    private final RootStatistics statistics = new RootStatistics();
    private int sequence;
    private long startedAt;

    public EZMediaPlayer(EZStreamClientManager manager) {
        this.manager = manager;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public synchronized void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public synchronized void setCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /** encrypted true means the stream needs the secret key set with setSecretKey. */
    public synchronized void setDataSource(InitParam initParam, boolean encrypted) {
        this.param = initParam;
        this.encrypted = encrypted;
    }

    public synchronized void setSecretKey(String key) {
        secretKey = key;
    }

    /**
     * Times as "yyyyMMddTHHmmss" or any text whose digits read yyyyMMddHHmmss; null start means
     * live preview.
     */
    public synchronized void setPlaybackRange(String startTime, String endTime, String fileId) {
        this.rangeStart = parseTime(startTime);
        this.rangeEnd = parseTime(endTime);
        this.fileId = fileId;
        if (rangeStart < 0 || rangeEnd <= rangeStart) {
            rangeStart = -1;
            rangeEnd = -1;
        }
    }

    private static long parseTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= '0' && ch <= '9') {
                digits.append(ch);
            }
        }
        if (digits.length() < 14) {
            return -1;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            f.setLenient(false);
            return f.parse(digits.substring(0, 14)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public synchronized void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public synchronized void setDisplayNull() {
        savedDisplay = display;
        display = null;
    }

    public synchronized void recoverDisplay() {
        if (savedDisplay != null) {
            display = savedDisplay;
            savedDisplay = null;
        }
    }

    public synchronized void setHard(boolean hard) {
        this.hard = hard;
    }

    public synchronized boolean isHard() {
        return hard;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized int getClientType() {
        return clientType;
    }

    public synchronized int getVideoWidth() {
        return videoWidth;
    }

    public synchronized int getVideoHeight() {
        return videoHeight;
    }

    public synchronized long getStreamFlow() {
        return streamFlow;
    }

    public synchronized void resetStreamFlow() {
        streamFlow = 0;
    }

    public synchronized void playSound() {
        sound = true;
    }

    public synchronized void stopSound() {
        sound = false;
    }

    /** A null region shows the whole picture. */
    public synchronized boolean setDisplayRegion(Player.MPRect region) {
        if (region == null) {
            displayRegion = null;
            return true;
        }
        if (region.left < 0 || region.top < 0 || region.right <= region.left
                || region.bottom <= region.top || region.right > videoWidth
                || region.bottom > videoHeight) {
            return false;
        }
        Player.MPRect copy = new Player.MPRect();
        copy.left = region.left;
        copy.top = region.top;
        copy.right = region.right;
        copy.bottom = region.bottom;
        displayRegion = copy;
        return true;
    }

    public synchronized RootStatistics getRootStatistics() {
        return statistics;
    }

    public synchronized EZOSDTime getOSDTime() {
        if (lastFrameTime < 0) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lastFrameTime);
        EZOSDTime t = new EZOSDTime();
        t.year = c.get(Calendar.YEAR);
        t.month = c.get(Calendar.MONTH) + 1;
        t.day = c.get(Calendar.DAY_OF_MONTH);
        t.hour = c.get(Calendar.HOUR_OF_DAY);
        t.min = c.get(Calendar.MINUTE);
        t.sec = c.get(Calendar.SECOND);
        return t;
    }

    /** The picture last shown, or null before the first frame. */
    public Bitmap capture() {
        int w;
        int h;
        long time;
        synchronized (this) {
            if (lastFrameTime < 0 || videoWidth <= 0) {
                return null;
            }
            w = videoWidth;
            h = videoHeight;
            time = lastFrameTime;
        }
        return Bitmap.createBitmap(SyntheticStream.argb(w, h, time), w, h,
                Bitmap.Config.ARGB_8888);
    }

    // ---- recording ----

    public synchronized boolean isRecording() {
        return recordOut != null;
    }

    /** Writes the stream to the file from now on; the file grows with every frame. */
    public synchronized boolean startRecording(String path) {
        if (recordOut != null || !playing || TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            recordOut = new FileOutputStream(path);
            if (header != null) {
                recordOut.write(header);
                recordOut.flush();
            }
        } catch (IOException e) {
            recordOut = null;
            return false;
        }
        return true;
    }

    public synchronized boolean stopRecording() {
        if (recordOut == null) {
            return false;
        }
        try {
            recordOut.close();
        } catch (IOException e) {
            // the file keeps what was written
        }
        recordOut = null;
        return true;
    }

    // ---- playing ----

    public synchronized boolean pausePlayback() {
        if (source == null || source.isLive() || source.isStopped()) {
            return false;
        }
        source.pause();
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (source == null || source.isLive() || source.isStopped()) {
            return false;
        }
        source.resume();
        return true;
    }

    public void start() {
        final int attempt;
        synchronized (this) {
            if (released || playing || param == null) {
                return;
            }
            playing = true;
            attempt = ++sequence;
            startedAt = System.currentTimeMillis();
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                open(attempt);
            }
        }, "EZMediaPlayer-start");
        t.setDaemon(true);
        t.start();
    }

    private static boolean has(String address, int port) {
        return !TextUtils.isEmpty(address) && port > 0;
    }

    private int chooseRoute(InitParam p, boolean playback) {
        if (playback && has(p.szCloudServerIP, p.iCloudServerPort)) {
            return CLIENT_CLOUD;
        }
        boolean p2p = !playback && manager != null && manager.isP2PEnabled()
                && has(p.szStunIP, p.iStunPort);
        if (p2p && manager.isPreconnected(p.szDevSerial)) {
            return CLIENT_P2P;
        }
        if (has(p.szDevLocalIP, p.iDevCmdLocalPort)) {
            return CLIENT_DIRECT_INNER;
        }
        if (has(p.szDevIP, p.iDevCmdPort)) {
            return CLIENT_DIRECT_OUTER;
        }
        if (p2p) {
            return CLIENT_P2P;
        }
        if (has(p.szVtmIP, p.iVtmPort)) {
            return CLIENT_PRIVATE_STREAM;
        }
        return -1;
    }

    /**
     * The key must be the device's current encryption password, as the access server at the
     * parameters' CAS address hands it out with an operation code to the session's account.
     */
    private static boolean keyMatches(InitParam p, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        ST_SERVER_INFO server = new ST_SERVER_INFO();
        server.szServerIP = p.szCasServerIP;
        server.nServerPort = p.iCasServerPort;
        List<ST_DEV_INFO> codes = new ArrayList<ST_DEV_INFO>();
        return CASClient.getInstance().getDevOperationCodeEx(server, p.szClientSession, p.szHardwareCode,
                new String[]{p.szDevSerial}, 1, codes) && key.equals(codes.get(0).szKey);
    }

    private static String timeText(long time) {
        return new SimpleDateFormat("HH:mm:ss:SSS", Locale.US).format(new Date(time));
    }

    private void open(int attempt) {
        InitParam p;
        boolean playback;
        long from;
        long to;
        synchronized (this) {
            if (!playing || attempt != sequence) {
                return;
            }
            p = param;
            playback = rangeStart >= 0;
            from = rangeStart;
            to = Math.min(rangeEnd, System.currentTimeMillis());
        }
        if (TextUtils.isEmpty(p.szDevSerial)) {
            failStart(attempt, -1, MediaError.MEDIA_ERROR_TIMEOUT, ERROR_TIMEOUT);
            return;
        }
        int route = chooseRoute(p, playback);
        if (route < 0 || (playback && from >= to)) {
            failStart(attempt, route, MediaError.MEDIA_ERROR_TIMEOUT, ERROR_TIMEOUT);
            return;
        }
        if (encrypted && !keyMatches(p, secretKey)) {
            failStart(attempt, route, MediaError.MEDIA_ERROR_SECRET_KEY, ERROR_SECRET_KEY);
            return;
        }
        boolean tokensUsedUp = false;
        if (route == CLIENT_PRIVATE_STREAM || route == CLIENT_CLOUD) {
            String token = manager == null ? null : manager.takeToken();
            if (token == null) {
                failStart(attempt, route, MediaError.MEDIA_ERROR_INVALID_TOKEN, ERROR_TOKEN);
                return;
            }
            tokensUsedUp = !manager.hasTokens();
        }
        int previous;
        synchronized (this) {
            if (!playing || attempt != sequence) {
                return;
            }
            previous = clientType;
            clientType = route;
            boolean sub = p.iStreamType == 2;
            videoWidth = 0;
            videoHeight = 0;
            header = null;
            // This stub fixes the picture size at 640x360 when iStreamType is 2 and at 1280x720
            // otherwise, and it plays frames from a synthetic source. The SDK instead plays the
            // device's own stream, so the size reported after VIDEO_SIZE_CHANGED comes from that
            // stream.
            final int width = sub ? 640 : 1280;
            final int height = sub ? 360 : 720;
            recordStatistics(route, playback, 0);
            source = new SyntheticStream.Source(new Feed(attempt, width, height), width, height,
                    SyntheticStream.DEFAULT_FPS, playback ? from : -1, playback ? to : -1);
            source.start("EZMediaPlayer-" + p.szDevSerial);
        }
        if (route == CLIENT_P2P && manager != null) {
            manager.setPreconnected(p.szDevSerial);
            manager.setP2PPreviewing(p.szDevSerial, p.iChannelNumber, true);
        }
        if (previous >= 0 && previous != route) {
            info(switchInfo(route));
        }
        if (tokensUsedUp) {
            info(MediaInfo.MEDIA_INFO_NEED_TOKENS);
        }
    }

    private static MediaInfo switchInfo(int route) {
        switch (route) {
            case CLIENT_DIRECT_INNER:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_INNER;
            case CLIENT_DIRECT_OUTER:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_OUTER;
            case CLIENT_P2P:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_P2P;
            default:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM;
        }
    }

    private void failStart(int attempt, int route, MediaError error, int detail) {
        OnErrorListener listener;
        synchronized (this) {
            if (!playing || attempt != sequence) {
                return;
            }
            playing = false;
            if (route >= 0) {
                recordStatistics(route, rangeStart >= 0, detail);
            }
            listener = errorListener;
        }
        if (listener != null) {
            listener.onError(this, error, detail);
        }
    }

    private void info(MediaInfo info) {
        OnInfoListener listener;
        synchronized (this) {
            listener = infoListener;
        }
        if (listener != null) {
            listener.onInfo(this, info);
        }
    }

    /** Adds the statistics entry of one attempt; result 0 is success. */
    private void recordStatistics(int route, boolean playback, int result) {
        InitParam p = param;
        long spent = Math.max(1, System.currentTimeMillis() - startedAt);
        int via = viaOf(route);
        if (result == 0 && statistics.mFirstVIA_OK < 0) {
            statistics.mFirstVIA_OK = via;
        }
        if (playback) {
            switch (route) {
                case CLIENT_CLOUD: {
                    CloudPlaybackStatistics s = new CloudPlaybackStatistics();
                    fillPlayback(s, via, spent, result);
                    s.cloudIP = p.szCloudServerIP;
                    s.cloudPort = p.iCloudServerPort;
                    statistics.mCloudPlaybackStatisticsMaps.put(sequence, s);
                    break;
                }
                case CLIENT_PRIVATE_STREAM: {
                    PrivateStreamPlaybackStatistics s = new PrivateStreamPlaybackStatistics();
                    fillPlayback(s, via, spent, result);
                    s.seq = sequence;
                    s.vtmIP = p.szVtmIP;
                    s.vtmPort = p.iVtmPort;
                    s.vtduIP = p.szVtmIP;
                    s.vtduPort = p.iVtmPort;
                    s.t3 = spent;
                    s.t4 = spent;
                    s.t5 = spent;
                    s.r3 = result;
                    s.r4 = result;
                    s.r5 = result;
                    statistics.mPrivateStreamPlaybackStatisticsMaps.put(sequence, s);
                    break;
                }
                default: {
                    DirectPlaybackStatistics s = new DirectPlaybackStatistics();
                    fillPlayback(s, via, spent, result);
                    boolean inner = route == CLIENT_DIRECT_INNER;
                    s.deviceIP = inner ? p.szDevLocalIP : p.szDevIP;
                    s.devicePort = inner ? p.iDevCmdLocalPort : p.iDevCmdPort;
                    s.casIP = p.szCasServerIP;
                    s.casPort = p.iCasServerPort;
                    s.a = spent;
                    statistics.mDirectPlaybackStatisticsMaps.put(sequence, s);
                    break;
                }
            }
            return;
        }
        switch (route) {
            case CLIENT_P2P: {
                P2PPreviewStatistics s = new P2PPreviewStatistics();
                fillPreview(s, route, via, result);
                s.tid = UUID.randomUUID().toString();
                s.casIP = p.szCasServerIP;
                s.casPort = p.iCasServerPort;
                s.t1 = spent;
                s.r1 = result;
                s.des = result == 0 ? "connected" : "failed";
                statistics.mP2PPreviewStatisticsMaps.put(sequence, s);
                break;
            }
            case CLIENT_PRIVATE_STREAM: {
                PrivateStreamPreviewStatistics s = new PrivateStreamPreviewStatistics();
                fillPreview(s, route, via, result);
                s.t1 = spent;
                s.r1 = result;
                s.vtmIP = p.szVtmIP;
                s.vtmPort = p.iVtmPort;
                s.t2 = spent;
                s.t3 = spent;
                s.vtduIP = p.szVtmIP;
                s.vtduPort = p.iVtmPort;
                s.t4 = spent;
                s.t5 = spent;
                s.r2 = result;
                s.r3 = result;
                s.r4 = result;
                s.r5 = result;
                s.type = p.iStreamType;
                s.pid = UUID.randomUUID().toString();
                statistics.mPrivateStreamPreviewStatisticsMaps.put(sequence, s);
                break;
            }
            default: {
                DirectPreviewStatistics s = new DirectPreviewStatistics();
                fillPreview(s, route, via, result);
                boolean inner = route == CLIENT_DIRECT_INNER;
                s.deviceIP = inner ? p.szDevLocalIP : p.szDevIP;
                s.devicePort = inner ? p.iDevCmdLocalPort : p.iDevCmdPort;
                s.casIP = p.szCasServerIP;
                s.casPort = p.iCasServerPort;
                s.t1 = spent;
                s.r1 = result;
                s.t3 = spent;
                s.r3 = result;
                statistics.mDirectPreviewStatisticsMaps.put(sequence, s);
                break;
            }
        }
    }

    private void fillPreview(BasePreviewStatistics s, int route, int via,
                             int result) {
        s.seq = sequence;
        s.via = via;
        s.r = result;
        s.clienttype = route;
        s.cn = param.iChannelNumber;
        s.devserial = param.szDevSerial;
    }

    private void fillPlayback(BasePlaybackStatistics s, int via, long spent,
                              int result) {
        s.via = via;
        s.b = spent;
        s.c = spent;
        s.t = spent;
        s.r = result;
    }

    private static int viaOf(int route) {
        switch (route) {
            case CLIENT_DIRECT_INNER:
                return 0;
            case CLIENT_DIRECT_OUTER:
                return 1;
            case CLIENT_PRIVATE_STREAM:
                return 2;
            case CLIENT_CLOUD:
                return 4;
            default:
                return 7;
        }
    }

    /** Receives the simulated stream of one start. */
    private final class Feed implements SyntheticStream.Sink {
        private final int attempt;
        private final int width;
        private final int height;
        private boolean sizeKnown;

        Feed(int attempt, int width, int height) {
            this.attempt = attempt;
            this.width = width;
            this.height = height;
        }

        private boolean current() {
            synchronized (EZMediaPlayer.this) {
                return playing && attempt == sequence;
            }
        }

        @Override
        public void onHeader(byte[] data) {
            synchronized (EZMediaPlayer.this) {
                if (!current()) {
                    return;
                }
                header = data;
                streamFlow += data.length;
            }
            info(MediaInfo.MEDIA_INFO_PLAY_PREPARED);
        }

        @Override
        public void onFrame(byte[] frame) {
            boolean first = false;
            synchronized (EZMediaPlayer.this) {
                if (!current()) {
                    return;
                }
                lastFrameTime = SyntheticStream.frameTime(frame, 0, frame.length);
                streamFlow += frame.length;
                if (recordOut != null) {
                    try {
                        recordOut.write(frame);
                        recordOut.flush();
                    } catch (IOException e) {
                        stopRecording();
                    }
                }
                if (!sizeKnown) {
                    sizeKnown = true;
                    first = true;
                    videoWidth = width;
                    videoHeight = height;
                    if ("0".equals(statistics.mFirstStreamTime)) {
                        statistics.mFirstStreamTime = timeText(System.currentTimeMillis());
                    }
                }
            }
            if (first) {
                info(MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED);
            }
        }

        @Override
        public void onEnd() {
            OnCompletionListener listener;
            synchronized (EZMediaPlayer.this) {
                if (!current()) {
                    return;
                }
                listener = completionListener;
            }
            if (listener != null) {
                listener.onCompletion(EZMediaPlayer.this);
            }
        }
    }

    public void stop() {
        SyntheticStream.Source running;
        InitParam p;
        int route;
        synchronized (this) {
            if (!playing) {
                return;
            }
            playing = false;
            updateFlow();
            running = source;
            source = null;
            p = param;
            route = clientType;
            stopRecording();
        }
        if (running != null) {
            running.stop();
        }
        if (route == CLIENT_P2P && manager != null && p != null) {
            manager.setP2PPreviewing(p.szDevSerial, p.iChannelNumber, false);
        }
    }

    /** Puts the bytes of the attempt that is stopping into its statistics entry. */
    private void updateFlow() {
        if (source == null) {
            return;
        }
        long bytes = source.bytesSent();
        String end = timeText(System.currentTimeMillis());
        BasePreviewStatistics preview = null;
        if (statistics.mDirectPreviewStatisticsMaps.get(sequence) != null) {
            preview = statistics.mDirectPreviewStatisticsMaps.get(sequence);
        } else if (statistics.mP2PPreviewStatisticsMaps.get(sequence) != null) {
            preview = statistics.mP2PPreviewStatisticsMaps.get(sequence);
        } else if (statistics.mPrivateStreamPreviewStatisticsMaps.get(sequence) != null) {
            preview = statistics.mPrivateStreamPreviewStatisticsMaps.get(sequence);
        }
        if (preview != null) {
            preview.flow = bytes;
            preview.sbt = statistics.mFirstStreamTime;
            preview.sst = end;
        }
        PrivateStreamPlaybackStatistics stream =
                statistics.mPrivateStreamPlaybackStatisticsMaps.get(sequence);
        if (stream != null) {
            stream.flow = bytes;
            stream.sbt = statistics.mFirstStreamTime;
            stream.sst = end;
        }
    }

    public void release() {
        stop();
        synchronized (this) {
            released = true;
        }
    }
}
