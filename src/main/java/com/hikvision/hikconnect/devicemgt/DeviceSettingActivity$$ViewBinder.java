/*
 * Fills the activity's view fields that carry @Bind by looking up each required view ID in the
 * source through the finder and assigning the result to the target, casting where the field needs
 * a specific widget type. ButterKnife.bind(this) in the activity's onCreate reaches this binder,
 * so these nine fields are set before onCreate reads any of them.
 */
package com.hikvision.hikconnect.devicemgt;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.widget.GroupLayout;

/**
 * The type parameter lets the same binder serve the activity or any subclass of it, since it only
 * writes fields declared on DeviceSettingActivity.
 */
public class DeviceSettingActivity$$ViewBinder<T extends DeviceSettingActivity> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Every lookup uses findRequiredView, so a layout without one of these IDs makes binding
        // fail at once, naming the quoted field, instead of leaving a null field. The storage
        // notice goes in as a plain View; each of the other eight goes through castView to its
        // field's declared type.
        target.mStorageNoticeView = (View) finder.findRequiredView(source, R.id.storage_notice, "field 'mStorageNoticeView'");
        target.mStorageLayout = finder.castView((View) finder.findRequiredView(source, R.id.storage_layout, "field 'mStorageLayout'"), R.id.storage_layout, "field 'mStorageLayout'");
        target.mMicroLayout = finder.castView((View) finder.findRequiredView(source, R.id.micro_layout, "field 'mMicroLayout'"), R.id.micro_layout, "field 'mMicroLayout'");
        target.mLoudspeakLayout = finder.castView((View) finder.findRequiredView(source, R.id.loudspeak_layout, "field 'mLoudspeakLayout'"), R.id.loudspeak_layout, "field 'mLoudspeakLayout'");
        target.mDevicePortInfoLayout = finder.castView((View) finder.findRequiredView(source, R.id.devicePortInfoLayout, "field 'mDevicePortInfoLayout'"), R.id.devicePortInfoLayout, "field 'mDevicePortInfoLayout'");
        target.mVoicePromoteLoading = finder.castView((View) finder.findRequiredView(source, R.id.voice_promote_loading, "field 'mVoicePromoteLoading'"), R.id.voice_promote_loading, "field 'mVoicePromoteLoading'");
        target.mVoicePromoteTv = finder.castView((View) finder.findRequiredView(source, R.id.voice_promote_tv, "field 'mVoicePromoteTv'"), R.id.voice_promote_tv, "field 'mVoicePromoteTv'");
        target.mVoicePromoteLayout = finder.castView((View) finder.findRequiredView(source, R.id.voice_promote_layout, "field 'mVoicePromoteLayout'"), R.id.voice_promote_layout, "field 'mVoicePromoteLayout'");
        target.mNotSupportVoiceTv = finder.castView((View) finder.findRequiredView(source, R.id.not_support_voice_tv, "field 'mNotSupportVoiceTv'"), R.id.not_support_voice_tv, "field 'mNotSupportVoiceTv'");
    }

}
