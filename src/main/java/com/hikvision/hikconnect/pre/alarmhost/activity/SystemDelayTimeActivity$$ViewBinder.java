package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

public class SystemDelayTimeActivity$$ViewBinder<T extends SystemDelayTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public final void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and castView throws on a type
    // mismatch. Every id here must exist in defend_delaytime_select with the declared type.
    view = (View) finder.findRequiredView(source, R.id.fifteen_layout, "field 'mFifteenLayout' and method 'onClick'");
    target.mFifteenLayout = (GroupLayout) finder.castView(view, R.id.fifteen_layout, "field 'mFifteenLayout'");
    // Each quick-option row is both stored in a field and wired to onClick. One listener instance
    // is created per row.
    view.setOnClickListener(new SystemDelayTimeActivity$$ViewBinder$1(this, target));
    view = (View) finder.findRequiredView(source, R.id.thirty_layout, "field 'mThirtyLayout' and method 'onClick'");
    target.mThirtyLayout = (GroupLayout) finder.castView(view, R.id.thirty_layout, "field 'mThirtyLayout'");
    view.setOnClickListener(new SystemDelayTimeActivity$$ViewBinder$2(this, target));
    view = (View) finder.findRequiredView(source, R.id.forty_five_layout, "field 'mFortyFiveLayout' and method 'onClick'");
    target.mFortyFiveLayout = (GroupLayout) finder.castView(view, R.id.forty_five_layout, "field 'mFortyFiveLayout'");
    view.setOnClickListener(new SystemDelayTimeActivity$$ViewBinder$3(this, target));
    view = (View) finder.findRequiredView(source, R.id.sixty_layout, "field 'mSixtyLayout' and method 'onClick'");
    target.mSixtyLayout = (GroupLayout) finder.castView(view, R.id.sixty_layout, "field 'mSixtyLayout'");
    view.setOnClickListener(new SystemDelayTimeActivity$$ViewBinder$4(this, target));
    target.mCustomTimeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.custom_time_tv, "field 'mCustomTimeTv'"), R.id.custom_time_tv, "field 'mCustomTimeTv'");
    target.mTitleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitleBar'"), R.id.title, "field 'mTitleBar'");
    target.mFifteenIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fifteen_iv, "field 'mFifteenIv'"), R.id.fifteen_iv, "field 'mFifteenIv'");
    target.mThirtyIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.thirty_iv, "field 'mThirtyIv'"), R.id.thirty_iv, "field 'mThirtyIv'");
    target.mFortyFiveIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.forty_five_iv, "field 'mFortyFiveIv'"), R.id.forty_five_iv, "field 'mFortyFiveIv'");
    target.mSixtyIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.sixty_iv, "field 'mSixtyIv'"), R.id.sixty_iv, "field 'mSixtyIv'");
    target.mCustomIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.custom_iv, "field 'mCustomIv'"), R.id.custom_iv, "field 'mCustomIv'");
    // The custom row only gets a click listener and has no field, so the activity cannot reach
    // this view directly.
    view = (View) finder.findRequiredView(source, R.id.custom_layout, "method 'onClick'");
    view.setOnClickListener(new SystemDelayTimeActivity$$ViewBinder$5(this, target));
  }
}
