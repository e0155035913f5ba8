package com.hikvision.hikconnect.widget.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

 /**
  * Debounced click listener bound to quality_clear. It routes the click to the window's shared
  * onClick, which picks the action by view id.
  */
 final class Quality4500Window$$ViewBinder$1 extends DebouncingOnClickListener {
     final  Quality4500Window$$ViewBinder binder;
    final  Quality4500Window window;

    Quality4500Window$$ViewBinder$1(Quality4500Window$$ViewBinder paramQuality4500Window$$ViewBinder,  Quality4500Window paramQuality4500Window) {
        this.binder = paramQuality4500Window$$ViewBinder;
        this.window = paramQuality4500Window;
    }

    @Override
    public final void doClick(View paramView){
        if(ButterKnife.a!=null){
            ButterKnifeLogger localButterKnifeLogger = ButterKnife.a;
        }
        // Every click reaches the window here, whatever happens in the block above.
        window.onClick(paramView);
    }
}
