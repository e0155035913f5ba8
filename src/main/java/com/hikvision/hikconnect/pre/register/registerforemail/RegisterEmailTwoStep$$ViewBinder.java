/*
 * Binds the six views of the email code screen into the activity's fields by id. Each lookup is
 * required, so ButterKnife throws if the layout lacks that id or the view has another type. The
 * quoted description names the field in that error.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class RegisterEmailTwoStep$$ViewBinder<T extends RegisterEmailTwoStep> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        // Reached through ButterKnife.bind(this) in onCreate, which runs after setContentView, so
        // the layout is already inflated.
        RegisterEmailTwoStep step = (RegisterEmailTwoStep) target;
        // The view with id phone_no_et is the one used as the code input, mSmsCodeEt.
        Object view = finder.findRequiredView(source, R.id.phone_no_et, "field 'mSmsCodeEt'");
        step.mSmsCodeEt = (EditText) finder.castView((View) view, R.id.phone_no_et, "field 'mSmsCodeEt'");
        view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancel'");
        step.mCancel = (Button) finder.castView((View) view, R.id.cancel_btn, "field 'mCancel'");
        view = finder.findRequiredView(source, R.id.previous_btn, "field 'mPreButton'");
        step.mPreButton = (Button) finder.castView((View) view, R.id.previous_btn, "field 'mPreButton'");
        view = finder.findRequiredView(source, R.id.next_btn, "field 'mNextButton'");
        step.mNextButton = (Button) finder.castView((View) view, R.id.next_btn, "field 'mNextButton'");
        view = finder.findRequiredView(source, R.id.sms_verify_tv, "field 'mCheckCode'");
        step.mCheckCode = (TextView) finder.castView((View) view, R.id.sms_verify_tv, "field 'mCheckCode'");
        view = finder.findRequiredView(source, R.id.register_tip, "field 'mTip'");
        step.mTip = (TextView) finder.castView((View) view, R.id.register_tip, "field 'mTip'");
    }

}
