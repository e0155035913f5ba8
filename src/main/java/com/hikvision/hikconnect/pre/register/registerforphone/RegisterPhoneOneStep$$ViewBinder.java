/*
 * Binds the eight views of the phone registration screen into the activity's fields by id. Each
 * view is required: ButterKnife throws if the id is missing from the layout or the view cannot be
 * cast to the field's type. The quoted description names the field in that error.
 */
package com.hikvision.hikconnect.pre.register.registerforphone;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class RegisterPhoneOneStep$$ViewBinder<T extends RegisterPhoneOneStep> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        // Reached through ButterKnife.bind(this) in onCreate after setContentView, so the views
        // already exist.
        RegisterPhoneOneStep step = (RegisterPhoneOneStep) target;
        Object view = finder.findRequiredView(source, R.id.back_btn, "field 'backButton'");
        step.backButton = (Button) finder.castView((View) view, R.id.back_btn, "field 'backButton'");
        view = finder.findRequiredView(source, R.id.tel_no_et, "field 'mPhoneEt'");
        step.mPhoneEt = (EditText) finder.castView((View) view, R.id.tel_no_et, "field 'mPhoneEt'");
        view = finder.findRequiredView(source, R.id.del_phone_bt, "field 'delPhoneButton'");
        step.delPhoneButton = (Button) finder.castView((View) view, R.id.del_phone_bt, "field 'delPhoneButton'");
        view = finder.findRequiredView(source, R.id.register_verify_btn, "field 'verifyButton'");
        step.verifyButton = (Button) finder.castView((View) view, R.id.register_verify_btn, "field 'verifyButton'");
        view = finder.findRequiredView(source, R.id.agree_deal_cb, "field 'agreeCheckBox'");
        step.agreeCheckBox = (CheckBox) finder.castView((View) view, R.id.agree_deal_cb, "field 'agreeCheckBox'");
        view = finder.findRequiredView(source, R.id.view_deal, "field 'dealTextView'");
        step.dealTextView = (TextView) finder.castView((View) view, R.id.view_deal, "field 'dealTextView'");
        view = finder.findRequiredView(source, R.id.tel_code_et, "field 'mCodeEt'");
        step.mCodeEt = (EditText) finder.castView((View) view, R.id.tel_code_et, "field 'mCodeEt'");
        // tel_code_btn is bound as a TextView, which is enough for the click listener set in
        // onCreate.
        view = finder.findRequiredView(source, R.id.tel_code_btn, "field 'mCodeBtn'");
        step.mCodeBtn = (TextView) finder.castView((View) view, R.id.tel_code_btn, "field 'mCodeBtn'");
    }

}
