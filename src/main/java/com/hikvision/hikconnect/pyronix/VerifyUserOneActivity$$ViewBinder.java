/*
 * Binds the three views VerifyUserOneActivity marks with @Bind from the view tree given as source.
 * Each id is looked up, cast to the field's type and stored on the target activity, so
 * ButterKnife.bind has to run after setContentView has inflated the layout.
 */
package com.hikvision.hikconnect.pyronix;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

public class VerifyUserOneActivity$$ViewBinder<T extends VerifyUserOneActivity> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        VerifyUserOneActivity verifyUserOneActivity = (VerifyUserOneActivity) target;
        // findRequiredView fails with the quoted field name when the id is absent, and castView
        // checks the view's class. A layout that drops or retypes title_bar, tv_hint or name_text
        // therefore fails here at bind time rather than later on first use.
        verifyUserOneActivity.mTitleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        verifyUserOneActivity.mTvHint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hint, "field 'mTvHint'"), R.id.tv_hint, "field 'mTvHint'");
        verifyUserOneActivity.mNameText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.name_text, "field 'mNameText'"), R.id.name_text, "field 'mNameText'");
    }
}
