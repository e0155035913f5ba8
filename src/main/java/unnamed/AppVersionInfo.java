/*
 * At construction, records whether this is a first launch and whether the installed version code
 * differs from the saved one, and saves the new code when it does. It also reports the version
 * name, the app label and whether the device is on Wi-Fi. The network flag changes only in the
 * constructor and in later refreshNetworkState calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.NetStatusUtil;

public final class AppVersionInfo {
    public Context context = null;
    public boolean networkReachable = false;
    public boolean versionChanged = false;
    public boolean firstLaunch = false;
    public int savedVersionCode = 0;
    public boolean loaded = false;
    /** Whether this build lets the user switch the DDNS type and the device registration mode. */
    public boolean ddnsEnabled = false;
    public boolean regModeEnabled = false;

    public AppVersionInfo(Context context) {
        this.context = context;
        this.savedVersionCode = AppPreference.getInstance().getCurrentVersionCode();
        // A saved code of 0 counts as first launch, so both flags end up true in that case: a
        // saved 0 against an installed code of 12 sets firstLaunch and versionChanged.
        if (this.savedVersionCode == 0) {
            this.firstLaunch = true;
        }
        int versionCode = getVersionCode();
        if (this.savedVersionCode != versionCode) {
            SharedPreferences.Editor edit = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).edit();
            edit.putInt("current_version_code", versionCode);
            edit.apply();
            this.versionChanged = true;
        }
        refreshNetworkState();
    }

    public final String getVersionName() {
        String versionName;
        try {
            versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string is returned when the package lookup fails.
            versionName = "";
        }
        return versionName;
    }

    private int getVersionCode() {
        int versionCode;
        try {
            versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 when the lookup fails, the same value that marks a first launch in
            // savedVersionCode.
            versionCode = 0;
        }
        return versionCode;
    }

    public final String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = this.context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public final void refreshNetworkState() {
        // True only when a network is connected and it is Wi-Fi; a mobile-data connection also
        // leaves it false.
        if (!NetStatusUtil.isNetworkConnected()) {
            this.networkReachable = false;
        } else {
            this.networkReachable = NetStatusUtil.isWifiConnected();
        }
    }
}
