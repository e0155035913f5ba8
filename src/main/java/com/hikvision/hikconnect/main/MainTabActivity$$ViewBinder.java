/*
 * Generated ButterKnife binding that finds the required view with id main_content in the source
 * and assigns it to MainTabActivity.mContent; ButterKnife.bind(this) in onCreate runs it.
 */
package com.hikvision.hikconnect.main;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class MainTabActivity$$ViewBinder<T extends MainTabActivity>
        implements ButterKnife.ViewBinder {
    /**
     * findRequiredView throws when the id is absent, and the message names the field 'mContent'.
     */
    @Override public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        ((MainTabActivity) target).mContent = (FrameLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.main_content, "field 'mContent'"), R.id.main_content, "field 'mContent'");
    }
}
