// Stand-in for the native RTSP client SDK (com.hik.RtspClient.RtspClient): engines that open the live (hcnp/Ehome) and playback (Cfile) URLs the app builds, check their token and session fields, and stream simulated video with stage times; no network.
package com.hik.RtspClient;

import android.text.TextUtils;

import java.util.Calendar;

import standin.media.SyntheticStream;

/**
 * URLs are rtsp://host:port/kind://fields?query. An hcnp or Cfile URL carries the client session
 * and a token after '?': an empty token fails with 406, an empty session with 401. A URL without a
 * device serial fails with 404. getLastError reports the calling thread's last error.
 */
public class RtspClient {

    private static final int MAX_ENGINES = 32;
    private static final int MSG_PLAYBACK_END = 256;

    private static final int ERR_PARAM = 2;
    private static final int ERR_OVER_LINK = 5;
    private static final int ERR_SESSION = 401;
    private static final int ERR_NOT_FOUND = 404;
    private static final int ERR_TOKEN = 406;
    private static final int ERR_STATUS = 409;

    private static RtspClient instance;

    public static synchronized RtspClient getInstance() {
        if (instance == null) {
            instance = new RtspClient();
        }
        return instance;
    }

    private static final class Engine {
        RtspClientCallback callback;
        String url;
        SyntheticStream.Source source;
        boolean playback;
        final long[] times = new long[10];
    }

    private final Engine[] engines = new Engine[MAX_ENGINES];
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

    public synchronized int createRtspClientEngine(RtspClientCallback callback, int type) {
        if (callback == null) {
            fail(ERR_PARAM);
            return -1;
        }
        for (int i = 0; i < MAX_ENGINES; i++) {
            if (engines[i] == null) {
                Engine e = new Engine();
                e.callback = callback;
                engines[i] = e;
                ok();
                return i;
            }
        }
        fail(ERR_OVER_LINK);
        return -1;
    }

    private Engine engine(int handle) {
        return handle >= 0 && handle < MAX_ENGINES ? engines[handle] : null;
    }

    /** The parts of an RTSP URL: server, stream kind, colon fields and query fields. */
    private static final class Url {
        String server;
        String kind;
        String[] fields;
        String[] query;
    }

    private static Url parse(String url) {
        if (url == null || !url.startsWith("rtsp://")) {
            return null;
        }
        String rest = url.substring("rtsp://".length());
        int slash = rest.indexOf('/');
        if (slash <= 0) {
            return null;
        }
        Url u = new Url();
        u.server = rest.substring(0, slash);
        String path = rest.substring(slash + 1);
        int q = path.indexOf('?');
        String target = q >= 0 ? path.substring(0, q) : path;
        u.query = q >= 0 ? path.substring(q + 1).split(":", -1) : new String[0];
        int scheme = target.indexOf("://");
        if (scheme <= 0) {
            return null;
        }
        u.kind = target.substring(0, scheme);
        u.fields = target.substring(scheme + 3).split(":", -1);
        return u;
    }

    private static int checkUrl(Url u, boolean needsToken) {
        if (u == null || TextUtils.isEmpty(u.server)) {
            return ERR_PARAM;
        }
        if (u.fields.length < 2 || TextUtils.isEmpty(u.fields[0])) {
            return ERR_NOT_FOUND;
        }
        if (needsToken) {
            if (u.query.length < 2) {
                return ERR_PARAM;
            }
            if (TextUtils.isEmpty(u.query[0]) || "NULL".equals(u.query[0])) {
                return ERR_SESSION;
            }
            if (TextUtils.isEmpty(u.query[1])) {
                return ERR_TOKEN;
            }
        }
        return 0;
    }

    private void startSource(final int handle, final Engine e, Url u, long from, long to) {
        // The frame size is fixed here by the third URL field (640x360 for "2", otherwise
        // 1280x720), whereas a real RTSP client gets whatever size the device encodes.
        boolean sub = u.fields.length > 2 && "2".equals(u.fields[2]);
        SyntheticStream.Source source = new SyntheticStream.Source(new SyntheticStream.Sink() {
            @Override
            public void onHeader(byte[] header) {
                deliver(handle, e, 1, header);
            }

            @Override
            public void onFrame(byte[] frame) {
                deliver(handle, e, 2, frame);
            }

            @Override
            public void onEnd() {
                RtspClientCallback cb = callbackOf(handle, e);
                if (cb != null) {
                    cb.onMessageCallBack(handle, MSG_PLAYBACK_END, 0, 0, 0);
                }
            }
        }, sub ? 640 : 1280, sub ? 360 : 720, SyntheticStream.DEFAULT_FPS, from, to);
        e.source = source;
        source.start("RtspClient-" + handle);
    }

    private synchronized RtspClientCallback callbackOf(int handle, Engine e) {
        return engine(handle) == e ? e.callback : null;
    }

    private void deliver(int handle, Engine e, int type, byte[] data) {
        RtspClientCallback cb = callbackOf(handle, e);
        if (cb != null) {
            cb.onDataCallBack(handle, type, data, data.length, 0, 0, 0);
        }
    }

    private static void recordTimes(Engine e, long begin) {
        // Every recorded step gets the same value, the whole time since the start call, instead of
        // the separately measured time of each network step that a real client would report.
        long spent = Math.max(1, System.currentTimeMillis() - begin);
        for (int i = 0; i < e.times.length; i++) {
            e.times[i] = 0;
        }
        // connect, set up, play and describe steps
        e.times[2] = spent;
        e.times[3] = spent;
        e.times[5] = spent;
        e.times[8] = spent;
    }

    /** Opens a live URL (hcnp needs session and token, Ehome does not). */
    public synchronized boolean startRtspProc(int handle, String url) {
        long begin = System.currentTimeMillis();
        Engine e = engine(handle);
        if (e == null) {
            return fail(ERR_PARAM);
        }
        if (e.source != null && !e.source.isStopped()) {
            return fail(ERR_STATUS);
        }
        Url u = parse(url);
        int error = checkUrl(u, u != null && !"Ehome".equals(u.kind));
        if (error != 0) {
            return fail(error);
        }
        e.url = url;
        e.playback = false;
        startSource(handle, e, u, -1, -1);
        recordTimes(e, begin);
        return ok();
    }

    private static long toMillis(ABS_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.getYear(), t.getMonth() - 1, t.getDay(), t.getHour(), t.getMinute(),
                t.getSecond());
        return c.getTimeInMillis();
    }

    /** Plays the recording between start and end; message 256 follows the last frame. */
    public synchronized boolean playbackByTime(int handle, String url, String user,
                                               String password, ABS_TIME start, ABS_TIME end) {
        long begin = System.currentTimeMillis();
        Engine e = engine(handle);
        if (e == null || start == null || end == null) {
            return fail(ERR_PARAM);
        }
        if (e.source != null && !e.source.isStopped()) {
            return fail(ERR_STATUS);
        }
        // The user and password are only checked for being non-empty and are never verified,
        // unlike a real playback session, where the server authenticates them.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            return fail(ERR_PARAM);
        }
        Url u = parse(url);
        int error = checkUrl(u, true);
        if (error != 0) {
            return fail(error);
        }
        long from = toMillis(start);
        long to = Math.min(toMillis(end), System.currentTimeMillis());
        if (from >= to) {
            return fail(ERR_NOT_FOUND);
        }
        e.url = url;
        e.playback = true;
        startSource(handle, e, u, from, to);
        recordTimes(e, begin);
        return ok();
    }

    public synchronized boolean pause(int handle) {
        Engine e = engine(handle);
        if (e == null) {
            return fail(ERR_PARAM);
        }
        if (!e.playback || e.source == null || e.source.isStopped()) {
            return fail(ERR_STATUS);
        }
        e.source.pause();
        return ok();
    }

    public synchronized boolean resume(int handle) {
        Engine e = engine(handle);
        if (e == null) {
            return fail(ERR_PARAM);
        }
        if (!e.playback || e.source == null || e.source.isStopped()) {
            return fail(ERR_STATUS);
        }
        e.source.resume();
        return ok();
    }

    public boolean stopRtspProc(int handle) {
        SyntheticStream.Source source;
        synchronized (this) {
            Engine e = engine(handle);
            if (e == null) {
                return fail(ERR_PARAM);
            }
            source = e.source;
            e.source = null;
        }
        if (source != null) {
            source.stop();
        }
        return ok();
    }

    public boolean releaseRtspClientEngineer(int handle) {
        SyntheticStream.Source source;
        synchronized (this) {
            Engine e = engine(handle);
            if (e == null) {
                return fail(ERR_PARAM);
            }
            source = e.source;
            engines[handle] = null;
        }
        if (source != null) {
            source.stop();
        }
        return ok();
    }

    /** The server that serves the stream; here always the one the URL named. */
    public synchronized String getRedirectUrl(int handle) {
        Engine e = engine(handle);
        if (e == null || e.url == null) {
            fail(ERR_PARAM);
            return null;
        }
        Url u = parse(e.url);
        ok();
        return u == null ? null : "rtsp://" + u.server + "/";
    }

    /** Step times in ms of the last start: [2] connect, [3] set up, [5] play, [8] describe. */
    public synchronized boolean getTimes(int handle, long[] times) {
        Engine e = engine(handle);
        if (e == null || times == null) {
            return fail(ERR_PARAM);
        }
        System.arraycopy(e.times, 0, times, 0, Math.min(times.length, e.times.length));
        return ok();
    }

    public boolean finiLib() {
        Engine[] all;
        synchronized (this) {
            all = engines.clone();
            for (int i = 0; i < MAX_ENGINES; i++) {
                engines[i] = null;
            }
        }
        for (Engine e : all) {
            if (e != null && e.source != null) {
                e.source.stop();
            }
        }
        return ok();
    }
}
