package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Click listener for fifteen_layout. DebouncingOnClickListener drops a repeat tap that arrives
 * before the previous click has settled.
 */
final class DelayTimeSelectActivity$$ViewBinder$1 extends DebouncingOnClickListener
{
    final DelayTimeSelectActivity$$ViewBinder binder;
    final DelayTimeSelectActivity            activity;
    
    
    DelayTimeSelectActivity$$ViewBinder$1(final DelayTimeSelectActivity$$ViewBinder delayTimeSelectActivity$$ViewBinder, final DelayTimeSelectActivity activity) {
        super();
        this.binder = delayTimeSelectActivity$$ViewBinder;
        this.activity = activity;
    }
    
    /**
     * Sends the tap to the activity's shared onClick, which uses the view id to choose the
     * 15-second preset.
     */
    @Override
    public final void doClick(final View view) {
        if (ButterKnife.a != null) {
            final ButterKnifeLogger logger = ButterKnife.a;
        }
        this.activity.onClick(view);
    }
}
