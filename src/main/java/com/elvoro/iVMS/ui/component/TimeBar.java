/*
 * Draws a scrolling playback timeline with recording segments, hourly ticks labelled HH:00, and a
 * red centre cursor that marks currentTime. contentX maps a time to a content x, and onDraw shifts
 * everything so that currentTime lands at the middle of the view. Dragging moves currentTime the
 * opposite way to the finger. onTimeScrolled reports every step of the drag, and onTimePicked
 * receives the final time as a Calendar when the finger lifts or the gesture is cancelled. Callers
 * fill the public segments list in the same content coordinates.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.TimeSegment;

/**
 * 回放时间条：中间的竖线是当前时间，左右拖动选择时间；录像片段画在条上
 * <p>
 * Times map to "content" x as originX + hours since startTime * pixelsPerHour; the bar scrolls so
 * that the current time sits at the middle of the view.
 */
public class TimeBar extends View {

    /**
     * Milliseconds in one hour (60 * 60 * 1000), used to convert between time offsets and pixels.
     */
    private static final double MS_PER_HOUR = 3.6E06;

    public interface TimeBarCallback {
        /** 拖动结束时选中的时间 */
        void onTimePicked(Calendar calendar);

        /** 拖动中的时间（ms） */
        void onTimeScrolled(long time);
    }

    /** 时间轴的起点 */
    public final Calendar startTime = Calendar.getInstance();
    /** startTime 的内容坐标 */
    public float originX = 0;
    public float pixelsPerHour;
    public int barHeight;
    public int segmentHeight;
    /** 录像片段，坐标同 originX */
    public final List<TimeSegment> segments = new ArrayList<TimeSegment>();
    public boolean landscapeMode = false;
    /** 正在拖动 */
    public boolean dragging = false;

    private long currentTime;
    private boolean touchDown = false;
    private float lastX;
    private TimeBarCallback callback;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint segmentPaint = new Paint();
    private final Paint cursorPaint = new Paint();

    public TimeBar(Context context) {
        super(context);
        init(context);
    }

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // startTime is truncated to local midnight of today, so content x equal to originX means
        // 00:00 today unless a caller moves it.
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        currentTime = System.currentTimeMillis();
        // The default scale is 60dp per hour; callers may change the public field.
        pixelsPerHour = dip2px(context, 60);
        barHeight = dip2px(context, 50);
        segmentHeight = dip2px(context, 16);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(1);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(dip2px(context, 10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        segmentPaint.setColor(0xFF4C9FDF);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(dip2px(context, 2));
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTimeBarCallback(TimeBarCallback callback) {
        this.callback = callback;
    }

    public void setCurrentTime(Date date) {
        currentTime = date.getTime();
        invalidate();
    }

    /**
     * True while a finger is on the bar.
     */
    public boolean getTouchDownFlag() {
        return touchDown;
    }

    private float contentX(long time) {
        // Example: with originX 0 and 120 px per hour, a time 90 minutes after startTime maps to
        // 1.5 * 120 = 180.
        return originX + (float) ((time - startTime.getTimeInMillis()) / MS_PER_HOUR * pixelsPerHour);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The real height replaces barHeight, and segmentHeight is capped at half of it; for
        // example, h 40 with segmentHeight 48 gives 20.
        if (h > 0) {
            barHeight = h;
            segmentHeight = Math.min(segmentHeight, h / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec, and the height prefers 50dp but yields to an exact or
        // at-most height from the parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(dip2px(getContext(), 50), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // shift is the content x at the left edge; for example, if currentTime maps to 500 and the
        // width is 400, shift is 300 and currentTime draws at x 200.
        float shift = contentX(currentTime) - width / 2f;

        for (TimeSegment segment : segments) {
            // In each segment, startX is a content x and startY the top; columnIndex is used as
            // the width and rowIndex as the height.
            float left = segment.startX - shift;
            float right = left + segment.columnIndex;
            // Segments that lie wholly outside the view are skipped.
            if (right < 0 || left > width) {
                continue;
            }
            canvas.drawRect(left, segment.startY, right, segment.startY + segment.rowIndex, segmentPaint);
        }

        // hour marks across the visible range
        long firstHour = (long) Math.floor((shift - originX) / pixelsPerHour);
        // These are hour indices relative to startTime, covering the visible range plus one hour
        // past each edge. For example, with originX 0, 120 px per hour, shift 300 and width 400,
        // floor(2.5) = 2 and ceil(5.83) = 6 give hours 2 to 6.
        long lastHour = (long) Math.ceil((shift + width - originX) / pixelsPerHour);
        Calendar mark = Calendar.getInstance();
        for (long hour = firstHour; hour <= lastHour; hour++) {
            float x = originX + hour * pixelsPerHour - shift;
            canvas.drawLine(x, 0, x, barHeight / 3f, linePaint);
            // The label is the clock hour of startTime plus hour hours, so hour 26 reads 02:00 and
            // hour -1 reads 23:00.
            mark.setTimeInMillis(startTime.getTimeInMillis() + (long) (hour * MS_PER_HOUR));
            String label = String.format(Locale.US, "%02d:00", mark.get(Calendar.HOUR_OF_DAY));
            canvas.drawText(label, x, barHeight / 3f + textPaint.getTextSize(), textPaint);
        }
        // The cursor is drawn last so it stays on top of the segments and the ticks.
        canvas.drawLine(width / 2f, 0, width / 2f, getHeight(), cursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled bar pass the touch to views behind it.
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                dragging = true;
                lastX = event.getX();
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = event.getX() - lastX;
                    lastX = event.getX();
                    // Moving the finger right goes back in time; for example, dx 30 px at 120 px
                    // per hour gives 0.25 h, so the time moves 900000 ms earlier.
                    currentTime -= (long) (dx / pixelsPerHour * MS_PER_HOUR);
                    invalidate();
                    if (callback != null) {
                        callback.onTimeScrolled(currentTime);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag is read before it is cleared, so onTimePicked fires only for a gesture
                // that began with a down here; a cancelled gesture also reports a pick.
                boolean wasDragging = dragging;
                touchDown = false;
                dragging = false;
                if (wasDragging && callback != null) {
                    Calendar picked = Calendar.getInstance();
                    picked.setTimeInMillis(currentTime);
                    callback.onTimePicked(picked);
                }
                return true;
            default:
                return true;
        }
    }
}
