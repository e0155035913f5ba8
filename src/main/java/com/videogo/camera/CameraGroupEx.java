package com.videogo.camera;

import java.util.HashSet;
import java.util.Set;

/**
 * A group of cameras of the account and the loading state of its pages.
 */
public class CameraGroupEx {
    /** Cameras that belong to no group. */
    public static final int NO_GROUP_ID = -1;
    /** The group cameras are put in when nothing else is said. */
    public static final int DEFAULT_GROUP_ID = 0;
    /** Page status: idle, no page being loaded. */
    public static final int PAGE_STATUS_IDLE = 0;
    /** The page number that asks for a device's cameras without a group. */
    public static final int NO_GROUP_PAGE = NO_GROUP_ID;

    public static final CameraGroupEx DEFAULT_GROUP = new CameraGroupEx(DEFAULT_GROUP_ID);

    private final int id;

    /** Page status, guarded by pageStatusLock. */
    public int pageStatus = PAGE_STATUS_IDLE;
    /** Pages loaded so far. */
    public int loadedPageCount;
    /** Whether a page load is running. */
    public boolean isLoading;
    /** The thread loading the group's pages, if any. */
    public Thread loadThread;
    /** Serials of the devices whose cameras are being loaded for this group. */
    public final Set<String> loadingDeviceSerials = new HashSet<String>();
    /** Whether the group is queued for loading. */
    public boolean isQueued;
    /** Error code of the last load, 0 when it succeeded. */
    public int errorCode;
    /** Whether the group's data is cached. */
    public boolean isCached;
    /** Lock (and wait object) for the page status. */
    public final Object pageStatusLock = new Object();
    /** Whether every page of the group has loaded. */
    public boolean loadFinished;

    public CameraGroupEx(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Number of devices still loading. */
    public int a() {
        synchronized (loadingDeviceSerials) {
            return loadingDeviceSerials.size();
        }
    }

    public int getRemainCount() {
        return a();
    }
}
