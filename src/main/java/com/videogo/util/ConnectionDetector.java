package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The phone's network connection as the app sees it. Connection types: 0 none, 1 2G, 2 3G,
 * 3 Wi-Fi, 4 4G (other or unknown mobile networks count as 2G).
 */
public class ConnectionDetector {
    public static final int NONE = 0;
    public static final int MOBILE_2G = 1;
    public static final int MOBILE_3G = 2;
    public static final int WIFI = 3;
    public static final int MOBILE_4G = 4;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /** True when the phone is connected through the mobile (metered) network rather than Wi-Fi. */
    public static boolean isMobileNetwork(Context context) {
        int type = getConnectionType(context);
        return type != NONE && type != WIFI;
    }

    public static int getConnectionType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MOBILE_4G;
            default:
                return MOBILE_2G;
        }
    }

    /** "WIFI", "2G", "3G", "4G", or "NONE". */
    public static String getNetworkType(Context context) {
        switch (getConnectionType(context)) {
            case WIFI:
                return "WIFI";
            case MOBILE_2G:
                return "2G";
            case MOBILE_3G:
                return "3G";
            case MOBILE_4G:
                return "4G";
            default:
                return "NONE";
        }
    }

    /** The system's name of the connection, e.g. "WIFI" or "MOBILE LTE"; "" when offline. */
    public static String getConnectionTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName() + " " + info.getSubtypeName();
        }
        return info.getTypeName();
    }

    /**
     * Identifies the current network (its type and the network it reaches, e.g. the access
     * point), so a reconnect can tell whether the network changed; "" when offline.
     */
    public static String getNetInfoType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName() + ":" + info.getSubtypeName() + ":" + info.getExtraInfo();
    }
}
