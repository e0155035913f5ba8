// Stand-in for the EZ player SDK's fish-eye player (com.ezviz.player.EZFECMediaPlayer): an EZMediaPlayer that also keeps fish-eye correction sub-ports with their windows and view parameters.
package com.ezviz.player;

import android.view.SurfaceHolder;

import com.ezviz.stream.EZStreamClientManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Each createFEC hands out a sub-port for one corrected view; destroyFEC frees it. While any
 * sub-port exists the corrected views are shown instead of the plain display.
 */
public class EZFECMediaPlayer extends EZMediaPlayer {

    private static final int MAX_SUB_PORTS = 4;

    private static final class SubPort {
        int streamCount;
        int correctType;
        SurfaceHolder window;
        int paramType;
        float[] params;
    }

    private final Map<Integer, SubPort> subPorts = new HashMap<Integer, SubPort>();
    private int nextSubPort;
    private int ptzOutlineMode;

    public EZFECMediaPlayer(EZStreamClientManager manager) {
        super(manager);
    }

    /** Returns the new sub-port, or -1 when the arguments are wrong or all sub-ports are used. */
    public synchronized int createFEC(int streamCount, int correctType, SurfaceHolder holder) {
        if (streamCount <= 0 || correctType < 0 || subPorts.size() >= MAX_SUB_PORTS) {
            return -1;
        }
        SubPort sub = new SubPort();
        sub.streamCount = streamCount;
        sub.correctType = correctType;
        sub.window = holder;
        int id = nextSubPort++;
        subPorts.put(id, sub);
        return id;
    }

    public synchronized boolean destroyFEC(int subPort) {
        return subPorts.remove(subPort) != null;
    }

    public synchronized boolean setDisplay(int subPort, SurfaceHolder holder) {
        SubPort sub = subPorts.get(subPort);
        if (sub == null) {
            return false;
        }
        sub.window = holder;
        return true;
    }

    /** Stores the view parameters (e.g. type 8 with the view centre in p3/p4) of a sub-port. */
    public synchronized boolean setParamFEC(int subPort, int type, float p1, float p2, float p3,
                                            float p4, float p5, float p6, float p7, float p8) {
        SubPort sub = subPorts.get(subPort);
        if (sub == null) {
            return false;
        }
        sub.paramType = type;
        sub.params = new float[]{p1, p2, p3, p4, p5, p6, p7, p8};
        return true;
    }

    public synchronized boolean setPTZoutLineShowMode(int mode) {
        if (mode < 0) {
            return false;
        }
        ptzOutlineMode = mode;
        return true;
    }
}
