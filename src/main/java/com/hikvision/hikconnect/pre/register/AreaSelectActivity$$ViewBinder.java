/*
 * Attaches the views of the area selection screen to AreaSelectActivity's fields when
 * ButterKnife.bind(this) runs. Each view is looked up by id in the source and cast when its field
 * type is narrower than View. A missing id fails at once with the quoted field name, so the layout
 * must define all seven ids.
 */
package com.hikvision.hikconnect.pre.register;

import android.view.View;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class AreaSelectActivity$$ViewBinder<T extends AreaSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.area_list, "field 'areaList'");
    target.areaList = finder.castView(view, R.id.area_list, "field 'areaList'");
    // emptyView and unModifiableArea are plain View fields, so no cast is needed.
    view = finder.findRequiredView(source, R.id.areaEmptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.unModifiableArea, "field 'unModifiableArea'");
    target.unModifiableArea = view;
    view = finder.findRequiredView(source, R.id.areaRetry, "field 'areaRetry'");
    target.areaRetry = finder.castView(view, R.id.areaRetry, "field 'areaRetry'");
    view = finder.findRequiredView(source, R.id.areaSelectSideBar, "field 'sideBar'");
    target.sideBar = finder.castView(view, R.id.areaSelectSideBar, "field 'sideBar'");
    view = finder.findRequiredView(source, R.id.indexText, "field 'indexText'");
    target.indexText = finder.castView(view, R.id.indexText, "field 'indexText'");
  }
}
