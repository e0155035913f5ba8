/*
 * Binds ModifyPyronixName's title bar, name field, delete button and input hint by id, and routes
 * clicks on the delete button to the target's onClick.
 */
package com.hikvision.hikconnect.pyronix;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

public class ModifyPyronixName$$ViewBinder<T extends ModifyPyronixName> implements ButterKnife.ViewBinder<T> {
    @Override
    public final void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mTitleBar = (TitleBar) (finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'"));
        target.mNameText = (EditText) (finder.castView((View) finder.findRequiredView(source, R.id.name_text, "field 'mNameText'"), R.id.name_text, "field 'mNameText'"));
        // The delete button is looked up once and serves both as the mNameDel field and as the
        // click source, which is why the description names both.
        View view = (View) (finder.findRequiredView(source, R.id.name_del, "field 'mNameDel' and method 'onClick'"));
        target.mNameDel = (ImageButton) (finder.castView(view, R.id.name_del, "field 'mNameDel'"));
        // ButterKnife's debouncing listener drops further clicks until its next posted reset, so
        // rapid taps run doClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }

                // Calls ModifyPyronixName.onClick, which clears the name field.
                target.onClick();
            }
        });
        target.mInputHint = (TextView) (finder.castView((View) finder.findRequiredView(source, R.id.input_hint, "field 'mInputHint'"), R.id.input_hint, "field 'mInputHint'"));
    }
}
