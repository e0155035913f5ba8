/*
 * Connects the views of the delay-time screen to the fields and click handler of
 * SystemDelayTimeActivity. bind looks up each required view by id in the source, casts it to the
 * field's type and stores it on the target. Four quick-choice rows and the custom row also get a
 * click listener. Each of the five listener classes forwards its click to the same target.onClick,
 * which then picks the action by view id. bind must run after the layout is set, since every
 * lookup needs the view to exist already.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

/**
 * Generic over subclasses of the activity, so the same binder also fills in fields for a subtype;
 * ButterKnife.bind(this) in the activity's onCreate ends up calling bind here.
 */
public class SystemDelayTimeActivity$$ViewBinder<T extends SystemDelayTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public final void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each view that needs both a field and a listener, so the cast view
    // and the listener target are the same object.
    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = (View) finder.findRequiredView(source, R.id.fifteen_layout, "field 'mFifteenLayout' and method 'onClick'");
    // castView fails with the same kind of described error if the view is not a GroupLayout, so a
    // layout change that alters the view's type shows up at bind time.
    target.mFifteenLayout = (GroupLayout) finder.castView(view, R.id.fifteen_layout, "field 'mFifteenLayout'");
    // The listener keeps the target itself, so clicks go to this activity instance even after bind
    // returns.
    view.setOnClickListener(new FifteenLayoutClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.thirty_layout, "field 'mThirtyLayout' and method 'onClick'");
    target.mThirtyLayout = (GroupLayout) finder.castView(view, R.id.thirty_layout, "field 'mThirtyLayout'");
    view.setOnClickListener(new ThirtyLayoutClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.forty_five_layout, "field 'mFortyFiveLayout' and method 'onClick'");
    target.mFortyFiveLayout = (GroupLayout) finder.castView(view, R.id.forty_five_layout, "field 'mFortyFiveLayout'");
    view.setOnClickListener(new FortyFiveLayoutClickListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.sixty_layout, "field 'mSixtyLayout' and method 'onClick'");
    target.mSixtyLayout = (GroupLayout) finder.castView(view, R.id.sixty_layout, "field 'mSixtyLayout'");
    view.setOnClickListener(new SixtyLayoutClickListener(this, target));
    // These views are only assigned to fields and get no listener; the activity changes their
    // visibility and text itself.
    target.mCustomTimeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.custom_time_tv, "field 'mCustomTimeTv'"), R.id.custom_time_tv, "field 'mCustomTimeTv'");
    target.mTitleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitleBar'"), R.id.title, "field 'mTitleBar'");
    target.mFifteenIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fifteen_iv, "field 'mFifteenIv'"), R.id.fifteen_iv, "field 'mFifteenIv'");
    target.mThirtyIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.thirty_iv, "field 'mThirtyIv'"), R.id.thirty_iv, "field 'mThirtyIv'");
    target.mFortyFiveIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.forty_five_iv, "field 'mFortyFiveIv'"), R.id.forty_five_iv, "field 'mFortyFiveIv'");
    target.mSixtyIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.sixty_iv, "field 'mSixtyIv'"), R.id.sixty_iv, "field 'mSixtyIv'");
    target.mCustomIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.custom_iv, "field 'mCustomIv'"), R.id.custom_iv, "field 'mCustomIv'");
    // The custom row has no field on the target, only a click handler, so its view is looked up
    // just to attach the listener.
    view = (View) finder.findRequiredView(source, R.id.custom_layout, "method 'onClick'");
    view.setOnClickListener(new CustomLayoutClickListener(this, target));
  }

  /**
   * DebouncingOnClickListener drops quick repeat clicks and calls doClick for the accepted ones;
   * the four other listener classes below differ only in which row they are attached to.
   */
  static final class FifteenLayoutClickListener extends DebouncingOnClickListener {
    /**
     * Binder that created the listener; doClick does not read it.
     */
    final /* synthetic */ SystemDelayTimeActivity$$ViewBinder this$0;
    /**
     * Activity whose onClick receives the forwarded click.
     */
    final /* synthetic */ SystemDelayTimeActivity val$target;

    FifteenLayoutClickListener(SystemDelayTimeActivity$$ViewBinder this$0, SystemDelayTimeActivity val$target) {
      this.this$0 = this$0;
      this.val$target = val$target;
    }

    @Override
    public final void doClick(View view) {
      if (ButterKnife.a != null) {
        ButterKnifeLogger logger = ButterKnife.a;
      }
      // Passes the clicked view on unchanged, so onClick can switch on its id to know which row
      // was tapped.
      val$target.onClick(view);
    }
  }

  static final class ThirtyLayoutClickListener extends DebouncingOnClickListener {
    final /* synthetic */ SystemDelayTimeActivity$$ViewBinder this$0;
    final /* synthetic */ SystemDelayTimeActivity val$target;

    ThirtyLayoutClickListener(SystemDelayTimeActivity$$ViewBinder this$0, SystemDelayTimeActivity val$target) {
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

  static final class FortyFiveLayoutClickListener extends DebouncingOnClickListener {
    final /* synthetic */ SystemDelayTimeActivity$$ViewBinder this$0;
    final /* synthetic */ SystemDelayTimeActivity val$target;

    FortyFiveLayoutClickListener(SystemDelayTimeActivity$$ViewBinder this$0, SystemDelayTimeActivity val$target) {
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

  static final class SixtyLayoutClickListener extends DebouncingOnClickListener {
    final /* synthetic */ SystemDelayTimeActivity$$ViewBinder this$0;
    final /* synthetic */ SystemDelayTimeActivity val$target;

    SixtyLayoutClickListener(SystemDelayTimeActivity$$ViewBinder this$0, SystemDelayTimeActivity val$target) {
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

  static final class CustomLayoutClickListener extends DebouncingOnClickListener {
    final /* synthetic */ SystemDelayTimeActivity$$ViewBinder this$0;
    final /* synthetic */ SystemDelayTimeActivity val$target;

    CustomLayoutClickListener(SystemDelayTimeActivity$$ViewBinder this$0, SystemDelayTimeActivity val$target) {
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
}
