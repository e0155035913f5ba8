package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header stays pinned at the top while the section's rows scroll under it,
 * and is pushed up by the next section. The adapter tells the header state of a row and fills the
 * header for it.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /**
         * 0: no header; 1: header pinned at the top; 2: the row is the last of its section, so
         * the header is pushed up with it.
         */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View headerView, int position);
    }

    private PinnedHeaderAdapter headerAdapter;
    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (view != null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(generateDefaultLayoutParams());
            }
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        headerAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Shows the header for the row at the top of the list.
     */
    public void refreshPinnedHeader() {
        configureHeaderView(getFirstVisiblePosition());
        invalidate();
    }

    public void configureHeaderView(int position) {
        if (headerView == null || headerAdapter == null) {
            return;
        }
        switch (headerAdapter.getPinnedHeaderState(position)) {
            case 1:
                headerAdapter.configurePinnedHeader(headerView, position);
                if (headerView.getTop() != 0 || headerView.isLayoutRequested()) {
                    measureHeader();
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case 2:
                View firstView = getChildAt(0);
                int top = 0;
                if (firstView != null && firstView.getBottom() < headerHeight) {
                    top = firstView.getBottom() - headerHeight;
                }
                headerAdapter.configurePinnedHeader(headerView, position);
                if (headerView.getTop() != top || headerView.isLayoutRequested()) {
                    measureHeader();
                    headerView.layout(0, top, headerWidth, headerHeight + top);
                }
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
    }

    /** Measures the header again at the list's size, as its text has changed (9:00 to 10:00). */
    private void measureHeader() {
        measureChild(headerView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
