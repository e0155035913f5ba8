// Stand-in for Google Cloud Messaging's GCMRegistrar: the registration service is this class; it hands out a registration id made from the sender ids and the package, keeps it, and tells the app's GCMBaseIntentService through a registration intent; it delivers no messages.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REGISTRATION_ID = "regId";

    private GCMRegistrar() {
    }

    /** The registration id, or "" while the device is not registered. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }

    /** Registers the package for the senders and starts the app's GCMBaseIntentService with the id. */
    public static void register(Context context, String... senderIds) {
        String id;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((String.join(",", senderIds) + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder("APA91b");
            for (byte x : digest) {
                b.append(String.format("%02x", x));
            }
            id = b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REGISTRATION_ID, id).commit();
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                            .setClassName(context, service.name).putExtra("registration_id", id));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
