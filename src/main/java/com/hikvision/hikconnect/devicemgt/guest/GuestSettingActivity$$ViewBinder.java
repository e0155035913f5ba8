package com.hikvision.hikconnect.devicemgt.guest;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

public class GuestSettingActivity$$ViewBinder<T extends GuestSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public final void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws when the layout lacks the id. A missing view therefore fails
        // inside ButterKnife.bind in onCreate, not later as a null field.
        target.titleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
        target.ivTerminalPic = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_terminal_pic, "field 'ivTerminalPic'"), R.id.iv_terminal_pic, "field 'ivTerminalPic'");
        target.ivRightMore = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_right_more, "field 'ivRightMore'"), R.id.iv_right_more, "field 'ivRightMore'");
        // When a view is bound to both a field and onClick, one lookup serves both, and the error
        // text names both uses.
        View view = (View) finder.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onClick'");
        target.tvMore = (TextView) finder.castView(view, R.id.tv_more, "field 'tvMore'");
        view.setOnClickListener(new GuestSettingActivity$$ViewBinder$1(this, target));
        target.tvTerminalName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_terminal_name, "field 'tvTerminalName'"), R.id.tv_terminal_name, "field 'tvTerminalName'");
        target.tvTerminalUseMount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_terminal_use_mount, "field 'tvTerminalUseMount'"), R.id.tv_terminal_use_mount, "field 'tvTerminalUseMount'");
        view = (View) finder.findRequiredView(source, R.id.rl_terminal_use_mount, "field 'rlTerminalUseMount' and method 'onClick'");
        target.rlTerminalUseMount = (RelativeLayout) finder.castView(view, R.id.rl_terminal_use_mount, "field 'rlTerminalUseMount'");
        view.setOnClickListener(new GuestSettingActivity$$ViewBinder$2(this, target));
        view = (View) finder.findRequiredView(source, R.id.btn_binding, "field 'btnBinding' and method 'onClick'");
        target.btnBinding = (Button) finder.castView(view, R.id.btn_binding, "field 'btnBinding'");
        view.setOnClickListener(new GuestSettingActivity$$ViewBinder$3(this, target));
        target.tv_offLine_hint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_offLine_hint, "field 'tv_offLine_hint'"), R.id.tv_offLine_hint, "field 'tv_offLine_hint'");
        target.tv_bound_hint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_bound_hint, "field 'tv_bound_hint'"), R.id.tv_bound_hint, "field 'tv_bound_hint'");
        // The field type is plain View, so no cast is needed.
        target.view_line = (View) finder.findRequiredView(source, R.id.view_line, "field 'view_line'");
        ((View) finder.findRequiredView(source, R.id.rl_terminal_setting, "method 'onClick'")).setOnClickListener(new GuestSettingActivity$$ViewBinder$4(this, target));
    }
}
