package com.hikvision.hikconnect.pre.doorbell;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Click handler for refresh_loading_tv. The debouncing base class collapses rapid repeated taps
 * into one call.
 */
final class MicphoneVoiceActivity$$ViewBinder$1 extends DebouncingOnClickListener {
    final MicphoneVoiceActivity$$ViewBinder binder;
    final MicphoneVoiceActivity activity;

    MicphoneVoiceActivity$$ViewBinder$1(MicphoneVoiceActivity$$ViewBinder viewBinder, MicphoneVoiceActivity micphoneVoiceActivity) {
        this.binder = viewBinder;
        this.activity = micphoneVoiceActivity;
    }

    @Override
    public final void doClick(View view) {
        if (ButterKnife.a != null) {
            ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
        }
        // Each accepted click triggers one reload through the activity's onClick.
        this.activity.onClick();
    }
}
