package com.hikvision.hikconnect.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.login.LoginActivity;
import com.hikvision.hikconnect.login.VerifyCodeActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import unnamed.AppConfig;
import unnamed.CloudApi;

/**
 * Navigation shared by the screens: back to the main tab, to login, and the handling of the two
 * server answers every request can get. 99997 means the session is gone: the user signs in again.
 * 106002 means this phone is not yet a trusted terminal of the account: it has to be verified by
 * a code first. The many names below are the ones the screens call; each comes down to one of
 * these few actions.
 */
public final class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    private ActivityUtils() {
    }

    // ---------- main tab ----------

    public static void goToMainTab(Activity activity) {
        openMainTab(activity, false);
    }

    /**
     * With refresh the device list is loaded again, after a login or a device was added.
     */
    public static void startMainActivity(Activity activity, boolean refresh) {
        openMainTab(activity, refresh);
    }

    private static void openMainTab(Activity activity, boolean refresh) {
        Intent intent = new Intent(activity, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        if (refresh) {
            AppConfig.getInstance().needReload = true;
        }
    }

    // ---------- login ----------

    /**
     * The login screen in place of everything above it; it cannot be closed without signing in.
     */
    public static void goToLogin(Activity activity) {
        openLogin(activity, null, false);
    }

    /**
     * Login from a tab that needs an account; closing it returns to where the user was.
     */
    public static void goLogin(Activity activity) {
        openLogin(activity, null, true);
    }

    /**
     * Drops the session and asks for the password again; extras go to the login screen.
     */
    public static void goToLoginAgain(Activity activity, Bundle extras) {
        dropSession();
        openLogin(activity, extras, false);
        activity.finish();
    }

    private static void openLogin(Activity activity, Bundle extras, boolean closable) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("com.videogo.EXTRA_CLOSABLE", closable);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Leaves registration for the login screen it was started from.
     */
    public static void abortRegister(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    // ---------- 99997: session gone ----------

    public static void handleSessionError(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogUtil.infoLog(TAG, "session invalid, login again");
        Utils.showToast(activity, R.string.login_expire);
        dropSession();
        openLogin(activity, null, false);
        activity.finish();
    }

    private static void dropSession() {
        CloudApi.getInstance().setSessionId("");
    }

    // ---------- 106002: terminal not verified ----------

    /**
     * Opens the code verification of this phone for the signed-in account. extras are added to
     * the account and password.
     */
    public static void goToHardwareVerify(Activity activity, Bundle extras) {
        activity.startActivity(hardwareVerifyIntent(activity, extras));
    }

    private static Intent hardwareVerifyIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        AppConfig config = AppConfig.getInstance();
        if (config != null) {
            intent.putExtra("account", config.userName);
            intent.putExtra("password", config.getPassword());
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * Asks whether to verify now. From a context that can show no dialog the verification opens
     * at once.
     */
    public static void handleTerminalException(final Context context, final Bundle extras) {
        if (!(context instanceof Activity)) {
            Intent intent = hardwareVerifyIntent(context, extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        final Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.hardware_verfy_tip))
                .setNegativeButton(R.string.hardware_verfy_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToHardwareVerify(activity, extras);
                    }
                })
                .setPositiveButton(R.string.cancel, null)
                .create()
                .show();
    }
}
