/*
 * Builds the footer once in the constructor as a centred row holding a small spinner and a hint
 * text. The pull-to-refresh view then calls the state methods to change what the row shows.
 * Pulling and releasing show the same "more" hint with the spinner gone, refreshing shows the
 * spinner and the loading text, and reset brings back the pulled look.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.hikconnect.R;

import unnamed.LoadingLayoutFactory;

/**
 * The "load more" layout at the end of a pull-to-refresh list: a hint while it is pulled, a
 * spinner with "loading" while more is loaded.
 */
public class PullToRefreshFooter extends LoadingLayoutFactory {

    public enum Style {
        NORMAL
    }

    private final ProgressBar progressBar;
    private final TextView hintText;

    public PullToRefreshFooter(Context context) {
        this(context, Style.NORMAL);
    }

    public PullToRefreshFooter(Context context, Style style) {
        super(context);
        // Converts 12 dp to pixels with the screen density, e.g. 12 × 2.0 = 24 px on a density-2
        // screen; the text gets half of it on its left as the gap after the spinner.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintText.setPadding(padding / 2, 0, 0, 0);
        content.addView(progressBar);
        content.addView(hintText);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Calling reset here gives the hint its text before the first pull; until then the
        // TextView has none.
        reset();
    }

    @Override
    public void pullToRefresh() {
        progressBar.setVisibility(View.GONE);
        hintText.setText(R.string.xlistview_header_hint_more);
    }

    @Override
    public void releaseToRefresh() {
        progressBar.setVisibility(View.GONE);
        hintText.setText(R.string.xlistview_header_hint_more);
    }

    @Override
    public void refreshing() {
        progressBar.setVisibility(View.VISIBLE);
        hintText.setText(R.string.xlistview_header_hint_loading);
    }

    @Override
    public void reset() {
        progressBar.setVisibility(View.GONE);
        hintText.setText(R.string.xlistview_header_hint_more);
    }
}
