/*
 * Binds AlarmHostSettingActivity's views when ButterKnife.bind runs on it. Each required view is
 * looked up by id in the inflated layout, cast to its field's type and assigned to the activity's
 * package-visible field. Three views also receive DebouncingOnClickListeners that pass the click
 * to the activity's single onClick, which tells them apart by id: the voice prompt button, the
 * device info row and the refresh text. The device info row and the refresh text are clickable but
 * never stored, so the activity reaches them only through the clicked view.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

public class AlarmHostSettingActivity$$ViewBinder<T extends AlarmHostSettingActivity> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(final ButterKnife.Finder finder, Object target, Object source) {
        final AlarmHostSettingActivity activity = (AlarmHostSettingActivity) target;
        // The quoted description goes into the exception ButterKnife raises when an id is missing,
        // naming the field that could not be bound.
        activity.mTitleBar = (TitleBar)finder.castView((View)finder.findRequiredView(source, R.id.title_bar, "field \'mTitleBar\'"), R.id.title_bar, "field \'mTitleBar\'");
        activity.mDeviceImage = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.device_image, "field \'mDeviceImage\'"), R.id.device_image, "field \'mDeviceImage\'");
        activity.mAlarmhostName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.alarmhost_name, "field \'mAlarmhostName\'"), R.id.alarmhost_name, "field \'mAlarmhostName\'");
        // The voice button is both stored as a field and made clickable, so the description for
        // its lookup names both the field and the method.
        View view = (View)finder.findRequiredView(source, R.id.voice_prompt_btn, "field \'mVoicePromptBtn\' and method \'onClick\'");
        activity.mVoicePromptBtn = (Button)finder.castView(view, R.id.voice_prompt_btn, "field \'mVoicePromptBtn\'");
        // Rapid repeated clicks are suppressed before doClick forwards the view to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if(ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                activity.onClick(v);
            }
        });
        // The loading, failure, main-load and content layouts are switched between by
        // showLoadState; mNotOnlineLayout and mVoicePromptLayout are toggled in onCreate when the
        // device is offline.
        activity.mLoadingLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.loading_layout, "field \'mLoadingLayout\'"), R.id.loading_layout, "field \'mLoadingLayout\'");
        activity.mLoadingFailLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.loading_fail, "field \'mLoadingFailLayout\'"), R.id.loading_fail, "field \'mLoadingFailLayout\'");
        activity.mMainLoadLayout = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.main_load_layout, "field \'mMainLoadLayout\'"), R.id.main_load_layout, "field \'mMainLoadLayout\'");
        activity.mMainContentLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.main_content_layout, "field \'mMainContentLayout\'"), R.id.main_content_layout, "field \'mMainContentLayout\'");
        activity.mNotOnlineLayout = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.not_online_layout, "field \'mNotOnlineLayout\'"), R.id.not_online_layout, "field \'mNotOnlineLayout\'");
        activity.mVoicePromptLayout = (GroupLayout)finder.castView((View)finder.findRequiredView(source, R.id.voice_prompt_layout, "field \'mVoicePromptLayout\'"), R.id.voice_prompt_layout, "field \'mVoicePromptLayout\'");
        ((View)finder.findRequiredView(source, R.id.device_info_layout, "method \'onClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            // The device info row is bound only for its click, which opens the rename screen.
            @Override
            public final void doClick(View v) {
                if(ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }

                activity.onClick(v);
            }
        });
        ((View)finder.findRequiredView(source, R.id.refresh_loading_tv, "method \'onClick\'")).setOnClickListener(new DebouncingOnClickListener() {
            // The refresh text is likewise bound only for its click, which reloads the voice
            // state.
            @Override
            public final void doClick(View v) {
                if(ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }

                activity.onClick(v);
            }
        });
    }
}
