/*
 * Binds the success screen's views onto fields of the target activity once its layout is inflated.
 * The single bind method looks up each view id in the given source, casts it to the field's
 * declared type and assigns it. The activity reaches this binder by calling ButterKnife.bind(this)
 * in onCreate after setContentView, so the lookups run against the inflated layout.
 */
package com.hikvision.hikconnect.devicelist;

import android.view.View;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class AutoWifiSuccessActivity$$ViewBinder<T extends AutoWifiSuccessActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup is required: findRequiredView fails with the quoted field description when the id
   * is absent from the source, so each id here must exist in the layout. castView then turns the
   * found View into the type of the assigned field; for example, mServerPortEt receives an
   * EditText and mMappingLayout a RelativeLayout.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mMainLayout = finder.castView(finder.<View>findRequiredView(source, R.id.main_layout, "field 'mMainLayout'"), R.id.main_layout, "field 'mMainLayout'");
    target.mDeviceDomainNameEt = finder.castView(finder.<View>findRequiredView(source, R.id.device_domain_name_et, "field 'mDeviceDomainNameEt'"), R.id.device_domain_name_et, "field 'mDeviceDomainNameEt'");
    target.mMappingSelectTv = finder.castView(finder.<View>findRequiredView(source, R.id.mapping_select_tv, "field 'mMappingSelectTv'"), R.id.mapping_select_tv, "field 'mMappingSelectTv'");
    target.mServerPortEt = finder.castView(finder.<View>findRequiredView(source, R.id.server_port_et, "field 'mServerPortEt'"), R.id.server_port_et, "field 'mServerPortEt'");
    target.mHttpPortEt = finder.castView(finder.<View>findRequiredView(source, R.id.http_port_et, "field 'mHttpPortEt'"), R.id.http_port_et, "field 'mHttpPortEt'");
    target.mParentLayout = finder.castView(finder.<View>findRequiredView(source, R.id.parent_layout, "field 'mParentLayout'"), R.id.parent_layout, "field 'mParentLayout'");
    target.mDeviceDomaininfoLayout = finder.castView(finder.<View>findRequiredView(source, R.id.device_domaininfo_layout, "field 'mDeviceDomaininfoLayout'"), R.id.device_domaininfo_layout, "field 'mDeviceDomaininfoLayout'");
    target.mDevicePortHintTv = finder.castView(finder.<View>findRequiredView(source, R.id.device_port_hint_tv, "field 'mDevicePortHintTv'"), R.id.device_port_hint_tv, "field 'mDevicePortHintTv'");
    target.mServerPortHintTv = finder.castView(finder.<View>findRequiredView(source, R.id.server_port_hint_tv, "field 'mServerPortHintTv'"), R.id.server_port_hint_tv, "field 'mServerPortHintTv'");
    target.mHttpPortHintTv = finder.castView(finder.<View>findRequiredView(source, R.id.http_port_hint_tv, "field 'mHttpPortHintTv'"), R.id.http_port_hint_tv, "field 'mHttpPortHintTv'");
    target.mMappingLayout = finder.castView(finder.<View>findRequiredView(source, R.id.mapping_layout, "field 'mMappingLayout'"), R.id.mapping_layout, "field 'mMappingLayout'");
  }

}
