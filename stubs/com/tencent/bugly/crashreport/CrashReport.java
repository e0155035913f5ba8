// Stand-in for Tencent Bugly's CrashReport: crash reporting is a service, so this only keeps the settings the app gives it and uploads nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    private static Context appContext;

    private static String appId;

    private static boolean debug;

    private static boolean developmentDevice;

    private static UserStrategy strategy;

    private CrashReport() {
    }

    public static class UserStrategy {

        private final Context context;

        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public synchronized void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }
    }

    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static synchronized void initCrashReport(Context context, String crashReportAppId, boolean isDebug) {
        initCrashReport(context, crashReportAppId, isDebug, null);
    }

    public static synchronized void initCrashReport(Context context, String crashReportAppId, boolean isDebug,
            UserStrategy userStrategy) {
        // Only the arguments are stored here; Bugly's initCrashReport also starts its SDK, which
        // catches crashes and uploads reports.
        appContext = context;
        appId = crashReportAppId;
        debug = isDebug;
        if (userStrategy != null) {
            strategy = userStrategy;
        }
    }
}
