// Stand-in for the EZ stream SDK's client manager (com.ezviz.stream.EZStreamClientManager): one per process; keeps the stream tokens, the pre-connected devices and which cameras are being previewed over P2P, and tells its global listener when tokens run out.
package com.ezviz.stream;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * Each private-stream or server-relayed start takes one token. When the last token is taken, the
 * global listener hears onNeedTokens.
 */
public class EZStreamClientManager {

    /** Told by the manager when its token store is empty. */
    public interface GlobalListener {
        void onNeedTokens();
    }

    private static EZStreamClientManager instance;

    private final ArrayDeque<String> tokens = new ArrayDeque<String>();
    private final Set<String> preconnected = new HashSet<String>();
    private final Set<String> p2pPreviews = new HashSet<String>();
    private boolean p2pEnabled = true;
    private boolean logPrint = true;
    private boolean released;
    private GlobalListener globalListener;

    public static synchronized EZStreamClientManager create() {
        if (instance == null) {
            instance = new EZStreamClientManager();
        }
        instance.released = false;
        return instance;
    }

    /** p2pEnabled false keeps players off the P2P path. */
    public static synchronized EZStreamClientManager create(boolean p2pEnabled) {
        EZStreamClientManager manager = create();
        manager.p2pEnabled = p2pEnabled;
        return manager;
    }

    public String getVersion() {
        return "standin-1.0";
    }

    public synchronized void setLogPrintEnable(boolean enable) {
        logPrint = enable;
    }

    public synchronized void setGlobalListener(GlobalListener listener) {
        globalListener = listener;
    }

    public synchronized void release() {
        released = true;
        tokens.clear();
        preconnected.clear();
        p2pPreviews.clear();
    }

    public synchronized void clearTokens() {
        tokens.clear();
    }

    public synchronized void setTokens(String[] newTokens) {
        tokens.clear();
        if (newTokens != null) {
            for (String t : newTokens) {
                if (t != null && t.length() > 0) {
                    tokens.add(t);
                }
            }
        }
    }

    /** Takes one token for a start; null when none is left. */
    public String takeToken() {
        String token;
        GlobalListener listener = null;
        synchronized (this) {
            token = tokens.poll();
            if (tokens.isEmpty()) {
                listener = globalListener;
            }
        }
        if (listener != null) {
            listener.onNeedTokens();
        }
        return token;
    }

    public synchronized boolean hasTokens() {
        return !tokens.isEmpty();
    }

    public synchronized boolean isP2PEnabled() {
        return p2pEnabled && !released;
    }

    public synchronized void setPreconnected(String serial) {
        if (serial != null) {
            preconnected.add(serial);
        }
    }

    public synchronized boolean isPreconnected(String serial) {
        return serial != null && preconnected.contains(serial);
    }

    public synchronized void clearPreconnectInfo(String serial) {
        preconnected.remove(serial);
    }

    public synchronized void setP2PPreviewing(String serial, int channel, boolean previewing) {
        if (previewing) {
            p2pPreviews.add(serial + "/" + channel);
        } else {
            p2pPreviews.remove(serial + "/" + channel);
        }
    }

    public synchronized boolean isP2PPreviewing(String serial, int channel) {
        return p2pPreviews.contains(serial + "/" + channel);
    }
}
