package com.hikvision.hikconnect.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Click listener for mPlayFishEyeBtn. It forwards to the fragment's onClick, which dispatches on
 * the view id. DebouncingOnClickListener drops clicks that come in rapid succession.
 */
final class RealFishEyeFragment$$ViewBinder$3 extends DebouncingOnClickListener {
    final RealFishEyeFragment$$ViewBinder binder;
    final RealFishEyeFragment fragment;

    RealFishEyeFragment$$ViewBinder$3(RealFishEyeFragment$$ViewBinder realFishEyeFragment$$ViewBinder, RealFishEyeFragment realFishEyeFragment) {
        this.binder = realFishEyeFragment$$ViewBinder;
        this.fragment = realFishEyeFragment;
    }

    @Override
    public final void doClick(View view) {
        if (ButterKnife.a != null) {
            ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
        }
        this.fragment.onClick(view);
    }
}
