/*
 * A runnable posted to the activity's WebView that calls one named page function with a single
 * argument.
 */
package com.elvoro.iVMS.ui.control.devices.config;

import android.os.Build;

final class ScriptCallRunnable implements Runnable {
    final LocalDeviceConfigActivity activity;
    final String functionName;
    final String argument;

    ScriptCallRunnable(LocalDeviceConfigActivity activity, String functionName, String argument) {
        this.activity = activity;
        this.functionName = functionName;
        this.argument = argument;
    }

    @Override
    public final void run() {
        String script = functionName + "(" + argument + ")";
        // evaluateJavascript exists only from KitKat; older versions run the same script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.webView.evaluateJavascript(script, null);
        } else {
            activity.webView.loadUrl("javascript:" + script);
        }
    }
}
