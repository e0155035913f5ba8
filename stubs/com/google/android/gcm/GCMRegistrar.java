// Stand-in for Google Cloud Messaging's GCMRegistrar: there is no push service on this host, so no device is ever registered.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /** The registration id, or "" while the device is not registered (always, here). */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
