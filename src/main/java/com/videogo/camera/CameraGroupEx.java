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
    public static final int a = 0;
    /** The page number that asks for a device's cameras without a group. */
    public static final int e = NO_GROUP_ID;

    public static final CameraGroupEx DEFAULT_GROUP = new CameraGroupEx(DEFAULT_GROUP_ID);

    private final int id;

    /** Page status, guarded by n. */
    public int f = a;
    /** Pages loaded so far. */
    public int g;
    /** Whether a page load is running. */
    public boolean h;
    /** The thread loading the group's pages, if any. */
    public Thread i;
    /** Serials of the devices whose cameras are being loaded for this group. */
    public final Set<String> j = new HashSet<String>();
    /** Whether the group is queued for loading. */
    public boolean k;
    /** Error code of the last load, 0 when it succeeded. */
    public int l;
    /** Whether the group's data is cached. */
    public boolean m;
    /** Lock (and wait object) for the page status. */
    public final Object n = new Object();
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
        synchronized (j) {
            return j.size();
        }
    }

    public int getRemainCount() {
        return a();
    }
}
