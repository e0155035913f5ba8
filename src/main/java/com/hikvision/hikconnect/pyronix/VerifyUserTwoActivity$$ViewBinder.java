/*
 * Binds the title bar, hint text and input field of VerifyUserTwoActivity from the given view tree
 * by id. Each view is cast to its field's type and stored on the target, so binding must follow
 * setContentView.
 */
package com.hikvision.hikconnect.pyronix;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

public class VerifyUserTwoActivity$$ViewBinder<T extends VerifyUserTwoActivity> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        VerifyUserTwoActivity verifyUserTwoActivity = (VerifyUserTwoActivity) target;
        verifyUserTwoActivity.mTitleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        verifyUserTwoActivity.mTvHint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hint, "field 'mTvHint'"), R.id.tv_hint, "field 'mTvHint'");
        // The ids are the same three that VerifyUserOneActivity binds, since both screens inflate
        // add_pyro_activity; a missing id or a wrong view class makes bind fail with the quoted
        // field name.
        verifyUserTwoActivity.mNameText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.name_text, "field 'mNameText'"), R.id.name_text, "field 'mNameText'");
    }
}
