/*
 * Binds ModifyDomainActivity's four annotated view fields from the layout and sends clicks on the
 * clear button to its no-argument onClick. findRequiredView looks up each ID and fails with the
 * field description given if the view is missing. castView then assigns the view to the matching
 * field. The debouncing listener drops rapid repeat taps before calling the activity.
 */
package com.hikvision.hikconnect.devicelist;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class ModifyDomainActivity$$ViewBinder<T extends ModifyDomainActivity> implements ButterKnife.ViewBinder {
  @Override public final void bind(ButterKnife.Finder finder, Object target, Object source) {
    final ModifyDomainActivity activity = (ModifyDomainActivity) target;
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    activity.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.device_domain_et, "field 'mDeviceDomainEt'");
    activity.mDeviceDomainEt = finder.castView(view, R.id.device_domain_et, "field 'mDeviceDomainEt'");
    view = finder.findRequiredView(source, R.id.hint_tv, "field 'mHintTv'");
    activity.mHintTv = finder.castView(view, R.id.hint_tv, "field 'mHintTv'");
    view = finder.findRequiredView(source, R.id.name_del, "field 'mNameDel' and method 'onClick'");
    activity.mNameDel = finder.castView(view, R.id.name_del, "field 'mNameDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View p0) {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        // Calls the no-argument onClick, which clears the domain field; the activity's View
        // overload is a separate method and is not used here.
        activity.onClick();
      }
    });
  }
}
