package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts of the push service, sent to this app only.
 */
public class BroadcastUtil {

    public static void sendAppBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
