/*
 * Wires the history screen's layout views into the fields of a PyroHistoryActivity after its
 * content view is set. Each view is looked up by id as required, so a layout without it makes
 * binding fail with a message naming the field, and the view is then cast to the field's type. The
 * refresh text view is both stored and given a click listener that calls the activity's onClick,
 * which restarts loading.
 */
package com.hikvision.hikconnect.pyronix;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class PyroHistoryActivity$$ViewBinder<T extends PyroHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTitleBar = finder.castView(finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        target.mHistoryLv = finder.castView(finder.findRequiredView(source, R.id.history_lv, "field 'mHistoryLv'"), R.id.history_lv, "field 'mHistoryLv'");
        target.mLoadingLayout = finder.castView(finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'"), R.id.loading_layout, "field 'mLoadingLayout'");
        View view;
        // One lookup serves both the field and the click handler, so its error text names both.
        view = finder.findRequiredView(source, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
        target.mRefreshLoadingTv = finder.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'");
        // The debouncing listener keeps rapid repeated taps from each starting a new history
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick();
            }
        });
        target.mLoadingFailLayout = finder.castView(finder.findRequiredView(source, R.id.loading_fail, "field 'mLoadingFailLayout'"), R.id.loading_fail, "field 'mLoadingFailLayout'");
        target.mMainLoadLayout = finder.castView(finder.findRequiredView(source, R.id.main_load_layout, "field 'mMainLoadLayout'"), R.id.main_load_layout, "field 'mMainLoadLayout'");
        target.mMainLayout = finder.castView(finder.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'"), R.id.main_layout, "field 'mMainLayout'");
        target.mNoHistoryLayout = finder.castView(finder.findRequiredView(source, R.id.no_history_layout, "field 'mNoHistoryLayout'"), R.id.no_history_layout, "field 'mNoHistoryLayout'");
    }
}
