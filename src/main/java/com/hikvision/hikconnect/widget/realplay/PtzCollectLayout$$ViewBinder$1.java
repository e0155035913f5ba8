package com.hikvision.hikconnect.widget.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Forwards clicks on the preset set button to the layout's onClick; the debouncing base class
 * drops rapid repeat clicks.
 */
final class PtzCollectLayout$$ViewBinder$1 extends DebouncingOnClickListener {
    final PtzCollectLayout$$ViewBinder this$0;
    final PtzCollectLayout target;

    PtzCollectLayout$$ViewBinder$1(PtzCollectLayout$$ViewBinder binder, PtzCollectLayout layout) {
        this.this$0 = binder;
        this.target = layout;
    }

    @Override
    public final void doClick(View view) {
        if(ButterKnife.a != null) {
            ButterKnifeLogger logger = ButterKnife.a;
        }

        this.target.onClick(view);
    }
}
