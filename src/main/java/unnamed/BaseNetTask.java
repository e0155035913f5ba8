package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

/**
 * Base of the background network requests a screen starts. A task does its request only while
 * the network is up, and stops reporting once the screen that started it is finishing.
 */
public abstract class BaseNetTask implements Runnable {
    private static final String TAG = "BaseNetTask";

    protected final Context context;
    public boolean networkAvailable = false;
    /** Waiting dialog the screen shows while the task runs; the task closes it. */
    public Dialog waitDialog = null;

    public BaseNetTask(Context context) {
        this.context = context;
    }

    public final void checkNetwork() {
        networkAvailable = ConnectionDetector.isNetworkAvailable(context);
    }

    @Override
    public void run() {
        checkNetwork();
        if (!networkAvailable) {
            LogUtil.debugLog(TAG, getClass().getSimpleName() + ": network not available");
        }
    }

    public final boolean isAborted() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
