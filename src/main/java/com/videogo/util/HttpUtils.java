package com.videogo.util;

import android.content.Context;
import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;

/**
 * Process-wide setup of the app's HTTP connections, done once when the app starts: responses of
 * URL connections (images, downloads) are cached in the app's cache folder.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    public static void init(Context context) {
        if (HttpResponseCache.getInstalled() != null) {
            return;
        }
        try {
            File dir = new File(context.getCacheDir(), "http");
            HttpResponseCache.install(dir, CACHE_SIZE);
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "install http cache fail", e);
        }
    }
}
