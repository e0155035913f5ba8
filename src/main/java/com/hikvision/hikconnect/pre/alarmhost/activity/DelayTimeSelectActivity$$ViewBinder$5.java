package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Click listener for custom_layout. DebouncingOnClickListener drops a repeat tap, so the option
 * picker is not opened twice.
 */
final class DelayTimeSelectActivity$$ViewBinder$5 extends DebouncingOnClickListener
{
    final DelayTimeSelectActivity$$ViewBinder binder;
    final DelayTimeSelectActivity            activity;
    
    
    DelayTimeSelectActivity$$ViewBinder$5(final DelayTimeSelectActivity$$ViewBinder delayTimeSelectActivity$$ViewBinder, final DelayTimeSelectActivity activity) {
        super();
        this.binder = delayTimeSelectActivity$$ViewBinder;
        this.activity = activity;
    }
    
    /**
     * Sends the tap to the activity's shared onClick, which shows the option picker for this view
     * id.
     */
    @Override
    public final void doClick(final View view) {
        if (ButterKnife.a != null) {
            final ButterKnifeLogger logger = ButterKnife.a;
        }
        this.activity.onClick(view);
    }
}
