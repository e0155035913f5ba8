package com.videogo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The signing certificate of an installed package.
 */
public class SigntureUtil {
    private static final String TAG = "SigntureUtil";

    /**
     * Hash code of the package's first signing certificate; 0 when the package is unknown or
     * unsigned.
     */
    @SuppressWarnings("deprecation")
    public static int getSignatureHash(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return 0;
            }
            return signatures[0].hashCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorLog(TAG, "package not found:" + packageName);
            return 0;
        }
    }
}
