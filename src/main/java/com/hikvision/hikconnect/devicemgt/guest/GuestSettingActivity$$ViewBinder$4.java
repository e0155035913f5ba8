package com.hikvision.hikconnect.devicemgt.guest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Click listener for rl_terminal_setting. It forwards to GuestSettingActivity.onClick, and its
 * debouncing base ignores repeat clicks that arrive in quick succession.
 */
final class GuestSettingActivity$$ViewBinder$4 extends DebouncingOnClickListener {
    final /* synthetic */ GuestSettingActivity$$ViewBinder this$0;
    final /* synthetic */ GuestSettingActivity val$target;

    GuestSettingActivity$$ViewBinder$4(GuestSettingActivity$$ViewBinder this$0, GuestSettingActivity guestSettingActivity) {
        this.this$0 = this$0;
        this.val$target = guestSettingActivity;
    }

    @Override
    public final void doClick(View view) {
        if (ButterKnife.a != null) {
            ButterKnifeLogger logger = ButterKnife.a;
        }
        this.val$target.onClick(view);
    }
}
