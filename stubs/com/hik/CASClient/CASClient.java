// Stand-in for the native CAS client SDK (com.hik.CASClient.CASClient): hands out operation codes, sessions and streams of simulated devices (live, playback, P2P pre-connect), PTZ and image commands, snapshots and the devices' continuous recordings; the network is used only to ask the access server (the cloud stand-in) for a device's key and whether its video is encrypted.
package com.hik.CASClient;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.media.SyntheticStream;

/**
 * The simulated devices record continuously, one file per hour, for the last RETENTION_DAYS days.
 * An operation code stays valid for OPERATION_CODE_LIFETIME; calls made with an older or unknown
 * code fail with 42 so that callers fetch a new one. getLastError reports the error of the calling
 * thread's last call (0 after a success). The key handed out with a code is asked of the access
 * server anew each time, so it follows the device's password.
 */
public class CASClient {

    private static final int MAX_SESSIONS = 64;
    private static final long OPERATION_CODE_LIFETIME = 2 * 60 * 60 * 1000L;
    private static final int RETENTION_DAYS = 30;
    private static final long HOUR = 60 * 60 * 1000L;

    private static final int ERR_PARAM = 2;
    private static final int ERR_OPERATION_CODE_EMPTY = 3;
    private static final int ERR_NO_RECORD = 35;
    private static final int ERR_OPERATION_CODE = 42;
    private static final int ERR_OVER_LINK = 45;
    private static final int ERR_DEVICE_NOT_EXIST = 121;
    private static final int ERR_CLIENT_SESSION = 146;
    private static final int ERR_NOT_PLAYING = 209;
    private static final int ERR_PRESET_INVALID = 453;
    private static final int ERR_PRESET_MAX = 460;
    private static final int ERR_PTZ_TOP = 515;
    private static final int ERR_PTZ_BOTTOM = 516;
    private static final int ERR_PTZ_LEFT = 517;
    private static final int ERR_PTZ_RIGHT = 518;

    private static final int PAN_LIMIT = 10;
    private static final int TILT_LIMIT = 5;
    private static final int MAX_PRESET = 256;

    private static CASClient instance;

    public static synchronized CASClient getInstance() {
        if (instance == null) {
            instance = new CASClient();
        }
        return instance;
    }

    private static final class OperationCode {
        String code;
        String key;
        int encryptType;
        long issued;
    }

    private static final class PtzState {
        int pan;
        int tilt;
        int zoom = 1;
        boolean moving;
        boolean flipped;
        String lastDisplayCommand;
        final Map<Integer, int[]> presets = new HashMap<Integer, int[]>();
    }

    private static final class Session {
        CASClientCallback callback;
        ST_STREAM_INFO info;
        int streamType;
        SyntheticStream.Source source;
        boolean playback;
        boolean preConnected;
        long[] stageMs;
        String tid;
    }

    private final Map<String, OperationCode> operationCodes = new HashMap<String, OperationCode>();
    private final Map<String, PtzState> ptzStates = new HashMap<String, PtzState>();
    /** Devices that have dropped off the network: calls to them fail with 121 (not online). */
    private final java.util.Set<String> unreachable = new HashSet<String>();
    private final Session[] sessions = new Session[MAX_SESSIONS];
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

    private static boolean isClientSessionValid(String session) {
        return !TextUtils.isEmpty(session) && !"NULL".equals(session);
    }

    /** Checks a device credential against the code handed out for that serial. */
    private synchronized int checkDevice(String serial, String code, String key) {
        if (TextUtils.isEmpty(serial) || unreachable.contains(serial)) {
            return ERR_DEVICE_NOT_EXIST;
        }
        if (TextUtils.isEmpty(code)) {
            return ERR_OPERATION_CODE_EMPTY;
        }
        OperationCode issued = operationCodes.get(serial);
        if (issued == null) {
            // A code from an earlier run of the app: the device takes it as its current one.
            issued = new OperationCode();
            issued.code = code;
            issued.key = key;
            issued.issued = System.currentTimeMillis();
            operationCodes.put(serial, issued);
            return 0;
        }
        if (!issued.code.equals(code)
                || System.currentTimeMillis() - issued.issued > OPERATION_CODE_LIFETIME) {
            return ERR_OPERATION_CODE;
        }
        return 0;
    }

    private int checkDevice(ST_DEV_INFO dev) {
        if (dev == null) {
            return ERR_PARAM;
        }
        return checkDevice(dev.szDevSerial, dev.szOperationCode, dev.szKey);
    }

    public boolean getDevOperationCodeEx(ST_SERVER_INFO server, String clientSession,
                                         String hardwareCode, String[] serials, int count,
                                         List<ST_DEV_INFO> result) {
        if (server == null || serials == null || result == null || count <= 0) {
            return fail(ERR_PARAM);
        }
        if (!isClientSessionValid(clientSession)) {
            return fail(ERR_CLIENT_SESSION);
        }
        int n = Math.min(count, serials.length);
        String[] keys = new String[n];
        for (int i = 0; i < n; i++) {
            if (TextUtils.isEmpty(serials[i])) {
                return fail(ERR_DEVICE_NOT_EXIST);
            }
            JsonObject device = askDevice(server, clientSession, serials[i]);
            if (device == null) {
                return false;
            }
            keys[i] = device.get("key").getAsString();
        }
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < n; i++) {
                OperationCode code = operationCodes.get(serials[i]);
                if (code == null || now - code.issued > OPERATION_CODE_LIFETIME) {
                    code = new OperationCode();
                    code.code = UUID.randomUUID().toString().replace("-", "");
                    code.encryptType = 1;
                    code.issued = now;
                    operationCodes.put(serials[i], code);
                }
                code.key = keys[i];
                ST_DEV_INFO info = new ST_DEV_INFO();
                info.szDevSerial = serials[i];
                info.szOperationCode = code.code;
                info.szKey = code.key;
                info.enEncryptType = code.encryptType;
                result.add(info);
            }
        }
        return ok();
    }

    /**
     * The device as the access server at server tells the session's account of it: its current
     * encryption key ("key"), whether its video is encrypted ("isEncrypt") and then the check of
     * its key ("keyChecksum"); null, with the error set, when it is refused or not reached.
     */
    private JsonObject askDevice(ST_SERVER_INFO server, String clientSession, String serial) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.szServerIP + ":"
                    + server.nServerPort + "/api/cas/devKey").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("sessionId", clientSession);
            OutputStream out = c.getOutputStream();
            out.write(("deviceSerial=" + URLEncoder.encode(serial, "UTF-8")).getBytes("UTF-8"));
            out.close();
            JsonObject answer;
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                answer = new JsonParser().parse(in).getAsJsonObject();
            }
            if (answer.get("resultCode").getAsInt() == 0) {
                return answer;
            }
            fail(answer.get("resultCode").getAsInt() == 99997 ? ERR_CLIENT_SESSION : ERR_DEVICE_NOT_EXIST);
        } catch (IOException | RuntimeException e) {
            fail(ERR_DEVICE_NOT_EXIST);
        }
        return null;
    }

    /** A device asked at its own address answers with its serial. */
    public boolean queryBasicInfo(ST_SERVER_INFO server, ST_DEV_INFO dev, ST_DEV_BASIC_INFO basic,
                                  int timeout) {
        if (server == null || basic == null || TextUtils.isEmpty(server.szServerIP)
                || server.nServerPort <= 0 || timeout <= 0) {
            return fail(ERR_PARAM);
        }
        int error = checkDevice(dev);
        if (error != 0) {
            return fail(error);
        }
        // In this stub no request goes to the server address and only the serial is copied from
        // dev, unlike the native client, which asks the device itself over the network.
        basic.szDevSerial = dev.szDevSerial;
        return ok();
    }

    // ---- sessions ----

    public synchronized int createSession(CASClientCallback callback) {
        for (int i = 0; i < MAX_SESSIONS; i++) {
            if (sessions[i] == null) {
                Session s = new Session();
                s.callback = callback;
                sessions[i] = s;
                ok();
                return i;
            }
        }
        fail(ERR_OVER_LINK);
        return -1;
    }

    private Session session(int handle) {
        if (handle < 0 || handle >= MAX_SESSIONS) {
            return null;
        }
        return sessions[handle];
    }

    public boolean destroySession(int handle) {
        SyntheticStream.Source source;
        synchronized (this) {
            Session s = session(handle);
            if (s == null) {
                return fail(ERR_PARAM);
            }
            source = s.source;
            sessions[handle] = null;
        }
        if (source != null) {
            source.stop();
        }
        return ok();
    }

    public synchronized boolean setCallback(int handle, CASClientCallback callback) {
        Session s = session(handle);
        if (s == null) {
            return fail(ERR_PARAM);
        }
        s.callback = callback;
        return ok();
    }

    private int checkStream(ST_STREAM_INFO info) {
        if (info == null || info.iChannel < 0) {
            return ERR_PARAM;
        }
        if (!isClientSessionValid(info.szClientSession)) {
            return ERR_CLIENT_SESSION;
        }
        return checkDevice(info.szDevSerial, info.szOperationCode, info.szKey);
    }

    private void startSource(final int handle, final Session s, long rangeStart, long rangeEnd) {
        final boolean sub = s.info.iStreamType == 2;
        // In this stub the frames are generated locally, at 640x360 for stream type 2 and 1280x720
        // otherwise, instead of being received from the device as the native client receives them.
        SyntheticStream.Source source = new SyntheticStream.Source(new SyntheticStream.Sink() {
            @Override
            public void onHeader(byte[] header) {
                deliver(handle, s, 1, header);
            }

            @Override
            public void onFrame(byte[] frame) {
                deliver(handle, s, 2, frame);
            }

            @Override
            public void onEnd() {
                CASClientCallback cb = callbackOf(handle, s);
                if (cb != null) {
                    cb.onDataCallBack(handle, s.streamType, 100, null, 0);
                }
            }
        }, sub ? 640 : 1280, sub ? 360 : 720, SyntheticStream.DEFAULT_FPS, rangeStart, rangeEnd);
        s.source = source;
        source.start("CASClient-" + handle);
    }

    private synchronized CASClientCallback callbackOf(int handle, Session s) {
        return session(handle) == s ? s.callback : null;
    }

    private void deliver(int handle, Session s, int kind, byte[] data) {
        CASClientCallback cb = callbackOf(handle, s);
        if (cb != null) {
            cb.onDataCallBack(handle, s.streamType, kind, data, data.length);
        }
    }

    private static ST_STREAM_INFO copy(ST_STREAM_INFO in) {
        ST_STREAM_INFO c = new ST_STREAM_INFO();
        c.iChannel = in.iChannel;
        c.iStreamType = in.iStreamType;
        c.szClientSession = in.szClientSession;
        c.szDevIP = in.szDevIP;
        c.iDevCmdPort = in.iDevCmdPort;
        c.iDevStreamPort = in.iDevStreamPort;
        c.szDevSerial = in.szDevSerial;
        c.szPermanetkey = in.szPermanetkey;
        c.szKey = in.szKey;
        c.szOperationCode = in.szOperationCode;
        c.enEncryptType = in.enEncryptType;
        c.szServerIP = in.szServerIP;
        c.iServerPort = in.iServerPort;
        c.szStunIP = in.szStunIP;
        c.iStunPort = in.iStunPort;
        return c;
    }

    /** Live stream; streamType 2 goes over P2P and reports P2P status 1 (connected). */
    public boolean start(int handle, ST_STREAM_INFO info, int streamType) {
        Session s;
        synchronized (this) {
            s = session(handle);
            if (s == null) {
                return fail(ERR_PARAM);
            }
            if (s.source != null && !s.source.isStopped()) {
                return fail(ERR_PARAM);
            }
            int error = checkStream(info);
            if (error != 0) {
                return fail(error);
            }
            s.info = copy(info);
            s.streamType = streamType;
            s.playback = false;
            startSource(handle, s, -1, -1);
        }
        CASClientCallback cb = callbackOf(handle, s);
        if (streamType == 2 && cb != null) {
            cb.onP2PStatus(handle, 1);
        }
        return ok();
    }

    public boolean stop(int handle) {
        SyntheticStream.Source source;
        synchronized (this) {
            Session s = session(handle);
            if (s == null) {
                return fail(ERR_PARAM);
            }
            if (s.source == null || s.source.isStopped() || s.playback) {
                return fail(ERR_NOT_PLAYING);
            }
            source = s.source;
        }
        source.stop();
        return ok();
    }

    public boolean startPreConnect(int handle, ST_STREAM_INFO info) {
        long begin = System.currentTimeMillis();
        synchronized (this) {
            Session s = session(handle);
            if (s == null) {
                return fail(ERR_PARAM);
            }
            int error = checkStream(info);
            if (error != 0) {
                return fail(error);
            }
            s.info = copy(info);
            s.preConnected = true;
            s.tid = UUID.randomUUID().toString();
            // In this stub no link to the device is set up; each of the four stage times is just
            // the time spent on the local credential check, at least 1 ms.
            long spent = Math.max(1, System.currentTimeMillis() - begin);
            s.stageMs = new long[]{spent, spent, spent, spent};
        }
        return ok();
    }

    public boolean playWithPreConnection(int handle, ST_STREAM_INFO info,
                                         CASClientCallback callback) {
        synchronized (this) {
            Session s = session(handle);
            if (s == null || !s.preConnected) {
                return fail(ERR_PARAM);
            }
            if (s.source != null && !s.source.isStopped()) {
                return fail(ERR_PARAM);
            }
            int error = checkStream(info);
            if (error != 0) {
                return fail(error);
            }
            s.info = copy(info);
            s.callback = callback;
            s.streamType = 2;
            s.playback = false;
            startSource(handle, s, -1, -1);
        }
        if (callback != null) {
            callback.onP2PStatus(handle, 1);
        }
        return ok();
    }

    public boolean stopPlayWithPreConnection(int handle, ST_STREAM_INFO info) {
        SyntheticStream.Source source;
        synchronized (this) {
            Session s = session(handle);
            if (s == null || !s.preConnected) {
                return fail(ERR_PARAM);
            }
            if (s.source == null || s.source.isStopped()) {
                return fail(ERR_NOT_PLAYING);
            }
            source = s.source;
        }
        source.stop();
        return ok();
    }

    public synchronized boolean isStoped(int handle) {
        Session s = session(handle);
        ok();
        return s == null || s.source == null || s.source.isStopped();
    }

    /** Four steps of the pre-connection: map socket, set up, wait, keep alive. */
    public synchronized boolean getPlayInfo(int handle, List<ST_PLAYINFO_V17> result) {
        Session s = session(handle);
        if (s == null || !s.preConnected || result == null) {
            return fail(ERR_PARAM);
        }
        for (long ms : s.stageMs) {
            ST_PLAYINFO_V17 info = new ST_PLAYINFO_V17();
            info.nMs = ms;
            info.nErr = 0;
            result.add(info);
        }
        return ok();
    }

    public synchronized boolean getStatisticInformation(int handle, PRE_CONN_STAT_INFO stat) {
        Session s = session(handle);
        if (s == null || s.info == null || stat == null) {
            return fail(ERR_PARAM);
        }
        stat.szTid = s.tid != null ? s.tid : "";
        stat.szCASIP = s.info.szServerIP;
        stat.iCASPort = s.info.iServerPort;
        stat.szStunIP = s.info.szStunIP;
        stat.iStunPort = s.info.iStunPort;
        stat.szDevNATIP = s.info.szDevIP;
        stat.iDevNATPort = s.info.iDevCmdPort;
        stat.szDevLocalIp = "";
        stat.iDevLocalPort = 0;
        stat.szDevUpnpIP = "";
        stat.iDevUpnpPort = 0;
        // 2: reached through the device's NAT address, 1: through the servers
        stat.iSuccessCandidate = TextUtils.isEmpty(s.info.szDevIP) ? 1 : 2;
        stat.szDesc = s.preConnected ? "preconnected" : "connected";
        return ok();
    }

    // ---- playback of the device's recordings ----

    private static long parseCompact(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            f.setLenient(false);
            return f.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String formatCompact(long time) {
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).format(time);
    }

    private static long retentionStart() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -RETENTION_DAYS);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public boolean playbackStart(int handle, ST_STREAM_INFO info, String startTime,
                                 String stopTime) {
        synchronized (this) {
            Session s = session(handle);
            if (s == null) {
                return fail(ERR_PARAM);
            }
            if (s.source != null && !s.source.isStopped()) {
                return fail(ERR_PARAM);
            }
            long start = parseCompact(startTime);
            long end = parseCompact(stopTime);
            if (start < 0 || end <= start) {
                return fail(ERR_PARAM);
            }
            int error = checkStream(info);
            if (error != 0) {
                return fail(error);
            }
            long from = Math.max(start, retentionStart());
            long to = Math.min(end, System.currentTimeMillis());
            if (from >= to) {
                return fail(ERR_NO_RECORD);
            }
            s.info = copy(info);
            s.streamType = info.iStreamType;
            s.playback = true;
            startSource(handle, s, from, to);
        }
        return ok();
    }

    private SyntheticStream.Source playbackSource(int handle) {
        synchronized (this) {
            Session s = session(handle);
            if (s == null || !s.playback || s.source == null || s.source.isStopped()) {
                fail(s == null ? ERR_PARAM : ERR_NOT_PLAYING);
                return null;
            }
            return s.source;
        }
    }

    public boolean playbackPause(int handle) {
        SyntheticStream.Source source = playbackSource(handle);
        if (source == null) {
            return false;
        }
        source.pause();
        return ok();
    }

    public boolean playbackResume(int handle) {
        SyntheticStream.Source source = playbackSource(handle);
        if (source == null) {
            return false;
        }
        source.resume();
        return ok();
    }

    public boolean playbackStop(int handle) {
        SyntheticStream.Source source;
        synchronized (this) {
            Session s = session(handle);
            if (s == null || !s.playback || s.source == null) {
                return fail(ERR_PARAM);
            }
            source = s.source;
        }
        source.stop();
        return ok();
    }

    /**
     * Returns 1 when this page holds the last files, 0 when more follow and -1 on failure. Files
     * are whole hours that overlap the searched span, the current hour ending now; each tells
     * whether it is encrypted and the check of its key, as the access server knows the device.
     */
    public int serchRecordFileEx(ST_SERVER_INFO server, String clientSession, ST_DEV_INFO dev,
                                 ST_SEARCH_RECORD_INFO search, int count,
                                 List<ST_FINDFILE_V17> result, boolean viaServer) {
        if (search == null || result == null || count <= 0 || search.iChannelNo < 0) {
            fail(ERR_PARAM);
            return -1;
        }
        if (!isClientSessionValid(clientSession)) {
            fail(ERR_CLIENT_SESSION);
            return -1;
        }
        int error = checkDevice(dev);
        if (error != 0) {
            fail(error);
            return -1;
        }
        long from = parseCompact(search.szStartTime);
        long to = parseCompact(search.szStopTime);
        if (from < 0 || to <= from) {
            fail(ERR_PARAM);
            return -1;
        }
        JsonObject device = askDevice(server, clientSession, dev.szDevSerial);
        if (device == null) {
            return -1;
        }
        long now = System.currentTimeMillis();
        long first = Math.max(from, retentionStart());
        long last = Math.min(to, now);
        // files start on local hours
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(first);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long hour = c.getTimeInMillis();
        int found = 0;
        // In this stub every hour of the span counts as recorded, because the simulated devices
        // record without gaps, whereas a real device lists only the files it actually holds.
        while (hour < last) {
            long fileEnd = Math.min(hour + HOUR, now);
            if (fileEnd > from) {
                if (found == count) {
                    ok();
                    return 0;
                }
                ST_FINDFILE_V17 file = new ST_FINDFILE_V17();
                file.szStartTime = formatCompact(hour);
                file.szStopTime = formatCompact(fileEnd);
                // recorded under the device's current password, when its video is encrypted
                file.iCrypt = device.get("isEncrypt").getAsInt();
                file.szKeyChecksum = device.has("keyChecksum") ? device.get("keyChecksum").getAsString() : null;
                result.add(file);
                found++;
            }
            hour += HOUR;
        }
        ok();
        return 1;
    }

    /** Days of the searched month that hold recordings, as "1,2,3"; "" when none. */
    public String serchRecordByMounth(ST_SERVER_INFO server, String clientSession,
                                      ST_DEV_INFO dev, ST_SEARCH_RECORD_INFO search,
                                      boolean viaNvr) {
        if (search == null || search.iMonth < 1 || search.iMonth > 12 || search.iYear <= 0) {
            fail(ERR_PARAM);
            return null;
        }
        if (!isClientSessionValid(clientSession)) {
            fail(ERR_CLIENT_SESSION);
            return null;
        }
        int error = checkDevice(dev);
        if (error != 0) {
            fail(error);
            return null;
        }
        long from = retentionStart();
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(search.iYear, search.iMonth - 1, 1, 0, 0, 0);
        StringBuilder days = new StringBuilder();
        while (day.get(Calendar.MONTH) == search.iMonth - 1) {
            long dayStart = day.getTimeInMillis();
            Calendar next = (Calendar) day.clone();
            next.add(Calendar.DAY_OF_MONTH, 1);
            long dayEnd = next.getTimeInMillis();
            if (dayEnd > from && dayStart < now) {
                if (days.length() > 0) {
                    days.append(',');
                }
                days.append(day.get(Calendar.DAY_OF_MONTH));
            }
            day = next;
        }
        ok();
        return days.toString();
    }

    // ---- snapshot ----

    /**
     * Through the servers (isCas) the picture is stored on the picture server and its path is
     * written to the buffer; directly, the JPEG itself is written.
     */
    public boolean capturePicture(String clientSession, ST_SERVER_INFO server, ST_DEV_INFO dev,
                                  ST_CAPTURE_PIC_INFO pic, byte[] buffer, int bufferSize,
                                  boolean isCas) {
        if (pic == null || buffer == null || bufferSize <= 0 || bufferSize > buffer.length
                || pic.iChannel < 0 || !"JPEG".equalsIgnoreCase(pic.szType)) {
            return fail(ERR_PARAM);
        }
        if (!isClientSessionValid(clientSession)) {
            return fail(ERR_CLIENT_SESSION);
        }
        int error = checkDevice(dev);
        if (error != 0) {
            return fail(error);
        }
        long now = System.currentTimeMillis();
        byte[] data;
        // In this stub neither branch takes a picture from a camera: the server path is built from
        // serial, channel and time without any file being stored, and the direct JPEG is drawn
        // locally.
        if (isCas) {
            data = ("/capture/" + dev.szDevSerial + "_" + pic.iChannel + "_" + now + ".jpg")
                    .getBytes();
        } else {
            boolean small = pic.iResolution <= 1;
            data = SyntheticStream.jpeg(small ? 640 : 1280, small ? 360 : 720, now);
        }
        if (data.length > bufferSize) {
            return fail(ERR_PARAM);
        }
        Arrays.fill(buffer, 0, bufferSize, (byte) 0);
        System.arraycopy(data, 0, buffer, 0, data.length);
        return ok();
    }

    // ---- PTZ and image ----

    private PtzState ptzState(String serial, int channel) {
        String key = serial + "/" + channel;
        PtzState state = ptzStates.get(key);
        if (state == null) {
            state = new PtzState();
            ptzStates.put(key, state);
        }
        return state;
    }

    /** START moves one step in the given direction; the limits report which edge was hit. */
    public synchronized boolean ptzCtrl(String clientSession, ST_SERVER_INFO server,
                                        ST_DEV_INFO dev, ST_PTZ_INFO ptz, boolean viaServer) {
        if (ptz == null || ptz.iChannel < 0 || TextUtils.isEmpty(ptz.szCommand)
                || !("START".equals(ptz.szAction) || "STOP".equals(ptz.szAction))
                || ptz.iSpeed < 1 || ptz.iSpeed > 7) {
            return fail(ERR_PARAM);
        }
        if (!isClientSessionValid(clientSession)) {
            return fail(ERR_CLIENT_SESSION);
        }
        int error = checkDevice(dev);
        if (error != 0) {
            return fail(error);
        }
        PtzState state = ptzState(dev.szDevSerial, ptz.iChannel);
        if ("STOP".equals(ptz.szAction)) {
            state.moving = false;
            return ok();
        }
        String cmd = ptz.szCommand;
        int dPan = 0;
        int dTilt = 0;
        if (cmd.startsWith("UP")) {
            dTilt = 1;
        } else if (cmd.startsWith("DOWN")) {
            dTilt = -1;
        }
        if (cmd.endsWith("LEFT")) {
            dPan = -1;
        } else if (cmd.endsWith("RIGHT")) {
            dPan = 1;
        }
        if (dTilt > 0 && state.tilt >= TILT_LIMIT) {
            return fail(ERR_PTZ_TOP);
        }
        if (dTilt < 0 && state.tilt <= -TILT_LIMIT) {
            return fail(ERR_PTZ_BOTTOM);
        }
        if (dPan < 0 && state.pan <= -PAN_LIMIT) {
            return fail(ERR_PTZ_LEFT);
        }
        if (dPan > 0 && state.pan >= PAN_LIMIT) {
            return fail(ERR_PTZ_RIGHT);
        }
        state.tilt += dTilt;
        state.pan += dPan;
        if ("ZOOMIN".equals(cmd)) {
            state.zoom = Math.min(10, state.zoom + 1);
        } else if ("ZOOMOUT".equals(cmd)) {
            state.zoom = Math.max(1, state.zoom - 1);
        }
        state.moving = true;
        return ok();
    }

    /** A device drops off the network (false) or comes back (true). */
    public synchronized void setReachable(String serial, boolean reachable) {
        if (reachable) {
            unreachable.remove(serial);
        } else {
            unreachable.add(serial);
        }
    }

    /** Where the camera of a channel points: {pan, tilt, zoom, moving ? 1 : 0}. */
    public synchronized int[] getPtzPosition(String serial, int channel) {
        PtzState state = ptzState(serial, channel);
        return new int[]{state.pan, state.tilt, state.zoom, state.moving ? 1 : 0};
    }

    public synchronized boolean ptzPresetCtrl(String clientSession, ST_SERVER_INFO server,
                                              ST_DEV_INFO dev, ST_PTZ_INFO ptz,
                                              boolean viaServer) {
        if (ptz == null || ptz.iChannel < 0 || TextUtils.isEmpty(ptz.szCommand)) {
            return fail(ERR_PARAM);
        }
        if (!isClientSessionValid(clientSession)) {
            return fail(ERR_CLIENT_SESSION);
        }
        int error = checkDevice(dev);
        if (error != 0) {
            return fail(error);
        }
        if (ptz.iPresetIndex < 1 || ptz.iPresetIndex > MAX_PRESET) {
            return fail(ERR_PRESET_MAX);
        }
        PtzState state = ptzState(dev.szDevSerial, ptz.iChannel);
        if ("SET_PRESET".equals(ptz.szCommand)) {
            state.presets.put(ptz.iPresetIndex, new int[]{state.pan, state.tilt, state.zoom});
        } else if ("CLE_PRESET".equals(ptz.szCommand)) {
            if (state.presets.remove(ptz.iPresetIndex) == null) {
                return fail(ERR_PRESET_INVALID);
            }
        } else if ("GOTO_PRESET".equals(ptz.szCommand)) {
            int[] pos = state.presets.get(ptz.iPresetIndex);
            if (pos == null) {
                return fail(ERR_PRESET_INVALID);
            }
            state.pan = pos[0];
            state.tilt = pos[1];
            state.zoom = pos[2];
        } else {
            return fail(ERR_PARAM);
        }
        return ok();
    }

    /** "CENTER" turns the picture of the channel upside down (again). */
    public synchronized boolean displayCtrl(String clientSession, ST_SERVER_INFO server,
                                            ST_DEV_INFO dev, ST_DISPLAY_INFO display,
                                            boolean viaServer) {
        if (display == null || display.iChannel < 0 || TextUtils.isEmpty(display.szCommand)) {
            return fail(ERR_PARAM);
        }
        if (!isClientSessionValid(clientSession)) {
            return fail(ERR_CLIENT_SESSION);
        }
        int error = checkDevice(dev);
        if (error != 0) {
            return fail(error);
        }
        PtzState state = ptzState(dev.szDevSerial, display.iChannel);
        if ("CENTER".equals(display.szCommand)) {
            state.flipped = !state.flipped;
        }
        state.lastDisplayCommand = display.szCommand;
        return ok();
    }

    /** Ends every session. */
    public boolean finiLib() {
        Session[] all;
        synchronized (this) {
            all = sessions.clone();
            for (int i = 0; i < MAX_SESSIONS; i++) {
                sessions[i] = null;
            }
        }
        for (Session s : all) {
            if (s != null && s.source != null) {
                s.source.stop();
            }
        }
        return ok();
    }
}
