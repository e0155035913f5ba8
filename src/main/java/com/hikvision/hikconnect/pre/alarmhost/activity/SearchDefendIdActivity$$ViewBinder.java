/*
 * Binds SearchDefendIdActivity's annotated fields and click handler. Each view is looked up from
 * the source, cast into the matching target field, and the search button's clicks are routed to
 * the target's onClick.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class SearchDefendIdActivity$$ViewBinder<T extends SearchDefendIdActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from the layout; the string names the field
        // for that error message.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn' and method 'onClick'");
        target.mSearchBtn = finder.castView(view, R.id.search_btn, "field 'mSearchBtn'");
        // The debouncing listener turns rapid repeated taps into a single doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger localLogger = ButterKnife.a;
                }
                // Passes the clicked view, so the target's switch on the view id selects the
                // action.
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.series_number_et, "field 'mSeriesNumberEt'");
        target.mSeriesNumberEt = finder.castView(view, R.id.series_number_et, "field 'mSeriesNumberEt'");
        view = finder.findRequiredView(source, R.id.input_number_layout, "field 'mInputNumberLayout'");
        target.mInputNumberLayout = finder.castView(view, R.id.input_number_layout, "field 'mInputNumberLayout'");
    }
}
