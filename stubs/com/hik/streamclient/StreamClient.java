// Stand-in for the native private-stream client SDK (com.hik.streamclient.StreamClient): clients and sessions that check the request (serial, server, token), stream simulated video directly or through a proxy, and report step times and servers; no network.
package com.hik.streamclient;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.media.SyntheticStream;

/**
 * startStreamProces returns the session id, or the negative error: -5404 no device serial or no
 * stream server, -5406 no token, -2 a malformed request. A proxy is used when asked for and a peer
 * token is given; asked for without one, event 0 with code 2 is sent and the stream goes direct.
 */
public class StreamClient {

    private static final int MAX_CLIENTS = 32;
    private static final int ERR_PARAM = -2;
    private static final int ERR_NOT_FOUND = -5404;
    private static final int ERR_TOKEN = -5406;
    private static final int EVENT_PROXY = 0;
    private static final int PROXY_EMPTY = 2;

    private static StreamClient instance;

    public static synchronized StreamClient getInstance() {
        if (instance == null) {
            instance = new StreamClient();
        }
        return instance;
    }

    private static final class Session {
        SyntheticStream.Source source;
        boolean proxied;
        String server;
        final long[] times = new long[7];
    }

    private static final class Client {
        StreamClientCallback callback;
        int nextSession;
        final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
    }

    private final Map<Long, Client> clients = new HashMap<Long, Client>();
    private long nextHandle = 1;

    public synchronized long creatStreamClient(StreamClientCallback callback) {
        if (callback == null || clients.size() >= MAX_CLIENTS) {
            return 0;
        }
        Client c = new Client();
        c.callback = callback;
        long handle = nextHandle++;
        clients.put(handle, c);
        return handle;
    }

    /**
     * Nothing is sent to a stream or proxy server, as the real client would do. needProxy with a
     * peer token only picks which time slots are filled and what queryRealStreamSrvInfo returns.
     * Every step gets the same time, the time spent on these checks (at least 1 ms), and the
     * signalling result is always 0.
     */
    public int startStreamProces(final long handle, CLN_STREAM_INFO_S info) {
        long begin = System.currentTimeMillis();
        final Client client;
        final Session session = new Session();
        final int ssn;
        boolean proxyMissing = false;
        int width = 1280;
        int height = 720;
        synchronized (this) {
            client = clients.get(handle);
            if (client == null || info == null) {
                return ERR_PARAM;
            }
            if (info.infoType == 1) {
                if (TextUtils.isEmpty(info.streamUrl)) {
                    return ERR_NOT_FOUND;
                }
                session.server = serverOf(info.streamUrl);
            } else if (info.infoType == 2) {
                CLN_REALSTREAM_INFO_S real = info.real;
                if (real == null || real.channelNumber < 0) {
                    return ERR_PARAM;
                }
                if (TextUtils.isEmpty(real.serial) || TextUtils.isEmpty(real.streamSvrAddr)
                        || real.streamSrvPort <= 0) {
                    return ERR_NOT_FOUND;
                }
                if (TextUtils.isEmpty(real.authSsn)) {
                    return ERR_TOKEN;
                }
                session.server = real.streamSvrAddr + ":" + real.streamSrvPort;
                if (real.streamType == 2) {
                    width = 640;
                    height = 360;
                }
            } else {
                return ERR_PARAM;
            }
            // The proxy reported here is the stream server itself, so type 1 and type 2 queries
            // give the same "host:port" when proxied.
            session.proxied = info.needProxy && !TextUtils.isEmpty(info.peerToken);
            proxyMissing = info.needProxy && !session.proxied;
            ssn = client.nextSession++;
            client.sessions.put(ssn, session);
            long spent = Math.max(1, System.currentTimeMillis() - begin);
            // [0] token check, [1] connect, [2]/[3] proxy set-up and play, [4]/[5] direct set-up
            // and play, [6] first data
            session.times[0] = spent;
            session.times[1] = spent;
            session.times[session.proxied ? 2 : 4] = spent;
            session.times[session.proxied ? 3 : 5] = spent;
            session.times[6] = spent;
        }
        if (proxyMissing) {
            client.callback.onEventFunc(handle, EVENT_PROXY, PROXY_EMPTY);
        }
        // A random id is sent as data type 6 ahead of each header; it is not taken from any
        // server.
        final String pid = UUID.randomUUID().toString();
        session.source = new SyntheticStream.Source(new SyntheticStream.Sink() {
            @Override
            public void onHeader(byte[] header) {
                if (isOpen(client, ssn, session)) {
                    byte[] text = pid.getBytes();
                    client.callback.onFnPopRecvData(handle, ssn, 6, text, text.length);
                    client.callback.onFnPopRecvData(handle, ssn, 1, header, header.length);
                }
            }

            @Override
            public void onFrame(byte[] frame) {
                if (isOpen(client, ssn, session)) {
                    client.callback.onFnPopRecvData(handle, ssn, 2, frame, frame.length);
                }
            }

            @Override
            public void onEnd() {
            }
        }, width, height, SyntheticStream.DEFAULT_FPS, -1, -1);
        session.source.start("StreamClient-" + handle + "-" + ssn);
        client.callback.onFnGetSignalProccessResult(handle, ssn, 0);
        return ssn;
    }

    private static String serverOf(String url) {
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        int slash = rest.indexOf('/');
        return slash >= 0 ? rest.substring(0, slash) : rest;
    }

    private synchronized boolean isOpen(Client client, int ssn, Session session) {
        return client.sessions.get(ssn) == session;
    }

    public boolean stopStreamProcess(long handle, int ssn) {
        Session session;
        synchronized (this) {
            Client client = clients.get(handle);
            session = client == null ? null : client.sessions.remove(ssn);
        }
        if (session == null) {
            return false;
        }
        session.source.stop();
        return true;
    }

    public boolean deleteStreamClient(long handle) {
        Client client;
        synchronized (this) {
            client = clients.remove(handle);
        }
        if (client == null) {
            return false;
        }
        for (Session s : client.sessions.values()) {
            s.source.stop();
        }
        return true;
    }

    /** Copies the step times (ms) of a session; see startStreamProces for the slots. */
    public synchronized boolean queryStreamClnCountTime(long handle, int ssn, long[] times) {
        Client client = clients.get(handle);
        Session session = client == null ? null : client.sessions.get(ssn);
        if (session == null || times == null) {
            return false;
        }
        System.arraycopy(session.times, 0, times, 0, Math.min(times.length, session.times.length));
        return true;
    }

    /** type 1: the proxy server (null when direct); type 2: the stream server. "host:port". */
    public synchronized String queryRealStreamSrvInfo(long handle, int ssn, int type) {
        Client client = clients.get(handle);
        Session session = client == null ? null : client.sessions.get(ssn);
        if (session == null) {
            return null;
        }
        if (type == 1) {
            return session.proxied ? session.server : null;
        }
        return session.server;
    }

    public boolean finiLib() {
        Map<Long, Client> all;
        synchronized (this) {
            all = new HashMap<Long, Client>(clients);
            clients.clear();
        }
        for (Client c : all.values()) {
            for (Session s : c.sessions.values()) {
                s.source.stop();
            }
        }
        return true;
    }
}
