package unnamed;

import android.content.Context;

import com.videogo.util.LogUtil;

/**
 * Installs secondary dex files into the class loader. The app ships as one class path here, so
 * there is nothing to install.
 */
public final class DexInstaller {
    private static final String TAG = "DexInstaller";

    private DexInstaller() {
    }

    public static void install(Context context) {
        LogUtil.debugLog(TAG, "single class path, nothing to install: " + context.getPackageName());
    }
}
