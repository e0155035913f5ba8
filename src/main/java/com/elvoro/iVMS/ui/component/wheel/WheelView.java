/*
 * Draws a wheel of adapter items with the current item at the centre, vertical unless a subclass
 * passes horizontal, and turns drags, flings and taps into a pixel offset. scrollBy moves the
 * offset and steps currentItem each time it passes half an item, firing the change listeners.
 * startSettle starts a Scroller toward a whole-item target, and computeScroll feeds each frame's
 * increment back into scrollBy until the Scroller ends. The scrolling flag and the scroll
 * listeners bracket each drag or settle: notifyScrollStart opens it and computeScroll closes it.
 * On a cyclic wheel, indices wrap at both ends.
 */
package com.elvoro.iVMS.ui.component.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnWheelChangedListener;
import unnamed.OnWheelScrollListener;
import unnamed.WheelAdapter;

/**
 * 滚轮选择器：竖直滚动（子类可改为水平），中间一项为当前项；可循环
 */
public class WheelView extends View {

    /**
     * Five slots on screen; the item size is the view's length along the wheel divided by this.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Settle length in milliseconds, as Scroller takes it.
     */
    private static final int SETTLE_DURATION = 200;

    private WheelAdapter adapter = null;
    private int currentItem = 0;
    private boolean cyclic = false;
    private final boolean horizontal;

    /** Scroll offset in pixels from the current item, along the wheel. */
    private float offset = 0;
    /**
     * Coordinate of the last touch along the wheel, so each move scrolls only by its own
     * increment.
     */
    private float lastTouch;
    /**
     * True from notifyScrollStart until computeScroll finds the Scroller finished.
     */
    private boolean scrolling = false;
    /**
     * Exists only during a touch gesture; computeScroll leaves the Scroller alone while it is set.
     */
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    /**
     * Last value read from the Scroller, so each frame passes only its difference to scrollBy.
     */
    private int lastScrollerPos;
    private final int touchSlop;
    /**
     * Where the finger went down, compared with touchSlop to tell a drag from a tap.
     */
    private float downPos;

    /**
     * textPaint draws the side items; centerPaint draws the centre item in black at 1.2 times the
     * size.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * Protected so that only a subclass can choose the horizontal axis.
     */
    protected WheelView(Context context, AttributeSet attrs, boolean horizontal) {
        super(context, attrs);
        this.horizontal = horizontal;
        this.scroller = new Scroller(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 16sp converted to pixels for this screen.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize * 1.2f);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter starts with no scroll offset, and an index past its end is pulled back to
        // its last item, or to 0 when it is empty.
        offset = 0;
        if (adapter != null && currentItem >= adapter.getItemCount()) {
            currentItem = Math.max(0, adapter.getItemCount() - 1);
        }
        // requestLayout because the longest item text sets the measured width.
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is ignored otherwise. With animated,
     * the wheel scrolls to the item when it is on screen; otherwise it jumps there.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps into range, so with 10 items −3 becomes 7 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        // The animation runs only while the view is attached to a window; otherwise it jumps.
        if (animated && getWindowToken() != null) {
            int distance = index - currentItem;
            if (cyclic) {
                // On a cyclic wheel the shorter way round wins: with 10 items, going from 8 to 1
                // gives a distance of −7, wrapped to 3, so the wheel scrolls three items forward.
                int wrapped = distance > 0 ? distance - count : distance + count;
                if (Math.abs(wrapped) < Math.abs(distance)) {
                    distance = wrapped;
                }
            }
            // A higher index needs a negative offset, since scrollBy steps to currentItem + 1 as
            // the offset falls below −itemSize/2; a distance of 3 with 100-pixel items targets
            // −300.
            startSettle(-distance * getItemSize());
            return;
        }
        // A jump stops any running settle and clears the offset before the index changes.
        scroller.forceFinished(true);
        offset = 0;
        changeCurrent(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Called after the current item changed, following the wheel listeners.
     */
    protected void onCurrentItemChanged(int oldIndex, int newIndex) {
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void changeCurrent(int index) {
        int old = currentItem;
        currentItem = index;
        // Iterates a copy, so a listener can add listeners during its callback.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, index);
        }
        onCurrentItemChanged(old, index);
    }

    private int getItemSize() {
        int size = horizontal ? getWidth() : getHeight();
        // Before layout the size is 0, so it falls back to twice the centre text size per slot, as
        // in onMeasure.
        if (size <= 0) {
            size = (int) (centerPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        }
        // At least 1 pixel, so the divisions by item size in the touch code stay finite.
        return Math.max(1, size / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each slot is twice the centre text size; the width fits maxLength plus two digit widths,
        // so 2-character items ask for the width of four zeros.
        int itemSize = (int) (centerPaint.getTextSize() * 2);
        int maxLength = adapter == null ? 2 : Math.max(2, adapter.getMaxLength());
        int textWidth = (int) (centerPaint.measureText("0") * (maxLength + 2));
        int wantedW = horizontal ? itemSize * VISIBLE_ITEMS : textWidth;
        int wantedH = horizontal ? itemSize : itemSize * VISIBLE_ITEMS;
        // resolveSize lets the parent's measure spec override the wanted size.
        setMeasuredDimension(resolveSize(wantedW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(wantedH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        int itemSize = getItemSize();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Three items on each side, one more than the visible two, so an item sliding in from the
        // edge is drawn during a scroll.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Distance from the centre: with 80-pixel items and offset −30, item 0 is at −30 and
            // takes the centre paint, while item 1 is at 50 and takes the side paint.
            float pos = i * itemSize + offset;
            Paint paint = Math.abs(pos) < itemSize / 2f ? centerPaint : textPaint;
            if (horizontal) {
                // Subtracting half of ascent plus descent centres the text on its position instead
                // of sitting it on its baseline.
                canvas.drawText(text, centerX + pos, centerY - (paint.descent() + paint.ascent()) / 2, paint);
            } else {
                canvas.drawText(text, centerX, centerY + pos - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go elsewhere when the wheel is disabled or empty.
        if (!isEnabled() || getItemCount() == 0) {
            return false;
        }
        float pos = horizontal ? event.getX() : event.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running settle; with the tracker set, computeScroll also stays
                // idle until the finger lifts.
                scroller.forceFinished(true);
                lastTouch = pos;
                downPos = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move beyond the touch slop starts a drag, so small jitters still end as
                // taps.
                if (!scrolling && Math.abs(pos - downPos) > touchSlop) {
                    notifyScrollStart();
                }
                if (scrolling) {
                    scrollBy(pos - lastTouch);
                }
                lastTouch = pos;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!scrolling) {
                    // a tap on an item beside the centre moves that item to the centre
                    float fromCenter = pos - (horizontal ? getWidth() : getHeight()) / 2f;
                    // For example, with a 500-pixel height and 100-pixel items, a tap at 380 is
                    // 130 from the centre, giving 1 step and a settle to −100, which brings the
                    // item below the centre up.
                    int steps = Math.round(fromCenter / getItemSize());
                    // A cancelled gesture makes no tap move.
                    if (steps != 0 && event.getAction() == MotionEvent.ACTION_UP) {
                        notifyScrollStart();
                        startSettle(-steps * getItemSize());
                    }
                } else {
                    // Velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                        // A fling travels 0.3 of its velocity, rounded to whole items: offset 20
                        // with velocity −1000 gives −280, so 3 items and a target of −300.
                        float travel = velocity * 0.3f;
                        int items = Math.round((offset + travel) / getItemSize());
                        startSettle(items * getItemSize());
                    } else {
                        // A slow release snaps to the nearest whole item, which is the current one
                        // while the offset stays within half an item.
                        startSettle(Math.round(offset / getItemSize()) * getItemSize());
                    }
                }
                // Clearing the tracker lets computeScroll drive the settle that was just started.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the wheel by delta pixels; the current item follows whole item steps.
     */
    private void scrollBy(float delta) {
        int count = getItemCount();
        int itemSize = getItemSize();
        offset += delta;
        // Once the offset passes half an item, the previous item has reached the centre: with
        // 100-pixel items, offset 40 plus 30 gives 70, so the index steps back and the offset
        // becomes −30.
        while (offset >= itemSize / 2f) {
            int next = currentItem - 1;
            if (next < 0) {
                if (!cyclic) {
                    // A non-cyclic wheel stops 1 pixel short of half an item at its first item, so
                    // it cannot pass the end.
                    offset = Math.min(offset, itemSize / 2f - 1);
                    break;
                }
                next = count - 1;
            }
            offset -= itemSize;
            changeCurrent(next);
        }
        // Mirror of the loop above for the next item; a non-cyclic wheel stops at its last item.
        while (offset <= -itemSize / 2f) {
            int next = currentItem + 1;
            if (next >= count) {
                if (!cyclic) {
                    offset = Math.max(offset, -itemSize / 2f + 1);
                    break;
                }
                next = 0;
            }
            offset += itemSize;
            changeCurrent(next);
        }
        invalidate();
    }

    /**
     * Scrolls until the offset reaches target (a whole number of items from the current one).
     */
    private void startSettle(float target) {
        // A settle counts as a scroll, so computeScroll runs it and later sends the end event.
        if (!scrolling) {
            notifyScrollStart();
        }
        lastScrollerPos = 0;
        // The Scroller's Y track is used as a single distance on either axis, measured from the
        // current offset: offset 20 and target −300 give −320, truncated to int.
        scroller.startScroll(0, 0, 0, (int) (target - offset), SETTLE_DURATION);
        // Schedules the next frame, which calls computeScroll.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Idle when nothing is scrolling or a finger is still down.
        if (!scrolling || velocityTracker != null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int pos = scroller.getCurrY();
            int delta = pos - lastScrollerPos;
            // taken before the move: a listener may start a new settle from it
            lastScrollerPos = pos;
            scrollBy(delta);
            postInvalidateOnAnimation();
        } else {
            // Once finished, any pixel left over, such as from an end-of-list clamp, is cleared so
            // the current item sits exactly at the centre.
            offset = 0;
            scrolling = false;
            invalidate();
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollEnd(this);
            }
        }
    }

    private void notifyScrollStart() {
        scrolling = true;
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            l.onScrollStart();
        }
    }
}
