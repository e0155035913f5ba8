/*
 * Adds and removes the app's home screen shortcuts by sending launcher broadcasts, and checks for
 * one by querying the launcher's favorites provider. The provider is queried under several
 * authorities in turn. addShortcut and deleteShortcut both build their target through
 * launchIntent, so for the same class they describe the same shortcut. The class holds no state
 * and cannot be instantiated.
 */
package com.hikvision.hikconnect.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.videogo.util.LogUtil;

/**
 * Home screen shortcuts of the app, through the launcher's install and uninstall broadcasts.
 */
public final class ShortcutUtils {
    private static final String TAG = "ShortcutUtils";
    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    /**
     * Tried in this order; the first authority that returns a matching row decides.
     */
    private static final String[] LAUNCHER_AUTHORITIES = {
            "com.android.launcher.settings", "com.android.launcher2.settings", "com.android.launcher3.settings"};

    private ShortcutUtils() {
    }

    /**
     * Whether the launcher lists a shortcut with this title. Launchers that do not let others read
     * their list count as having none.
     */
    public static boolean hasShortcut(Context context, String title) {
        ContentResolver resolver = context.getContentResolver();
        for (String authority : LAUNCHER_AUTHORITIES) {
            Cursor cursor = null;
            try {
                // Only rows whose title equals the given title are asked for, so any row at all
                // means a match.
                cursor = resolver.query(Uri.parse("content://" + authority + "/favorites?notify=true"),
                        new String[]{"title"}, "title=?", new String[]{title}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.debugLog(TAG, "launcher " + authority + " not readable: " + e.getMessage());
            } finally {
                // The finally block also runs when a match has just returned true, so the cursor
                // is closed on every path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Also reached when every authority failed.
        return false;
    }

    /**
     * Removes the shortcut with this title that opens className.
     */
    public static void deleteShortcut(Context context, String title, String className) {
        // The name is the caller's title, while addShortcut names its shortcut after the app's
        // label, so removing an added shortcut needs that label as the title.
        Intent shortcut = new Intent(ACTION_UNINSTALL);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, className));
        context.sendBroadcast(shortcut);
    }

    /**
     * Adds a shortcut with the app's name and icon that opens className.
     */
    public static void addShortcut(Context context, String className) {
        Intent shortcut = new Intent(ACTION_INSTALL);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // Asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, className));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
        context.sendBroadcast(shortcut);
    }

    /**
     * A main and launcher intent for className in this app's package.
     */
    private static Intent launchIntent(Context context, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(context, className);
        return intent;
    }
}
