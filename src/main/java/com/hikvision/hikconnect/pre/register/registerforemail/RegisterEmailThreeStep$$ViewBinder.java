/*
 * Assigns RegisterEmailThreeStep's six bound views during ButterKnife.bind. Each view is looked up
 * in the layout by its id, cast to the field's type and written into the package-visible field.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class RegisterEmailThreeStep$$ViewBinder<T extends RegisterEmailThreeStep> implements ButterKnife.ViewBinder<T> {
  @Override public final void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
    target.mCancelBtn = finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.username_et, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mPwd'");
    target.mPwd = finder.castView(view, R.id.password_et, "field 'mPwd'");
    view = finder.findRequiredView(source, R.id.confirmpsw_et, "field 'mRePwd'");
    target.mRePwd = finder.castView(view, R.id.confirmpsw_et, "field 'mRePwd'");
    view = finder.findRequiredView(source, R.id.complete_btn, "field 'mComplete'");
    target.mComplete = finder.castView(view, R.id.complete_btn, "field 'mComplete'");
    // mAreaId is a TextView, so the area_edit view must be a TextView or a subclass of it, or
    // castView fails and names this field.
    view = finder.findRequiredView(source, R.id.area_edit, "field 'mAreaId'");
    target.mAreaId = finder.castView(view, R.id.area_edit, "field 'mAreaId'");
  }
}
