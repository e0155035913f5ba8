package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller of a playback time bar. It tells its listener when the user starts
 * dragging the bar, each scroll position while the bar moves, and when the user lets go. The bar
 * does not fling, so the position at release is where playback goes.
 */
public class TimeBarHorizontalScrollView extends HorizontalScrollView {

    public interface TimeScrollBarScrollListener {
        void onTimeScrollBarScroll(int x);

        void onTimeScrollBarScrollStart();

        void onTimeScrollBarScrollStop();
    }

    private TimeScrollBarScrollListener listener;
    private boolean userScrolling;

    public TimeBarHorizontalScrollView(Context context) {
        super(context);
    }

    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeScrollBarScrollListener(TimeScrollBarScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!userScrolling) {
                    userScrolling = true;
                    if (listener != null) {
                        listener.onTimeScrollBarScrollStart();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean result = super.onTouchEvent(ev);
                if (userScrolling) {
                    userScrolling = false;
                    if (listener != null) {
                        listener.onTimeScrollBarScrollStop();
                    }
                }
                return result;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        // No fling: the bar stays where the finger left it.
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onTimeScrollBarScroll(l);
        }
    }
}
