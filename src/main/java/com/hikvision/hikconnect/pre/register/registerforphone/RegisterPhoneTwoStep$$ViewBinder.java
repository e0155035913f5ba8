/*
 * Copies views from the verify-code layout into fields of RegisterPhoneTwoStep for ButterKnife.
 * Each lookup uses findRequiredView, which fails on an id missing from the layout, and castView,
 * which fails when the widget type differs from the field. Renaming an id or changing a widget
 * class in either the layout or the activity therefore breaks binding when the screen starts.
 */
package com.hikvision.hikconnect.pre.register.registerforphone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class RegisterPhoneTwoStep$$ViewBinder<T extends RegisterPhoneTwoStep> implements ButterKnife.ViewBinder {

    @Override
    public final void bind(ButterKnife.Finder finder, Object source, Object inject) {
       // The target fields belong to the source object; the views themselves are looked up from
       // inject.
       RegisterPhoneTwoStep t = (RegisterPhoneTwoStep) source;
        t.backButton = (Button) finder.castView((View) finder.findRequiredView(inject, R.id.back_btn, "field 'backButton'"), R.id.back_btn, "field 'backButton'");
        t.inputPhoneTextView = (TextView) finder.castView((View) finder.findRequiredView(inject, R.id.register_begin_tip_tv, "field 'inputPhoneTextView'"), R.id.register_begin_tip_tv, "field 'inputPhoneTextView'");
        t.verifyCodeEditText = (EditText) finder.castView((View) finder.findRequiredView(inject, R.id.verify_code_et, "field 'verifyCodeEditText'"), R.id.verify_code_et, "field 'verifyCodeEditText'");
        t.delVerifyButton = (Button) finder.castView((View) finder.findRequiredView(inject, R.id.del_verify_bt, "field 'delVerifyButton'"), R.id.del_verify_bt, "field 'delVerifyButton'");
        t.verifyNextButton = (Button) finder.castView((View) finder.findRequiredView(inject, R.id.register_verify_next_btn, "field 'verifyNextButton'"), R.id.register_verify_next_btn, "field 'verifyNextButton'");
        t.regetVerifyCodeTextView = (TextView) finder.castView((View) finder.findRequiredView(inject, R.id.register_reget_verify_code_tv, "field 'regetVerifyCodeTextView'"), R.id.register_reget_verify_code_tv, "field 'regetVerifyCodeTextView'");
    }
}
