package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

public class DefendSettingActivity$$ViewBinder<T extends DefendSettingActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public final void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mTitleBar = (TitleBar) finder
                .castView(finder.findRequiredView(source, R.id.title, "field 'mTitleBar'"),
                        R.id.title, "field 'mTitleBar'");
        target.mDetectorType = finder.castView((View) finder
                .findRequiredView(source, R.id.detector_type, "field 'mDetectorType'"),
                R.id.detector_type, "field 'mDetectorType'");
        target.mEnterDelaytime = finder.castView((View) finder
                .findRequiredView(source, R.id.enter_delaytime, "field 'mEnterDelaytime'"),
                R.id.enter_delaytime, "field 'mEnterDelaytime'");
        // This view is both a field and a click target, so one lookup serves both. The same holds
        // for the exit delay layout and the bypass switch.
        View enterDelaytimeView = finder
                .findRequiredView(source, R.id.enter_delaytime_layout, "field " +
                        "'mEnterDelaytimeLayout' and method 'onClick'");
        target.mEnterDelaytimeLayout = (GroupLayout) finder.castView(enterDelaytimeView, R.id
                .enter_delaytime_layout, "field 'mEnterDelaytimeLayout'");
        // Each listener class forwards to the same onClick. Which one is used only decides the
        // view it sits on.
        enterDelaytimeView.setOnClickListener(new DefendSettingActivity$$ViewBinder$1(this, target));
        target.mExitDelaytime = finder.castView((View) finder
                .findRequiredView(source, R.id.exit_delaytime, "field 'mExitDelaytime'"),
                R.id.exit_delaytime, "field 'mExitDelaytime'");
        View exitDelaytimeView = finder
                .findRequiredView(source, R.id.exit_delaytime_layout, "field " +
                        "'mExitDelaytimeLayout' and method 'onClick'");
        target.mExitDelaytimeLayout = (GroupLayout) finder.castView(exitDelaytimeView, R.id
                .exit_delaytime_layout, "field 'mExitDelaytimeLayout'");
        exitDelaytimeView.setOnClickListener(new DefendSettingActivity$$ViewBinder$2(this, target));
        View bypassView = finder
                .findRequiredView(source, R.id.defend_bypass, "field 'mDefendBypass' and method " +
                        "'onClick'");
        target.mDefendBypass = finder.castView(bypassView, R.id.defend_bypass, "field " +
                "'mDefendBypass'");
        bypassView.setOnClickListener(new DefendSettingActivity$$ViewBinder$3(this, target));
        target.mDefendName = finder.castView((View) finder
                .findRequiredView(source, R.id.defend_name, "field 'mDefendName'"), R.id
                .defend_name, "field 'mDefendName'");
        target.mDefendType = finder.castView((View) finder
                .findRequiredView(source, R.id.defend_type, "field 'mDefendType'"), R.id
                .defend_type, "field 'mDefendType'");
        target.mIpcNameTv = finder.castView((View) finder
                .findRequiredView(source, R.id.ipc_name_tv, "field 'mIpcNameTv'"), R.id
                .ipc_name_tv, "field 'mIpcNameTv'");
        target.mLoadingLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'"), R
                .id.loading_layout, "field 'mLoadingLayout'");
        target.mLoadingFailLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.loading_fail, "field 'mLoadingFailLayout'"),
                R.id.loading_fail, "field 'mLoadingFailLayout'");
        target.mMainLoadLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.main_load_layout, "field 'mMainLoadLayout'"),
                R.id.main_load_layout, "field 'mMainLoadLayout'");
        target.mMainContentLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.main_content_layout,
                        "field 'mMainContentLayout'"), R.id
                .main_content_layout, "field 'mMainContentLayout'");
        // The bypass row is bound only to toggle its visibility. Its click target is the
        // defend_bypass switch inside it.
        target.mBypassLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.bypass_layout, "field 'mBypassLayout'"), R.id
                .bypass_layout, "field 'mBypassLayout'");
        // The views after this one are click targets only, with no field: zone type, detector
        // type, device info, retry and camera link.
        target.mDefendBypassLoading = finder.castView((View) finder
                .findRequiredView(source, R.id.defend_bypass_loading, "field " +
                        "'mDefendBypassLoading'"), R.id.defend_bypass_loading, "field " +
                "'mDefendBypassLoading'");
        ((View) finder.findRequiredView(source, R.id.defend_type_layout, "method 'onClick'"))
                .setOnClickListener(new DefendSettingActivity$$ViewBinder$4(this, target));
        ((View) finder.findRequiredView(source, R.id.detector_type_layout, "method 'onClick'"))
                .setOnClickListener(new DefendSettingActivity$$ViewBinder$5(this, target));
        ((View) finder.findRequiredView(source, R.id.device_info_layout, "method 'onClick'"))
                .setOnClickListener(new DefendSettingActivity$$ViewBinder$6(this, target));
        ((View) finder.findRequiredView(source, R.id.refresh_loading_tv, "method 'onClick'"))
                .setOnClickListener(new DefendSettingActivity$$ViewBinder$7(this, target));
        ((View) finder.findRequiredView(source, R.id.connect_ipc_layout, "method 'onClick'"))
                .setOnClickListener(new DefendSettingActivity$$ViewBinder$8(this, target));
    }
}
