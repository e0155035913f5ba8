/*
 * Copies views from the set-password layout into fields of RegisterPhoneThreeStep for ButterKnife.
 * Each of the six lookups goes through findRequiredView, which fails when the id is absent from
 * the layout. It then goes through castView, which fails when the view is not the field's widget
 * type. Layout ids and field types must therefore stay in step with the activity.
 */
package com.hikvision.hikconnect.pre.register.registerforphone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class RegisterPhoneThreeStep$$ViewBinder<T extends RegisterPhoneThreeStep> implements ButterKnife.ViewBinder {

    @Override
    public final void bind(ButterKnife.Finder finder, Object source, Object inject) {
       // Fields are written on the object given as source, while every view lookup goes through
       // inject.
       RegisterPhoneThreeStep t = (RegisterPhoneThreeStep) source;
        t.mCancelBtn = (Button) finder.castView((View) finder.findRequiredView(inject, R.id.cancel_btn, "field 'mCancelBtn'"), R.id.cancel_btn, "field 'mCancelBtn'");
        t.mUserName = (EditText) finder.castView((View) finder.findRequiredView(inject, R.id.username_et, "field 'mUserName'"), R.id.username_et, "field 'mUserName'");
        t.mPwd = (EditText) finder.castView((View) finder.findRequiredView(inject, R.id.password_et, "field 'mPwd'"), R.id.password_et, "field 'mPwd'");
        t.mRePwd = (EditText) finder.castView((View) finder.findRequiredView(inject, R.id.confirmpsw_et, "field 'mRePwd'"), R.id.confirmpsw_et, "field 'mRePwd'");
        t.mAreaId = (TextView) finder.castView((View) finder.findRequiredView(inject, R.id.area_edit, "field 'mAreaId'"), R.id.area_edit, "field 'mAreaId'");
        t.mComplete = (Button) finder.castView((View) finder.findRequiredView(inject, R.id.complete_btn, "field 'mComplete'"), R.id.complete_btn, "field 'mComplete'");
    }
}
