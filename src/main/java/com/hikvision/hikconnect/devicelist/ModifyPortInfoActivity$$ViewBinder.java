/*
 * Assigns ModifyPortInfoActivity's title bar, text field and clear button from the layout by ID,
 * failing with the named field if a view is missing. No click listener is set here; the activity
 * sets its own on the clear button.
 */
package com.hikvision.hikconnect.devicelist;

import android.view.View;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class ModifyPortInfoActivity$$ViewBinder<T extends ModifyPortInfoActivity> implements ButterKnife.ViewBinder {
  @Override public final void bind(ButterKnife.Finder finder, Object target, Object source) {
    ModifyPortInfoActivity activity = (ModifyPortInfoActivity) target;
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    activity.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'mNameText'");
    activity.mNameText = finder.castView(view, R.id.name_text, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.name_del, "field 'mNameDelIv'");
    activity.mNameDelIv = finder.castView(view, R.id.name_del, "field 'mNameDelIv'");
  }
}
