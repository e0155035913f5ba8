/*
 * Binds AddPyroTwoActivity's title bar, hint text and name field by id through ButterKnife's
 * Finder.
 */
package com.hikvision.hikconnect.pyronix;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

public class AddPyroTwoActivity$$ViewBinder<T extends AddPyroTwoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public final void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup throws with the quoted field description if the layout lacks the id, and
        // castView checks that the found view has the expected type.
        target.mTitleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar,
                "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        target.mTvHint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hint,
                "field 'mTvHint'"), R.id.tv_hint, "field 'mTvHint'");
        target.mNameText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.name_text,
                "field 'mNameText'"), R.id.name_text, "field 'mNameText'");
    }
}
