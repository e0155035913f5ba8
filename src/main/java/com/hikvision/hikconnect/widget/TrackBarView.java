/*
 * Draws a track with its part up to the current site filled in, eleven dots for sites 0 to 10, and
 * a thumb on the current site. Touches map x to the nearest site. currentSite is the position.
 * siteAtDown remembers the site at touch-down, so that lifting the finger reports a change and a
 * cancel restores the old site. All moves go through setCurrentSite, which clamps the value and
 * redraws.
 */
package com.hikvision.hikconnect.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal track with evenly spaced sites 0..10 and a thumb on one of them. Dragging or
 * tapping moves the thumb to the nearest site; the listener hears the site when the finger lifts
 * on a site other than the one it started from.
 */
public class TrackBarView extends View {

    public interface OnGetSiteClickListener {
        void onSiteChanged(int site);
    }

    /**
     * Eleven sites, 0 to 10, dividing the track into ten equal gaps.
     */
    private static final int MAX_SITE = 10;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int currentSite = 0;
    /**
     * Compared on ACTION_UP to decide whether to notify, and restored on ACTION_CANCEL.
     */
    private int siteAtDown = 0;
    private OnGetSiteClickListener listener;

    public TrackBarView(Context context) {
        this(context, null);
    }

    public TrackBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        activePaint.setColor(0xff1e88e5);
        activePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(0xff1e88e5);
    }

    public void setOnGetSiteClickListener(OnGetSiteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb without telling the listener. Values outside 0..10 are clamped.
     */
    public void setCurrentSite(int site) {
        currentSite = Math.max(0, Math.min(MAX_SITE, site));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 32 dp plus vertical padding, which resolveSize fits to the parent's limit.
        int height = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float thumbRadius() {
        return 8 * density;
    }

    /**
     * The track is inset by the thumb radius, so a thumb on site 0 or 10 still fits inside the
     * view.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius();
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float siteX(int site) {
        // With left 20 and right 220, site 3 sits at 20 + 200 * 3 / 10 = 80.
        return left() + (right() - left()) * site / MAX_SITE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The vertical middle of the area inside the padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
        canvas.drawLine(left(), y, right(), y, trackPaint);
        canvas.drawLine(left(), y, siteX(currentSite), y, activePaint);
        for (int site = 0; site <= MAX_SITE; site++) {
            // Dots up to and including the current site take the active colour.
            canvas.drawCircle(siteX(site), y, 2 * density, site <= currentSite ? activePaint : trackPaint);
        }
        canvas.drawCircle(siteX(currentSite), y, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                siteAtDown = currentSite;
                // Stops the parent from taking over the gesture while the finger drags along the
                // track.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX());
                // A tap or drag that ends on the starting site calls no listener.
                if (currentSite != siteAtDown && listener != null) {
                    listener.onSiteChanged(currentSite);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Goes back to the starting site without notifying the listener.
                setCurrentSite(siteAtDown);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float span = right() - left();
        // Rounds to the nearest site: with left 20 and span 200, x = 95 gives 0.375 * 10 = 3.75,
        // so site 4. An x outside the track gives a value below 0 or above 10, which
        // setCurrentSite clamps. A span of zero or less, as before layout, gives site 0.
        int site = span <= 0 ? 0 : Math.round((x - left()) / span * MAX_SITE);
        setCurrentSite(site);
    }
}
