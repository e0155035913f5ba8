package com.hikvision.hikconnect.widget.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Forwards clicks on the cloud tab to target.onClick through ButterKnife's debouncing listener,
 * which drops a click arriving right after another.
 */
final class SelectedCameraPopup$$ViewBinder$1 extends DebouncingOnClickListener {
    final SelectedCameraPopup$$ViewBinder this$0;
    final SelectedCameraPopup val$target;

    SelectedCameraPopup$$ViewBinder$1(SelectedCameraPopup$$ViewBinder this$0,
            SelectedCameraPopup val$target) {
        this.this$0 = this$0;
        this.val$target = val$target;
    }

    @Override
    public final void doClick(View p0) {
        if (ButterKnife.a != null) {
            ButterKnifeLogger logger = ButterKnife.a;
        }
        this.val$target.onClick(p0);
    }
}
