/*
 * Copies each required view of ActivateActivity's layout into its matching field. For every field
 * it looks the view up in source by resource id through the finder, then casts it to that field's
 * widget type. ButterKnife.bind in ActivateActivity.onCreate runs this binder, so all these fields
 * are set before onCreate registers listeners on them.
 */
package com.hikvision.hikconnect.devicelist;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

/**
 * binds the views of ActivateActivity
 *
 * @see ButterKnife
 */
public class ActivateActivity$$ViewBinder<T extends ActivateActivity> implements ButterKnife.ViewBinder {

    /**
     * bind views
     *
     * @param finder finder
     * @param target the activity
     * @param source the source the views are looked up in
     */
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        // The view local is reused for each lookup. Each quoted field string names the field in
        // the error the finder raises when a view is missing or has the wrong type, so it must be
        // updated if the field is renamed.
        ActivateActivity activateActivity = (ActivateActivity) target;
        View view;

        // Intro layout shown at step 10, and its next button, which starts the slide over to step
        // 11.
        view = (View) finder.findRequiredView(source, R.id.ll_activate_before, "field 'mActivate_before_layout'");
        activateActivity.mActivate_before_layout = (LinearLayout) finder.castView(view, R.id.ll_activate_before, "field 'mActivate_before_layout'");
        view = (View) finder.findRequiredView(source, R.id.activateNext, "field 'mActivateNextBtn'");
        activateActivity.mActivateNextBtn = (Button) finder.castView(view, R.id.activateNext, "field 'mActivateNextBtn'");

        // Layout that becomes visible at step 11, only once the slide animation has ended.
        view = (View) finder.findRequiredView(source, R.id.activateing_layout, "field 'mActivating_layout'");
        activateActivity.mActivating_layout = (LinearLayout) finder.castView(view, R.id.activateing_layout, "field 'mActivating_layout'");

        // Activation password field and activate button; the field's watcher enables the button
        // from 8 characters.
        view = (View) finder.findRequiredView(source, R.id.passwordETV, "field 'mDevice_password_et'");
        activateActivity.mDevice_password_et = (EditText) finder.castView(view, R.id.passwordETV, "field 'mDevice_password_et'");
        view = (View) finder.findRequiredView(source, R.id.activateBtn, "field 'mActivateBtn'");
        activateActivity.mActivateBtn = (Button) finder.castView(view, R.id.activateBtn, "field 'mActivateBtn'");

        // Step 12 group: the agreement layout, the checkbox that enables openHCNextBtn, and the
        // terms link, where the surrounding view_deal_layout rather than the text view takes the
        // click.
        view = (View) finder.findRequiredView(source, R.id.ll_open_server_deal, "field 'mOpen_server_deal_layout'");
        activateActivity.mOpen_server_deal_layout = (LinearLayout) finder.castView(view, R.id.ll_open_server_deal, "field 'mOpen_server_deal_layout'");
        view = (View) finder.findRequiredView(source, R.id.agree_deal_cb, "field 'mAgreeDealCb'");
        activateActivity.mAgreeDealCb = (CheckBox) finder.castView(view, R.id.agree_deal_cb, "field 'mAgreeDealCb'");
        view = (View) finder.findRequiredView(source, R.id.service_ll, "field 'mServiceLayout'");
        activateActivity.mServiceLayout = (LinearLayout) finder.castView(view, R.id.service_ll, "field 'mServiceLayout'");
        view = (View) finder.findRequiredView(source, R.id.view_deal, "field 'mTvDeal'");
        activateActivity.mTvDeal = (TextView) finder.castView(view, R.id.view_deal, "field 'mTvDeal'");
        view = (View) finder.findRequiredView(source, R.id.view_deal_layout, "field 'mView_deal_layout'");
        activateActivity.mView_deal_layout = (LinearLayout) finder.castView(view, R.id.view_deal_layout, "field 'mView_deal_layout'");
        view = (View) finder.findRequiredView(source, R.id.openHCNextBtn, "field 'mOpenHCNextBtn'");
        activateActivity.mOpenHCNextBtn = (Button) finder.castView(view, R.id.openHCNextBtn, "field 'mOpenHCNextBtn'");

        // Layout shown at step 13, where the device password is checked again.
        view = (View) finder.findRequiredView(source, R.id.verify_device_pwd_layout, "field 'mVerify_device_pwd_layout'");
        activateActivity.mVerify_device_pwd_layout = (LinearLayout) finder.castView(view, R.id.verify_device_pwd_layout, "field 'mVerify_device_pwd_layout'");

        // The id et_openHCServer feeds the verify-password field; both calls must use the same id
        // as the layout.
        view = (View) finder.findRequiredView(source, R.id.et_openHCServer, "field 'mVerifyDevicePwdEt'");
        activateActivity.mVerifyDevicePwdEt = (EditText) finder.castView(view, R.id.et_openHCServer, "field 'mVerifyDevicePwdEt'");
        view = (View) finder.findRequiredView(source, R.id.device_pwd_verify_Btn, "field 'mDevicePwdVerifyBtn'");
        activateActivity.mDevicePwdVerifyBtn = (Button) finder.castView(view, R.id.device_pwd_verify_Btn, "field 'mDevicePwdVerifyBtn'");

        // Layout shown at step 14 for the video encryption password.
        view = (View) finder.findRequiredView(source, R.id.ll_set_video_password, "field 'mSettingVideoPwd'");
        activateActivity.mSettingVideoPwd = (LinearLayout) finder.castView(view, R.id.ll_set_video_password, "field 'mSettingVideoPwd'");

        // Video password field, whose watcher enables the set button bound next from 6 characters.
        view = (View) finder.findRequiredView(source, R.id.et_video_encryption_password, "field 'mVideoEncryptionPwdEt'");
        activateActivity.mVideoEncryptionPwdEt = (EditText) finder.castView(view, R.id.et_video_encryption_password, "field 'mVideoEncryptionPwdEt'");

        view = (View) finder.findRequiredView(source, R.id.setVideoEncryptionPwdBtn, "field 'mSettingVideoEncryptionBtn'");
        activateActivity.mSettingVideoEncryptionBtn = (Button) finder.castView(view, R.id.setVideoEncryptionPwdBtn, "field 'mSettingVideoEncryptionBtn'");

    }
}
