package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hikvision.hikconnect.main.NativeCrashActivity;
import com.videogo.util.LogUtil;

/**
 * Handler of uncaught exceptions. A crash off the main thread opens the crash screen, which
 * saves the log and ends the process; a crash of the main thread goes to the handler that was
 * there before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private static CrashHandler instance = null;

    public static Context appContext = null;

    public Thread.UncaughtExceptionHandler defaultHandler = null;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.errorLog(TAG, "uncaught exception in " + thread.getName(), ex);
        if (appContext != null && thread != Looper.getMainLooper().getThread()) {
            Intent intent = new Intent(appContext, NativeCrashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
