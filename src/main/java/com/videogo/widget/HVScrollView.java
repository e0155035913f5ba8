package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame whose content may be larger than itself in both directions; a drag on it scrolls the
 * content, within the content's bounds. Touches its children handle themselves do not scroll.
 */
public class HVScrollView extends FrameLayout {

    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public HVScrollView(Context context) {
        this(context, null);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - event.getX();
                float dy = lastY - event.getY();
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    scrollWithin((int) dx, (int) dy);
                    lastX -= (int) dx;
                    lastY -= (int) dy;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollWithin(int dx, int dy) {
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            contentWidth = Math.max(contentWidth, child.getRight());
            contentHeight = Math.max(contentHeight, child.getBottom());
        }
        int maxX = Math.max(0, contentWidth - getWidth());
        int maxY = Math.max(0, contentHeight - getHeight());
        int x = Math.max(0, Math.min(maxX, getScrollX() + dx));
        int y = Math.max(0, Math.min(maxY, getScrollY() + dy));
        scrollTo(x, y);
    }
}
