/*
 * Keeps one static Toast, so a new message cancels the one still showing. Both the resource-id and
 * show overloads go through the synchronized makeText.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：同一时间只显示最新的一条，新的提示会取消上一条。Call on the main thread.
 */
public final class CustomToast {

    private static Toast current = null;

    private CustomToast() {
    }

    public static synchronized Toast makeText(Context context, CharSequence text, int duration) {
        if (current != null) {
            current.cancel();
        }
        // The application context means the static field never holds the caller's own context.
        current = Toast.makeText(context.getApplicationContext(), text, duration);
        return current;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // Loads the text for the resource id, then reuses the cancel-and-replace path.
        return makeText(context, context.getText(resId), duration);
    }

    public static void show(Context context, String text, int duration) {
        makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        makeText(context, resId, duration).show();
    }
}
