/*
 * Base fragment whose resource and launch calls keep working while it is detached. When isAdded is
 * false, they fall back to the application context taken from AppConfig when the fragment is
 * created. Launches through that context add FLAG_ACTIVITY_NEW_TASK, which the platform requires
 * when starting an activity from outside an activity. The scroll position is saved on pause and
 * restored on resume when scrollView is set.
 */
package com.videogo.main;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ScrollView;

import unnamed.AppConfig;

/**
 * 程序的父Fragment类 <br>
 */
public class RootFragment extends Fragment {
    /**
     * Read once at construction, so AppConfig's context must already be set before any fragment is
     * instantiated.
     */
    private Context context = AppConfig.getInstance().context;

    private ScrollView scrollView;
    private int scrollY;

    @Override
    public void onPause() {
        super.onPause();
        if (scrollView != null) {
            scrollY = scrollView.getScrollY();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, scrollY);
        }
    }

    // 未附加到Activity时使用应用上下文的资源
    public final Resources getSafeResources() {
        return isAdded() ? super.getResources() : context.getResources();
    }

    @Override
    public void startActivity(Intent intent) {
        if (isAdded()) {
            super.startActivity(intent);
        } else {
            // OR keeps the caller's flags and adds only the new-task flag.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (isAdded()) {
            super.startActivity(intent, options);
        } else {
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (isAdded()) {
            super.startActivityForResult(intent, requestCode);
        } else {
            // The fallback starts a plain activity, so requestCode is dropped and no result comes
            // back to this fragment.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (isAdded()) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options);
        }
    }
}
