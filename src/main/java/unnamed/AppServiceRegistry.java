package unnamed;

import android.content.Context;

import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

/**
 * Registry of the application's services: holds the application context they share and the
 * network type the phone is on.
 */
public final class AppServiceRegistry {
    private static final String TAG = "AppServiceRegistry";

    private static AppServiceRegistry instance = null;

    /** Network type name, refreshed by the network receiver. */
    public String networkType = null;

    private Context context = null;

    private AppServiceRegistry() {
    }

    public static synchronized AppServiceRegistry getInstance() {
        if (instance == null) {
            instance = new AppServiceRegistry();
        }
        return instance;
    }

    /** Registers the application: its context becomes the one the SDK holders read. */
    public synchronized void register(Context ctx) {
        init(ctx);
        AppManager.appContext = context;
        AppManager.ispContext = context;
    }

    /** Takes the application context once and notes the current network type. */
    public synchronized void init(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            LogUtil.debugLog(TAG, "init");
        }
        networkType = Utils.getNetworkType(context);
    }
}
