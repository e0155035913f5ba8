/*
 * Wires the guest settings screen's views into a GuestSettingActivity. bind looks up each view by
 * resource id through the ButterKnife Finder, casts it to the field's type and stores it on the
 * target. Four views (the more text, the user-count row, the binding button and the settings row)
 * also get a DebouncingOnClickListener subclass. Each of these forwards the click to the target's
 * single onClick(View), which branches on the view id. Every lookup is required, so a layout
 * lacking one of these ids fails inside the finder instead of leaving a null field.
 */
package com.hikvision.hikconnect.devicemgt.guest;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

/**
 * T is bounded by GuestSettingActivity, so the same binder serves that activity or any subclass.
 * It only reaches the target through its package-visible fields and its onClick method.
 */
public class GuestSettingActivity$$ViewBinder<T extends GuestSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public final void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each field assignment pairs findRequiredView with castView. The description string is
        // what the finder reports if the view is absent or has the wrong type.
        target.titleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
        target.ivTerminalPic = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_terminal_pic, "field 'ivTerminalPic'"), R.id.iv_terminal_pic, "field 'ivTerminalPic'");
        target.ivRightMore = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_right_more, "field 'ivRightMore'"), R.id.iv_right_more, "field 'ivRightMore'");
        // For clickable views, the located View is kept in a local so the same instance is both
        // stored in the field and given its listener, without a second lookup.
        View view = (View) finder.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onClick'");
        target.tvMore = (TextView) finder.castView(view, R.id.tv_more, "field 'tvMore'");
        view.setOnClickListener(new TvMoreClickListener(this, target));
        target.tvTerminalName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_terminal_name, "field 'tvTerminalName'"), R.id.tv_terminal_name, "field 'tvTerminalName'");
        target.tvTerminalUseMount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_terminal_use_mount, "field 'tvTerminalUseMount'"), R.id.tv_terminal_use_mount, "field 'tvTerminalUseMount'");
        view = (View) finder.findRequiredView(source, R.id.rl_terminal_use_mount, "field 'rlTerminalUseMount' and method 'onClick'");
        target.rlTerminalUseMount = (RelativeLayout) finder.castView(view, R.id.rl_terminal_use_mount, "field 'rlTerminalUseMount'");
        view.setOnClickListener(new RlTerminalUseMountClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.btn_binding, "field 'btnBinding' and method 'onClick'");
        target.btnBinding = (Button) finder.castView(view, R.id.btn_binding, "field 'btnBinding'");
        view.setOnClickListener(new BtnBindingClickListener(this, target));
        target.tv_offLine_hint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_offLine_hint, "field 'tv_offLine_hint'"), R.id.tv_offLine_hint, "field 'tv_offLine_hint'");
        target.tv_bound_hint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_bound_hint, "field 'tv_bound_hint'"), R.id.tv_bound_hint, "field 'tv_bound_hint'");
        // view_line needs no cast because its field is already a plain View. After it, the
        // settings row is looked up only to attach a listener, since the activity keeps no field
        // for it.
        target.view_line = (View) finder.findRequiredView(source, R.id.view_line, "field 'view_line'");
        ((View) finder.findRequiredView(source, R.id.rl_terminal_setting, "method 'onClick'")).setOnClickListener(new RlTerminalSettingClickListener(this, target));
    }

    /**
     * The DebouncingOnClickListener base calls doClick instead of onClick. This subclass only
     * keeps the target it was given at bind time.
     */
    static final class TvMoreClickListener extends DebouncingOnClickListener {
        final /* synthetic */ GuestSettingActivity$$ViewBinder this$0;
        final /* synthetic */ GuestSettingActivity val$target;

        TvMoreClickListener(GuestSettingActivity$$ViewBinder this$0, GuestSettingActivity guestSettingActivity) {
            this.this$0 = this$0;
            this.val$target = guestSettingActivity;
        }

        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            // All four listeners call the same target method, and the activity tells them apart by
            // view.getId(). So the view passed on has to be the one that was clicked.
            this.val$target.onClick(view);
        }
    }

    /**
     * Same forwarding as TvMoreClickListener, created for the user-count row.
     */
    static final class RlTerminalUseMountClickListener extends DebouncingOnClickListener {
        final /* synthetic */ GuestSettingActivity$$ViewBinder this$0;
        final /* synthetic */ GuestSettingActivity val$target;

        RlTerminalUseMountClickListener(GuestSettingActivity$$ViewBinder this$0, GuestSettingActivity guestSettingActivity) {
            this.this$0 = this$0;
            this.val$target = guestSettingActivity;
        }

        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            // Leads to the activity's rl_terminal_use_mount branch, which opens the binding detail
            // screen for this device.
            this.val$target.onClick(view);
        }
    }

    /**
     * Same forwarding, created for the binding button.
     */
    static final class BtnBindingClickListener extends DebouncingOnClickListener {
        final /* synthetic */ GuestSettingActivity$$ViewBinder this$0;
        final /* synthetic */ GuestSettingActivity val$target;

        BtnBindingClickListener(GuestSettingActivity$$ViewBinder this$0, GuestSettingActivity guestSettingActivity) {
            this.this$0 = this$0;
            this.val$target = guestSettingActivity;
        }

        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            // Leads to the activity's btn_binding branch, which stores the login preferences and
            // hands over to the login flow.
            this.val$target.onClick(view);
        }
    }

    /**
     * Same forwarding, attached to the settings row, which has no bound field on the target.
     */
    static final class RlTerminalSettingClickListener extends DebouncingOnClickListener {
        final /* synthetic */ GuestSettingActivity$$ViewBinder this$0;
        final /* synthetic */ GuestSettingActivity val$target;

        RlTerminalSettingClickListener(GuestSettingActivity$$ViewBinder this$0, GuestSettingActivity guestSettingActivity) {
            this.this$0 = this$0;
            this.val$target = guestSettingActivity;
        }

        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.val$target.onClick(view);
        }
    }
}
