/*
 * Builds the pull-to-refresh header in code as a centred row: a small spinner beside a column
 * holding the hint and the last-refresh time. The four state callbacks inherited from
 * LoadingLayoutFactory each set the spinner's visibility and the hint text. Only refreshing shows
 * the spinner. The time line keeps its space but stays invisible until setLastRefreshTime is first
 * called.
 */
package com.hikvision.hikconnect.widget;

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
 * The "pull to refresh" layout at the head of a pull-to-refresh list: a hint that follows the
 * pull, a spinner while refreshing, and the time of the last refresh under it.
 */
public class PullToRefreshHeader extends LoadingLayoutFactory {
    private final ProgressBar progressBar;
    private final TextView hintText;
    private final TextView lastTimeText;

    public PullToRefreshHeader(Context context) {
        super(context);
        // 12 dp in pixels, rounded; at density 2.0 this is 24 px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        // Half the padding, on the left only, separates the texts from the spinner.
        texts.setPadding(padding / 2, 0, 0, 0);
        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        lastTimeText = new TextView(context);
        lastTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // INVISIBLE rather than GONE, so the header keeps its height when the time first appears.
        lastTimeText.setVisibility(View.INVISIBLE);
        texts.addView(hintText);
        texts.addView(lastTimeText);
        content.addView(progressBar);
        content.addView(texts);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts in the idle state: spinner hidden and the normal hint shown.
        reset();
    }

    /**
     * Shown under the hint, after the "last refreshed" label.
     */
    public void setLastRefreshTime(String time) {
        // The time is appended straight after the label text with nothing in between, so the
        // caller passes it already formatted.
        lastTimeText.setText(getResources().getString(R.string.xlistview_header_last_time) + time);
        lastTimeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void pullToRefresh() {
        progressBar.setVisibility(View.GONE);
        hintText.setText(R.string.xlistview_header_hint_normal);
    }

    @Override
    public void releaseToRefresh() {
        progressBar.setVisibility(View.GONE);
        hintText.setText(R.string.xlistview_header_hint_ready);
    }

    @Override
    public void refreshing() {
        progressBar.setVisibility(View.VISIBLE);
        hintText.setText(R.string.xlistview_header_hint_loading);
    }

    @Override
    public void reset() {
        // Same state as pullToRefresh.
        progressBar.setVisibility(View.GONE);
        hintText.setText(R.string.xlistview_header_hint_normal);
    }
}
