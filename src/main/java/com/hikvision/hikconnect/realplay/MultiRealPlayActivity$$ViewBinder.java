/*
 * Copies the two views marked with bind annotations on the activity into its fields, looking each
 * one up by resource id in the given source. A missing view makes the required lookup fail, and
 * the error names the field.
 */
package com.hikvision.hikconnect.realplay;

import android.view.View;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class MultiRealPlayActivity$$ViewBinder<T extends MultiRealPlayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mHistoryView = (View) finder.findRequiredView(source, R.id.history_layout, "field 'mHistoryView'");
        target.mRealplayOperatorBar = (View) finder.findRequiredView(source, R.id.realplay_operate_bar, "field 'mRealplayOperatorBar'");
    }
}
