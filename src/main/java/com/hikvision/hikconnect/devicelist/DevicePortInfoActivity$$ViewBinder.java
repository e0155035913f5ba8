/*
 * Wires DevicePortInfoActivity to its layout. bind looks up thirteen views by resource id in the
 * given source, casts each one to its declared widget type and stores it in the matching activity
 * field. Seven of those views also get a debounced click listener that forwards to the single
 * target.onClick, which then dispatches on the clicked view's id. Every id must exist in the
 * inflated layout, because all lookups run in one pass when bind is called.
 */
package com.hikvision.hikconnect.devicelist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

/**
 * T is bounded by the activity so bind can assign its package-visible fields directly, which works
 * only while this class stays in the activity's package.
 */
public class DevicePortInfoActivity$$ViewBinder<T extends DevicePortInfoActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * source is the object the finder searches, here the activity itself. A missing required id, or
   * a view of the wrong class, makes the lookup or cast fail with an error that quotes the
   * description string, so those strings should keep naming the field and method they bind.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // A view that is both stored and clickable is kept in a local, so the same instance gets the
    // field and the listener.
    View view = (View)finder.findRequiredView(source, R.id.devicePortInfoLayout, "field 'mDevicePortInfoLayout' and method 'onClick'");
    target.mDevicePortInfoLayout = ((LinearLayout)finder.castView(view, R.id.devicePortInfoLayout, "field 'mDevicePortInfoLayout'"));
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so quick repeated taps reach onClick once; every listener below behaves the same
    // way.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.mapping_select_tv, "field 'mMappingSelectTv' and method 'onClick'");
    target.mMappingSelectTv = ((TextView)finder.castView(view, R.id.mapping_select_tv, "field 'mMappingSelectTv'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    // Display-only views need no listener, so each is looked up and cast in one expression.
    target.mServerPortTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.server_port_tv, "field 'mServerPortTv'"), R.id.server_port_tv, "field 'mServerPortTv'"));
    target.mServerPortIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.server_port_iv, "field 'mServerPortIv'"), R.id.server_port_iv, "field 'mServerPortIv'"));
    view = (View)finder.findRequiredView(source, R.id.server_port_layout, "field 'mServerPortLayout' and method 'onClick'");
    target.mServerPortLayout = ((RelativeLayout)finder.castView(view, R.id.server_port_layout, "field 'mServerPortLayout'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    target.mHttpPortTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.http_port_tv, "field 'mHttpPortTv'"), R.id.http_port_tv, "field 'mHttpPortTv'"));
    target.mHttpPortIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.http_port_iv, "field 'mHttpPortIv'"), R.id.http_port_iv, "field 'mHttpPortIv'"));
    view = (View)finder.findRequiredView(source, R.id.http_port_layout, "field 'mHttpPortLayout' and method 'onClick'");
    target.mHttpPortLayout = ((RelativeLayout)finder.castView(view, R.id.http_port_layout, "field 'mHttpPortLayout'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    target.mDomainNameTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.domain_name_tv, "field 'mDomainNameTv'"), R.id.domain_name_tv, "field 'mDomainNameTv'"));
    view = (View)finder.findRequiredView(source, R.id.portinfo_save_btn, "field 'mPortinfoSaveBtn' and method 'onClick'");
    target.mPortinfoSaveBtn = ((Button)finder.castView(view, R.id.portinfo_save_btn, "field 'mPortinfoSaveBtn'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    // The title bar is bound without a listener; onCreate adds its back button later.
    target.mTitleBar = ((TitleBar)finder.castView((View)finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'"));
    view = (View)finder.findRequiredView(source, R.id.ll_domain_share, "field 'llDomainShare' and method 'onClick'");
    target.llDomainShare = ((LinearLayout)finder.castView(view, R.id.ll_domain_share, "field 'llDomainShare'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.ll_my_share, "field 'llMyShare' and method 'onClick'");
    target.llMyShare = ((LinearLayout)finder.castView(view, R.id.ll_my_share, "field 'llMyShare'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
  }
}
