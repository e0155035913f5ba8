// Stand-in for the native PPV client SDK (com.hik.ppvclient.PPVClient): device connections through an access server, the device password check and real-time streams of simulated video; no network.
package com.hik.ppvclient;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.media.SyntheticStream;

/**
 * A connection remembers the device account given with the access server; PPVValidatePwd checks a
 * password against it. Progress notices: 1 connected, 2 stream started, 3 stream stopped,
 * 4 disconnected.
 */
public class PPVClient {

    private static final int MAX_CONNECTIONS = 32;
    private static final int NOTIFY_CONNECTED = 1;
    private static final int NOTIFY_STREAM_STARTED = 2;
    private static final int NOTIFY_STREAM_STOPPED = 3;
    private static final int NOTIFY_DISCONNECTED = 4;

    private static PPVClient instance;

    public static synchronized PPVClient getInstance() {
        if (instance == null) {
            instance = new PPVClient();
        }
        return instance;
    }

    private static final class Connection {
        String serial;
        String userName;
        String password;
        ProgressNotifyCallBack progress;
    }

    private static final class Stream {
        int deviceId;
        SyntheticStream.Source source;
        ProgressNotifyCallBack progress;
    }

    private final Connection[] connections = new Connection[MAX_CONNECTIONS];
    private final Map<Integer, Stream> streams = new HashMap<Integer, Stream>();
    private int nextStreamId;

    /**
     * Only records the serial and account in a free slot, so no device is reached through the
     * access server as the real SDK does; timeout is only checked to be positive and flag is
     * ignored. With all 32 slots in use, -1 is returned.
     */
    public int PPVConnectDeviceByACS(String serial, ST_ACCESS_SERVER_INFO server,
                                     ProgressNotifyCallBack progress, int timeout, int flag) {
        if (TextUtils.isEmpty(serial) || server == null
                || TextUtils.isEmpty(server.szAcessServerIP) || server.nAcessServerPort <= 0
                || timeout <= 0) {
            return -1;
        }
        int id = -1;
        synchronized (this) {
            for (int i = 0; i < MAX_CONNECTIONS; i++) {
                if (connections[i] == null) {
                    Connection c = new Connection();
                    c.serial = serial;
                    c.userName = server.szUserName;
                    c.password = server.szUserPwd;
                    c.progress = progress;
                    connections[i] = c;
                    id = i;
                    break;
                }
            }
        }
        if (id >= 0 && progress != null) {
            progress.onProgressNotifyCallBack(id, NOTIFY_CONNECTED, serial.getBytes());
        }
        return id;
    }

    private Connection connection(int id) {
        return id >= 0 && id < MAX_CONNECTIONS ? connections[id] : null;
    }

    /** True when the password is the one of the device account the connection was made with. */
    public synchronized boolean PPVValidatePwd(int deviceId, String userName, String password) {
        Connection c = connection(deviceId);
        if (c == null || password == null) {
            return false;
        }
        String expected = c.password == null ? "" : c.password;
        return expected.equals(password);
    }

    /**
     * Only the device id and channel are checked here, and frames come from a local synthetic
     * source rather than the device: 640x360 when streamType is 2, 1280x720 otherwise. dataFlag
     * and progressFlag are ignored.
     */
    public int PPVRealPlayStart(int deviceId, int channel, int streamType,
                                final AVDataCallBack dataCallBack, int dataFlag,
                                ProgressNotifyCallBack progress, int progressFlag) {
        final int streamId;
        final Stream stream = new Stream();
        synchronized (this) {
            Connection c = connection(deviceId);
            if (c == null || dataCallBack == null || channel < 0) {
                return -1;
            }
            streamId = nextStreamId++;
            stream.deviceId = deviceId;
            stream.progress = progress;
            streams.put(streamId, stream);
        }
        boolean sub = streamType == 2;
        stream.source = new SyntheticStream.Source(new SyntheticStream.Sink() {
            @Override
            public void onHeader(byte[] header) {
                if (isOpen(streamId, stream)) {
                    dataCallBack.onAVDataCallBack(streamId, 0, header, header.length, 0, null, 0,
                            null, 0);
                }
            }

            @Override
            public void onFrame(byte[] frame) {
                if (isOpen(streamId, stream)) {
                    dataCallBack.onAVDataCallBack(streamId, 1, frame, frame.length, 1, null, 0,
                            null, 0);
                }
            }

            @Override
            public void onEnd() {
            }
        }, sub ? 640 : 1280, sub ? 360 : 720, SyntheticStream.DEFAULT_FPS, -1, -1);
        stream.source.start("PPVClient-" + streamId);
        if (progress != null) {
            progress.onProgressNotifyCallBack(streamId, NOTIFY_STREAM_STARTED, null);
        }
        return streamId;
    }

    private synchronized boolean isOpen(int streamId, Stream stream) {
        return streams.get(streamId) == stream;
    }

    public boolean PPVRealPlayStop(int streamId) {
        Stream stream;
        synchronized (this) {
            stream = streams.remove(streamId);
        }
        if (stream == null) {
            return false;
        }
        stream.source.stop();
        if (stream.progress != null) {
            stream.progress.onProgressNotifyCallBack(streamId, NOTIFY_STREAM_STOPPED, null);
        }
        return true;
    }

    public boolean PPVDisConnectDevice(int deviceId) {
        Connection c;
        List<Stream> open = new ArrayList<Stream>();
        synchronized (this) {
            c = connection(deviceId);
            if (c == null) {
                return false;
            }
            connections[deviceId] = null;
            Iterator<Map.Entry<Integer, Stream>> it = streams.entrySet().iterator();
            while (it.hasNext()) {
                Stream s = it.next().getValue();
                if (s.deviceId == deviceId) {
                    open.add(s);
                    it.remove();
                }
            }
        }
        for (Stream s : open) {
            s.source.stop();
        }
        if (c.progress != null) {
            c.progress.onProgressNotifyCallBack(deviceId, NOTIFY_DISCONNECTED, null);
        }
        return true;
    }

    public boolean PPVFiniLib() {
        List<Stream> open;
        synchronized (this) {
            open = new ArrayList<Stream>(streams.values());
            streams.clear();
            for (int i = 0; i < MAX_CONNECTIONS; i++) {
                connections[i] = null;
            }
        }
        for (Stream s : open) {
            s.source.stop();
        }
        return true;
    }
}
