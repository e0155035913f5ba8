// Stand-in for the one-step Wi-Fi configuration SDK: keeps the network name, password and send timing of a configuration run; sends nothing.
package com.hikvision.wifi.configuration;

import android.content.Context;

public class OneStepWifiConfigurationManager {
    private static final int START_FAILED = 0;
    private static final int ALREADY_STARTED = 1;
    private static final int STARTED = 2;

    private final Context context;
    private final String broadcastAddress;
    private String ssid = null;
    private String password = null;
    private int[] timing = null;
    private boolean running = false;

    public OneStepWifiConfigurationManager(Context context, String broadcastAddress) {
        this.context = context;
        this.broadcastAddress = broadcastAddress;
    }

    /**
     * Starts sending the network name and password to devices waiting for Wi-Fi settings. Returns
     * 2 when started, 1 when a run is already going, 0 for a missing network name or timing.
     */
    public synchronized int startConfig(String ssid, String password, int... timing) {
        if (running) {
            return ALREADY_STARTED;
        }
        if (ssid == null || ssid.isEmpty() || timing == null || timing.length == 0) {
            return START_FAILED;
        }
        this.ssid = ssid;
        this.password = password == null ? "" : password;
        this.timing = timing.clone();
        running = true;
        return STARTED;
    }

    public synchronized void stopConfig() {
        running = false;
    }
}
