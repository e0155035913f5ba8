package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Click listener for detector_type_layout. The debouncing base class filters rapid repeat clicks
 * before doClick runs.
 */
final class DefendSettingActivity$$ViewBinder$5 extends DebouncingOnClickListener {
    final DefendSettingActivity$$ViewBinder binder;
    final DefendSettingActivity activity;

    DefendSettingActivity$$ViewBinder$5(final DefendSettingActivity$$ViewBinder binder,
                                        final DefendSettingActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(final View view) {
        if (ButterKnife.a != null) {
            ButterKnifeLogger logger = ButterKnife.a;
        }
        // Forwards to the shared onClick, which tells views apart by id.
        this.activity.onClick(view);
    }
}
