// Stand-in for Android-PickerView's WheelView: a small wheel that shows its android:entries around the scrolled position and settles on the nearest one.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WheelView extends View {

    private static final int MSG_INVALIDATE = 1000;

    private static final int MSG_SETTLE = 2000;

    private static final int VISIBLE_ITEMS = 5;

    private static final long STEP_DELAY_MS = 10;

    /** Message 1000 redraws, message 2000 settles the wheel on the nearest item. */
    public final Handler b = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLE) {
                a();
                post(settleStep);
            }
        }
    };

    /** Pixels scrolled from the initial item; more is further down the list. */
    public int v;

    /** Whether the wheel wraps around from the last item to the first. */
    public boolean r;

    /** Height of one item in pixels. */
    public float n;

    /** Index of the item shown when nothing is scrolled. */
    public int w;

    private final CharSequence[] items;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            int target = nearestItemOffset();
            int delta = target - v;
            if (Math.abs(delta) <= 1) {
                v = target;
                invalidate();
                return;
            }
            int step = (int) (delta * 0.2f);
            if (step == 0) {
                step = delta > 0 ? 1 : -1;
            }
            v += step;
            invalidate();
            b.postDelayed(this, STEP_DELAY_MS);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sorted as obtainStyledAttributes needs: textSize comes before entries.
        TypedArray array = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.textSize, android.R.attr.entries});
        float textSize = array.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        CharSequence[] entries = array.getTextArray(1);
        array.recycle();
        items = entries != null ? entries : new CharSequence[0];
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        n = textSize * 2f;
    }

    public int getItemsCount() {
        return items.length;
    }

    /** Stops the scroll that is running, if any. */
    public void a() {
        b.removeCallbacks(settleStep);
    }

    private int nearestItemOffset() {
        int index = Math.round(v / n);
        if (!r && items.length > 0) {
            index = Math.max(-w, Math.min(items.length - 1 - w, index));
        }
        return Math.round(index * n);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (n * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = items.length;
        if (count == 0 || n <= 0) {
            return;
        }
        int scrolledItems = (int) Math.floor(v / n);
        float offset = v - scrolledItems * n;
        float centerY = getHeight() / 2f;
        float baseline = -(paint.descent() + paint.ascent()) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = w + scrolledItems + i;
            if (r) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * n - offset;
            canvas.drawText(String.valueOf(items[index]), getWidth() / 2f, y + baseline, paint);
        }
    }
}
