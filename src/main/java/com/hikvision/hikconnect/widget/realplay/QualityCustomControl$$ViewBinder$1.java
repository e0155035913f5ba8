package com.hikvision.hikconnect.widget.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import unnamed.ButterKnifeLogger;

/**
 * Attached to the confirm button. The debouncing base drops rapid repeat clicks and forwards the
 * rest to the control's onClick.
 */
final class QualityCustomControl$$ViewBinder$1 extends DebouncingOnClickListener {
  final /* synthetic */ QualityCustomControl$$ViewBinder this$0;
  final /* synthetic */ QualityCustomControl val$target;
  
  QualityCustomControl$$ViewBinder$1(QualityCustomControl$$ViewBinder binder, QualityCustomControl target)
  {
    this$0 = binder;
    val$target = target;
  }
  
  @Override
  public final void doClick(View view)
  {
    if (ButterKnife.a != null) {
      ButterKnifeLogger logger = ButterKnife.a;
    }
    val$target.onClick(view);
  }
}
