/*
 * Connects the user-code screen's views to the activity's fields by id and wires the clear button
 * to the activity's onClick. Each lookup fails with an error naming the quoted field if the view
 * is absent or of a different type. Because the view variable is reused, the listener is attached
 * right after the clear button's lookup and before the next reassignment.
 */
package com.hikvision.hikconnect.pyronix;

import android.view.View;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class ModifyPyronixUserCode$$ViewBinder<T extends ModifyPyronixUserCode> implements butterknife.ButterKnife.ViewBinder<T> {

    /**
     * Writes straight into package-visible fields of the target, so making any bound field private
     * would break these assignments.
     */
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = (com.videogo.widget.TitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.name_text, "field 'mNameText'");
        target.mNameText = (android.widget.EditText) finder.castView(view, R.id.name_text, "field 'mNameText'");
        view = finder.findRequiredView(source, R.id.name_del, "field 'mNameDel' and method 'onClick'");
        target.mNameDel = (android.widget.ImageButton) finder.castView(view, R.id.name_del, "field 'mNameDel'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        if (butterknife.ButterKnife.a != null) {
                            ButterKnifeLogger logger = butterknife.ButterKnife.a;
                        }
                        target.onClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.input_hint, "field 'mInputHint'");
        target.mInputHint = (android.widget.TextView) finder.castView(view, R.id.input_hint, "field 'mInputHint'");
    }

}
