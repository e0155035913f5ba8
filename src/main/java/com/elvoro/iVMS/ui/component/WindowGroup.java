/*
 * Lays out a set of PlayItemContainer windows across horizontally scrolled pages and turns touches
 * into selection, mode changes, window drags and page turns. onMeasure sizes each window to its
 * own CGRect, and onLayout places it there and then scrolls to currentPage. dispatchTouchEvent
 * feeds every event to a GestureDetector before the children see it; the detector records the down
 * point and detects taps, double taps and long presses. A long press hands the rest of the gesture
 * to handleDrag. Otherwise a mostly horizontal move past touch slop is intercepted, and the group
 * snaps to the nearest page or flings to a neighbouring one.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elvoro.iVMS.R;

/**
 * 播放窗口组：按页横向排列的播放窗口（PlayItemContainer）
 * <p>
 * Each window is laid out at its CGRect, which computeCGRect gives from the window's screen (page),
 * column and row. The group scrolls one page at a time. A tap selects a window (a tap on the
 * selected window is reported when none of its views took it: a view that takes a tap reports it
 * itself), a double tap asks for a window-mode change, a long press starts dragging the window over
 * the others, and a horizontal swipe turns the page.
 * <p>
 * The group makes its own windows: 4 for the playback group, 32 for live view.
 */
public class WindowGroup extends ViewGroup {

    /**
     * The constructor picks one of these two counts from the view id.
     */
    private static final int LIVE_WINDOW_COUNT = 32;
    private static final int PLAYBACK_WINDOW_COUNT = 4;

    public interface OnPageChangeListener {
        void onPageChanged(int currentPage);
    }

    public interface OnWindowLongClickListener {
        /** 长按了一个窗口，开始拖动 */
        void onLongClick(PlayItemContainer container);

        /** 拖动中：target 是手指下的另一个窗口，可能为 null */
        void onDrag(PlayItemContainer source, PlayItemContainer target);

        /** 松手，拖动结束 */
        void onLongClickReleased();

        /** 双击窗口；newMode -1 表示在单窗口和原来的模式间切换 */
        void onWindowModeChanged(PlayItemContainer container, int oldMode, int newMode);
    }

    public interface OnCurrentSelectedWindowListener {
        void onSelectedWindowClicked();
    }

    /**
     * windowMode is the number of windows per row and per column and feeds measuring and page
     * width; lastWindowMode is only stored and returned.
     */
    private int windowMode = 2;
    private int lastWindowMode = 2;
    private int screenCount = 1;
    private int currentPage = 0;
    private int liveWindowWidth = 0;
    private int liveWindowHeight = 0;
    private boolean touchEnable = true;
    private boolean allowScroll = true;

    private OnPageChangeListener pageChangeListener;
    private OnWindowLongClickListener longClickListener;
    private OnCurrentSelectedWindowListener selectedWindowListener;

    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * paging is true from the moment a horizontal move passes touch slop until up or cancel; while
     * it is set, onLayout does not snap the scroll and long presses are ignored.
     */
    private boolean paging = false;
    /**
     * ownTouch is reset in the detector's onDown and set when this group's onTouchEvent gets the
     * down, which means no child consumed it. Because dispatchTouchEvent runs the detector before
     * super, the reset always comes first.
     */
    private boolean ownTouch = false;

    /**
     * dragWindow is non-null while a long-press drag runs; dragCancelSent makes sure the children
     * get exactly one cancel per drag.
     */
    private PlayItemContainer dragWindow = null;
    private boolean dragCancelSent = false;

    public WindowGroup(Context context) {
        this(context, null);
    }

    public WindowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Without this flag, getChildDrawingOrder is not consulted, and the dragged window would
        // not be drawn on top.
        setChildrenDrawingOrderEnabled(true);
        gestureDetector = new GestureDetector(context, new GestureListener());
        // The id here comes from the layout attributes, so a group with id playback_window_group
        // gets 4 windows and any other group gets 32.
        int count = getId() == R.id.playback_window_group ? PLAYBACK_WINDOW_COUNT : LIVE_WINDOW_COUNT;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < count; i++) {
            PlayItemContainer window = new PlayItemContainer(context);
            inflater.inflate(R.layout.window_item, window, true);
            addView(window);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnWindowLongClickListener(OnWindowLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnCurrentSelectedWindowListener(OnCurrentSelectedWindowListener listener) {
        this.selectedWindowListener = listener;
    }

    /**
     * Windows per row and column (1 to 4).
     */
    public void setWindowMode(int mode) {
        // A mode of zero or below, such as the -1 toggle value, is ignored.
        if (mode > 0) {
            windowMode = mode;
            requestLayout();
        }
    }

    public int getWindowMode() {
        return windowMode;
    }

    public void setLastWindowMode(int mode) {
        lastWindowMode = mode;
    }

    public int getLastWindowMode() {
        return lastWindowMode;
    }

    /**
     * Asks the long-click listener to change to mode for the selected window, or changes it
     * directly when there is no listener.
     */
    public void switchWindowMode(int mode) {
        // With a listener, the change is only requested and the listener decides whether to apply
        // it; the selected window may be null.
        if (longClickListener != null) {
            longClickListener.onWindowModeChanged(getSelectedWindow(), windowMode, mode);
        } else {
            setWindowMode(mode);
        }
    }

    public void setScreenCount(int count) {
        // The count is kept at 1 or more, and a current page past the new last page moves to the
        // last page without notifying the listener.
        screenCount = Math.max(1, count);
        if (currentPage >= screenCount) {
            setCurrentPage(screenCount - 1);
        }
    }

    public int getScreenCount() {
        return screenCount;
    }

    /**
     * Shows the page without telling the page listener.
     */
    public void setCurrentPage(int page) {
        // The page is clamped to [0, screenCount - 1]; for example, page 5 with 3 screens shows
        // page 2 at scroll x 2 * page width.
        currentPage = Math.max(0, Math.min(page, screenCount - 1));
        scrollTo(currentPage * getPageWidth(), 0);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setLiveWindowWidth(int width) {
        liveWindowWidth = width;
    }

    public void setLiveWindowHeight(int height) {
        liveWindowHeight = height;
    }

    public void setIsTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setAllowScorll(boolean allow) {
        allowScroll = allow;
    }

    /**
     * The place of the window in column, row of the given screen (page).
     */
    public CGRect computeCGRect(int screen, int column, int row) {
        CGRect rect = new CGRect();
        // Example: with page width 1080 and window width 540, screen 1, column 1, row 0 gives x =
        // 1080 + 540 = 1620 and y = 0.
        rect.x = screen * getPageWidth() + column * liveWindowWidth;
        rect.y = row * liveWindowHeight;
        rect.width = liveWindowWidth;
        rect.height = liveWindowHeight;
        return rect;
    }

    private int getPageWidth() {
        int width = getWidth();
        // Before the first layout the width is 0, so the page width is estimated as windowMode
        // windows; for example, 2 * 540 = 1080.
        return width > 0 ? width : liveWindowWidth * windowMode;
    }

    private PlayItemContainer getSelectedWindow() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PlayItemContainer) {
                // Selection lives in each window's WindowLinearLayout; the first selected one in
                // child order is returned, or null if none is selected.
                WindowLinearLayout layout = ((PlayItemContainer) child).getWindowLayout();
                if (layout != null && layout.selected) {
                    return (PlayItemContainer) child;
                }
            }
        }
        return null;
    }

    /**
     * The visible window under (x, y) in view coordinates, other than exclude.
     */
    private PlayItemContainer findWindowAt(float x, float y, View exclude) {
        // Children are placed across all pages, so the scroll is added; for example, on page 1 of
        // width 1080, a view x of 100 becomes content x 1180.
        float contentX = x + getScrollX();
        float contentY = y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hidden windows and the excluded one are skipped, and the first hit in child order
            // wins.
            if (child == exclude || child.getVisibility() != VISIBLE || !(child instanceof PlayItemContainer)) {
                continue;
            }
            if (contentX >= child.getLeft() && contentX < child.getRight() && contentY >= child.getTop()
                    && contentY < child.getBottom()) {
                return (PlayItemContainer) child;
            }
        }
        return null;
    }

    private void selectWindow(PlayItemContainer window) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PlayItemContainer) {
                WindowLinearLayout layout = ((PlayItemContainer) child).getWindowLayout();
                // setViewSelected is called only on windows whose state differs, leaving the given
                // window selected and the rest cleared; passing null clears them all.
                if (layout != null && layout.selected != (child == window)) {
                    layout.setViewSelected(child == window);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the width is unspecified, the group asks for windowMode windows' width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? liveWindowWidth * windowMode : MeasureSpec.getSize(widthMeasureSpec);
        // The height is windowMode rows when the window height is known, otherwise the spec size,
        // then resolved against the spec.
        int height = liveWindowHeight > 0 ? liveWindowHeight * windowMode
                : MeasureSpec.getSize(heightMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = liveWindowWidth;
            int childHeight = liveWindowHeight;
            // Windows are sized exactly to their CGRect; any other child gets one live window's
            // size.
            if (child instanceof PlayItemContainer) {
                CGRect rect = ((PlayItemContainer) child).getCGRect();
                childWidth = rect.width;
                childHeight = rect.height;
            }
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !(child instanceof PlayItemContainer)) {
                continue;
            }
            CGRect rect = ((PlayItemContainer) child).getCGRect();
            child.layout(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
        }
        // While paging, the finger drives the scroll; otherwise any relayout snaps back to
        // currentPage.
        if (!paging) {
            scrollTo(currentPage * getPageWidth(), 0);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // the dragged window is drawn last, over the others
        if (dragWindow == null) {
            return i;
        }
        int dragIndex = indexOfChild(dragWindow);
        if (dragIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return dragIndex;
        }
        return i >= dragIndex ? i + 1 : i;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnable) {
            // With touch disabled there is no gesture detection, dragging or paging, since
            // onInterceptTouchEvent and onTouchEvent also return false.
            return super.dispatchTouchEvent(ev);
        }
        // The detector sees every event before the children do, so taps and long presses are found
        // even when a child consumes the touch.
        gestureDetector.onTouchEvent(ev);
        if (dragWindow != null) {
            if (!dragCancelSent) {
                // Once a drag starts, the children get a single copy of the event turned into a
                // cancel so they drop their gesture; every later event goes only to handleDrag and
                // is consumed.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                dragCancelSent = true;
            }
            handleDrag(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void handleDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the long-press point, so the window follows the
                // finger from where it was pressed.
                dragWindow.setTranslationX(ev.getX() - downX);
                dragWindow.setTranslationY(ev.getY() - downY);
                if (longClickListener != null) {
                    longClickListener.onDrag(dragWindow, findWindowAt(ev.getX(), ev.getY(), dragWindow));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Translation is reset before onLongClickReleased, and requestLayout then
                // re-places every window from its CGRect, picking up any changes the listener
                // made.
                dragWindow.setTranslationX(0);
                dragWindow.setTranslationY(0);
                dragWindow = null;
                invalidate();
                if (longClickListener != null) {
                    longClickListener.onLongClickReleased();
                }
                requestLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnable || !allowScroll || screenCount <= 1) {
            // Interception is off when touch or scrolling is disabled, or when there is only one
            // page.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // downX and downY were already set by the detector's onDown, which runs before
                // this in dispatchTouchEvent.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only mostly horizontal moves past slop are taken; for example, with slop 16, dx
                // 30 and dy 10 intercepts, while dx 30 and dy 40 leaves the touch to the child.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    paging = true;
                    lastX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnable) {
            return false;
        }
        // One tracker serves each gesture; it is recycled and cleared on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reaching this case means no child took the down.
                ownTouch = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Paging can also start here when the group owns the touch, since interception is
                // not consulted after that.
                if (!paging && allowScroll && screenCount > 1 && Math.abs(ev.getX() - downX) > touchSlop) {
                    paging = true;
                    lastX = ev.getX();
                }
                if (paging) {
                    int maxScroll = (screenCount - 1) * getPageWidth();
                    // The scroll moves opposite to the finger and is clamped to [0, (screenCount -
                    // 1) * page width]; for example, 3 pages of 1080 give a maximum of 2160.
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(maxScroll, target)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (paging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // Using at least 1 avoids dividing by zero before layout.
                    int pageWidth = Math.max(1, getPageWidth());
                    // This snaps to the nearest page; for example, scrollX 1700 / 1080 = 1.57
                    // rounds to page 2.
                    int page = Math.round((float) getScrollX() / pageWidth);
                    int minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
                    // A fling faster than four times the minimum fling velocity overrides the snap
                    // and turns one page from currentPage; a negative velocity (finger moving
                    // left) goes to the next page, and setCurrentPage clamps the result.
                    if (Math.abs(velocity) > minFling * 4) {
                        page = velocity < 0 ? currentPage + 1 : currentPage - 1;
                    }
                    paging = false;
                    int oldPage = currentPage;
                    setCurrentPage(page);
                    // The listener hears only real page changes, not a snap back to the same page.
                    if (currentPage != oldPage && pageChangeListener != null) {
                        pageChangeListener.onPageChanged(currentPage);
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // onDown runs for every down; the start point is used for slop checks, and ownTouch is
            // reset before onTouchEvent can set it.
            downX = e.getX();
            downY = e.getY();
            ownTouch = false;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PlayItemContainer window = findWindowAt(e.getX(), e.getY(), null);
            if (window == null) {
                return false;
            }
            // A tap on the already selected window is reported only when the group itself received
            // the down.
            if (window == getSelectedWindow()) {
                if (selectedWindowListener != null && ownTouch) {
                    selectedWindowListener.onSelectedWindowClicked();
                }
            } else {
                selectWindow(window);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PlayItemContainer window = findWindowAt(e.getX(), e.getY(), null);
            // Without a long-click listener, a double tap is not consumed and the selection does
            // not change.
            if (window == null || longClickListener == null) {
                return false;
            }
            selectWindow(window);
            longClickListener.onWindowModeChanged(window, windowMode, -1);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (paging) {
                return;
            }
            PlayItemContainer window = findWindowAt(e.getX(), e.getY(), null);
            // Windows whose getWindowSerial is negative cannot be dragged.
            if (window == null || window.getWindowSerial() < 0) {
                return;
            }
            selectWindow(window);
            dragWindow = window;
            dragCancelSent = false;
            // The start point moves to the long-press point so that handleDrag's translation
            // begins at zero.
            downX = e.getX();
            downY = e.getY();
            // The redraw applies the new drawing order, bringing the dragged window to the top.
            invalidate();
            if (longClickListener != null) {
                longClickListener.onLongClick(window);
            }
        }
    }
}
