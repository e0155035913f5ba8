/*
 * Fills the view fields of an AlarmMainActivity from its layout and wires its click handling. A
 * single bind call looks up each required view by resource id, casts it to the field's declared
 * widget type and stores it directly on the target. Twelve of the views also get a click listener,
 * and each of those listeners forwards the clicked view to the same target.onClick, which tells
 * the views apart by id. Because the fields are written directly from this class, they must stay
 * visible to this package.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

/**
 * The generic parameter lets this binder fill any AlarmMainActivity instance, including a
 * subclass, with the same field and click wiring.
 */
public class AlarmMainActivity$$ViewBinder<T extends AlarmMainActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * The finder decides how views are looked up in source, such as an activity or a view. Every
   * lookup here is required, so a layout missing any of these ids makes bind fail, and later
   * fields are left unset. The description string names the field in that error.
   */
  public final void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // The description names both the field and onClick because this one view is stored and also
    // gets a listener. The local view variable is reused for each such pair.
    View view = (View)finder.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
    // castView checks the found view against the field's type, so changing this widget's class in
    // the layout breaks binding here rather than at first use.
    target.mBackBtn = ((Button)finder.castView(view, R.id.back_btn, "field 'mBackBtn'"));
    // DebouncingOnClickListener drops clicks that arrive before its posted reset runs, so a quick
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        // target is captured final, so the listener always calls back into the activity instance
        // that was bound.
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.title_tv, "field 'mTitleTv' and method 'onClick'");
    target.mTitleTv = ((TextView)finder.castView(view, R.id.title_tv, "field 'mTitleTv'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.defend_settings, "field 'mDefendSettings' and method 'onClick'");
    target.mDefendSettings = ((Button)finder.castView(view, R.id.defend_settings, "field 'mDefendSettings'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    // Display-only views are found and cast in one expression and get no listener.
    target.mStateIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.state_iv, "field 'mStateIv'"), R.id.state_iv, "field 'mStateIv'"));
    target.mDeleteAlarmIv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.delete_alarm_iv, "field 'mDeleteAlarmIv'"), R.id.delete_alarm_iv, "field 'mDeleteAlarmIv'"));
    target.mDefendList = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.defend_list, "field 'mDefendList'"), R.id.defend_list, "field 'mDefendList'"));
    // The field is typed as plain View, so no cast is needed. Its clicks let the activity close
    // the subsystem list.
    target.mBackgroundView = ((View)finder.findRequiredView(source, R.id.background_view, "field 'mBackgroundView' and method 'onClick'"));
    target.mBackgroundView.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    // No listener is set here. The activity registers its own item-click listener on this list.
    target.mSystemListLv = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.system_list_lv, "field 'mSystemListLv'"), R.id.system_list_lv, "field 'mSystemListLv'"));
    view = (View)finder.findRequiredView(source, R.id.title_arrow_iv, "field 'mTitleArrowIv' and method 'onClick'");
    target.mTitleArrowIv = ((ImageView)finder.castView(view, R.id.title_arrow_iv, "field 'mTitleArrowIv'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.out_state_tv, "field 'mOutStateTv' and method 'onClick'");
    target.mOutStateTv = ((TextView)finder.castView(view, R.id.out_state_tv, "field 'mOutStateTv'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.home_state_tv, "field 'mHomeStateTv' and method 'onClick'");
    target.mHomeStateTv = ((TextView)finder.castView(view, R.id.home_state_tv, "field 'mHomeStateTv'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.disarming_state_tv, "field 'mDisarmingStateTv' and method 'onClick'");
    target.mDisarmingStateTv = ((TextView)finder.castView(view, R.id.disarming_state_tv, "field 'mDisarmingStateTv'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.add_defend_iv, "field 'mAddDefendIv' and method 'onClick'");
    target.mAddDefendIv = ((ImageView)finder.castView(view, R.id.add_defend_iv, "field 'mAddDefendIv'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    target.mDefendListLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.defend_list_layout, "field 'mDefendListLayout'"), R.id.defend_list_layout, "field 'mDefendListLayout'"));
    target.mNoDefendLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.no_defend_layout, "field 'mNoDefendLayout'"), R.id.no_defend_layout, "field 'mNoDefendLayout'"));
    target.mLoadingLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'"), R.id.loading_layout, "field 'mLoadingLayout'"));
    // Its click makes the activity request the subsystem data again.
    view = (View)finder.findRequiredView(source, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
    target.mRefreshLoadingTv = ((TextView)finder.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    // The field name and the resource id differ here, so renaming either one means editing this
    // line by hand.
    target.mLoadingFailLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.loading_fail, "field 'mLoadingFailLayout'"), R.id.loading_fail, "field 'mLoadingFailLayout'"));
    target.mMainLoadLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.main_load_layout, "field 'mMainLoadLayout'"), R.id.main_load_layout, "field 'mMainLoadLayout'"));
    target.mMainLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'"), R.id.main_layout, "field 'mMainLayout'"));
    // This layout row, not a button, receives the click. The activity handles it in the same
    // onClick switch as the buttons.
    view = (View)finder.findRequiredView(source, R.id.delete_alarm_layout, "field 'mDeleteAlarmLayout' and method 'onClick'");
    target.mDeleteAlarmLayout = ((LinearLayout)finder.castView(view, R.id.delete_alarm_layout, "field 'mDeleteAlarmLayout'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
    // Like the row above, the delay row is clickable as a whole and is routed to onClick.
    view = (View)finder.findRequiredView(source, R.id.delay_layout, "field 'mDelayLayout' and method 'onClick'");
    target.mDelayLayout = ((LinearLayout)finder.castView(view, R.id.delay_layout, "field 'mDelayLayout'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public final void doClick(View clicked)
      {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(clicked);
      }
    });
  }
}
