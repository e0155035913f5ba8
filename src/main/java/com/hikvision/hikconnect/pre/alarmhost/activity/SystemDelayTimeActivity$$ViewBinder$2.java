package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Forwards clicks on the 30-second row to onClick. The debouncing base ignores a second click
 * until the first has been handled.
 */
final class SystemDelayTimeActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final /* synthetic */ SystemDelayTimeActivity$$ViewBinder this$0;
  final /* synthetic */ SystemDelayTimeActivity val$target;

  SystemDelayTimeActivity$$ViewBinder$2(SystemDelayTimeActivity$$ViewBinder this$0, SystemDelayTimeActivity val$target) {
    this.this$0 = this$0;
    this.val$target = val$target;
  }

  @Override
  public final void doClick(View view) {
    if (ButterKnife.a != null) {
      ButterKnifeLogger logger = ButterKnife.a;
    }
    val$target.onClick(view);
  }
}
