// Stand-in for the native STUN client (com.hik.stunclient.StunClient): keeps whether the library and its crash reporting are initialised; no network.
package com.hik.stunclient;

public class StunClient {

    private static StunClient instance;

    private boolean initialised;
    private boolean crashReport;

    public static synchronized StunClient getInstance() {
        if (instance == null) {
            instance = new StunClient();
        }
        return instance;
    }

    public synchronized void initCrashReport() {
        crashReport = true;
    }

    /** Returns false when the library is already initialised. */
    public synchronized boolean stunInit() {
        if (initialised) {
            return false;
        }
        initialised = true;
        return true;
    }

    /** Returns false when the library was not initialised. */
    public synchronized boolean stunFinit() {
        if (!initialised) {
            return false;
        }
        initialised = false;
        crashReport = false;
        return true;
    }
}
