/*
 * Wires AlarmHostDelayActivity's views when ButterKnife.bind runs on it. Each required view is
 * found in the inflated layout by id, cast to its field's type and stored in the activity's
 * package-visible field. The two delay rows also get click listeners that forward to the
 * activity's single onClick. The activity must set its content view first, because every lookup
 * here is required.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

public class AlarmHostDelayActivity$$ViewBinder<T extends AlarmHostDelayActivity> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(final ButterKnife.Finder finder, Object target, Object source) {
        final AlarmHostDelayActivity activity = (AlarmHostDelayActivity) target;
        // The description string names the field and method, and it appears in the exception
        // ButterKnife raises if the id is missing from the layout.
        View view1 = (View) finder.findRequiredView(source, R.id.enter_delay_layout, "field 'mEnterDelayLayout' and method 'onClick'");
        activity.mEnterDelayLayout = (GroupLayout) finder.castView(view1, R.id.enter_delay_layout, "field 'mEnterDelayLayout'");
        // DebouncingOnClickListener suppresses rapid repeated clicks; doClick passes the clicked
        // view to onClick, which branches on the view id.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if(ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                activity.onClick(v);
            }
        });
        // Same pattern for the exit-delay row, which shares the activity's single onClick.
        View view = (View) finder.findRequiredView(source, R.id.exit_delay_layout, "field 'mExitDelayLayout' and method 'onClick'");
        activity.mExitDelayLayout = (GroupLayout) finder.castView(view, R.id.exit_delay_layout, "field 'mExitDelayLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if(ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }

                activity.onClick(v);
            }
        });
        // The two value labels and the title bar are only bound, with no listeners.
        activity.mEnterDelayValueTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.enter_delay_value_tv, "field 'mEnterDelayValueTv'"), R.id.enter_delay_value_tv, "field 'mEnterDelayValueTv'");
        activity.mExitDelayValueTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.exit_delay_value_tv, "field 'mExitDelayValueTv'"), R.id.exit_delay_value_tv, "field 'mExitDelayValueTv'");
        activity.mTitleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
    }
}
