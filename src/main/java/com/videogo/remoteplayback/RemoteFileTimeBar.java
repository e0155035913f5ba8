package com.videogo.remoteplayback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * The 24-hour scale of the timeline playback, inside a horizontal scroll view. The scale is
 * padded by half the screen on each side, so at any scroll position the time under the middle of
 * the screen is the one RemoteFileSearch gives for that position.
 */
public class RemoteFileTimeBar extends View {

    /** Width of one hour of the scale, in dp. */
    private static final float HOUR_WIDTH_DP = 60f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RemoteFileSearch fileSearch;

    /** Width of the 24 hours, without the padding. */
    private float viewWidth;

    public RemoteFileTimeBar(Context context) {
        this(context, null);
    }

    public RemoteFileTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        updateViewWidth();
    }

    public void setFileSearch(RemoteFileSearch fileSearch) {
        this.fileSearch = fileSearch;
        invalidate();
    }

    public float getViewWidth() {
        return viewWidth;
    }

    /**
     * Works the scale out again for the screen width of the current orientation.
     */
    public void updateViewWidth() {
        viewWidth = 24 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HOUR_WIDTH_DP,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int width = (int) viewWidth + screenWidth;
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float padding = getResources().getDisplayMetrics().widthPixels / 2f;
        float hourWidth = viewWidth / 24f;
        float height = getHeight();
        for (int hour = 0; hour <= 24; hour++) {
            float x = padding + hour * hourWidth;
            canvas.drawLine(x, height * 0.6f, x, height, linePaint);
            canvas.drawText(String.format(Locale.US, "%02d:00", hour), x, height * 0.45f, textPaint);
            if (hour < 24) {
                float half = x + hourWidth / 2f;
                canvas.drawLine(half, height * 0.8f, half, height, linePaint);
            }
        }
    }
}
