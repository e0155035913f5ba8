package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Debounced listener for close_iv. It forwards to the activity's onClick, which tells the two
 * buttons apart by view id.
 */
final class DetOrDefTypeSelectActivity$$ViewBinder$1 extends DebouncingOnClickListener {
    final DetOrDefTypeSelectActivity$$ViewBinder this$0;
    final DetOrDefTypeSelectActivity val$target;

    DetOrDefTypeSelectActivity$$ViewBinder$1(DetOrDefTypeSelectActivity$$ViewBinder detOrDefTypeSelectActivity$$ViewBinder, DetOrDefTypeSelectActivity detOrDefTypeSelectActivity) {
        super();
        this.this$0 = detOrDefTypeSelectActivity$$ViewBinder;
        this.val$target = detOrDefTypeSelectActivity;
    }

    @Override 
    public final void doClick(View view) {
        if (ButterKnife.a != null) {
            ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
        }
        this.val$target.onClick(view);
    }
}
