package com.hikvision.hikconnect.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Click listener for close_btn. It forwards to the fragment's onClick, which closes the control
 * through MultiRealPlayActivity. DebouncingOnClickListener drops clicks that come in rapid
 * succession.
 */
final class RealFishEyeFragment$$ViewBinder$7 extends DebouncingOnClickListener {
    final RealFishEyeFragment$$ViewBinder binder;
    final RealFishEyeFragment fragment;

    RealFishEyeFragment$$ViewBinder$7(RealFishEyeFragment$$ViewBinder realFishEyeFragment$$ViewBinder, RealFishEyeFragment realFishEyeFragment) {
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
