/*
 * Wires RegisterEmailOneStep's six view fields to views in its inflated layout when
 * ButterKnife.bind runs on the activity. Each view is looked up by its resource id, cast to the
 * field's declared type and written straight into the field, so those fields must not be private.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class RegisterEmailOneStep$$ViewBinder<T extends RegisterEmailOneStep> implements ButterKnife.ViewBinder<T> {
  @Override public final void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from the layout, so
    // a missing view fails at bind time rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel_btn, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.phone_no_tv, "field 'mRegisterManner'");
    target.mRegisterManner = finder.castView(view, R.id.phone_no_tv, "field 'mRegisterManner'");
    view = finder.findRequiredView(source, R.id.register_tv, "field 'mRegisterTitle'");
    target.mRegisterTitle = finder.castView(view, R.id.register_tv, "field 'mRegisterTitle'");
    view = finder.findRequiredView(source, R.id.phone_no_et, "field 'mPhoneEt'");
    target.mPhoneEt = finder.castView(view, R.id.phone_no_et, "field 'mPhoneEt'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'mNextButton'");
    target.mNextButton = finder.castView(view, R.id.next_btn, "field 'mNextButton'");
    view = finder.findRequiredView(source, R.id.previous_btn, "field 'mPreButton'");
    target.mPreButton = finder.castView(view, R.id.previous_btn, "field 'mPreButton'");
  }
}
