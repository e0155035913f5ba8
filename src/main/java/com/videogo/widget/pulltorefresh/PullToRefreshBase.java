/*
 * Stacks the header loading layout, the wrapped view and the footer loading layout in a column,
 * and hides both loading layouts behind negative padding. A mostly vertical move past the touch
 * slop, at an end the subclass reports ready, starts a drag. The drag scrolls the whole layout at
 * half the finger's distance and moves a state machine from RESET through PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH to REFRESHING, which tells the listener which end was pulled.
 * onRefreshComplete returns the machine to RESET and scrolls back to zero. Loading layouts exist
 * only after setLoadingLayoutCreator.
 */
package com.videogo.widget.pulltorefresh;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.LoadingLayoutFactory;

/**
 * Base of the pull-to-refresh views: a vertical layout of the header loading layout, the
 * refreshable view and the footer loading layout. Header and footer sit just outside the visible
 * area (negative padding); pulling scrolls the layout so they come in. Released past its own
 * height, a loading layout starts the refresh; onRefreshComplete scrolls it out again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

    /**
     * Makes the loading layouts: headerOrFooter is true for the header.
     */
    public interface LoadingLayoutCreator {
        /**
         * Called twice per setLoadingLayoutCreator, with true and then false, so one creator
         * yields both the header and the footer.
         */
        LoadingLayoutFactory create(Context context, boolean headerOrFooter);
    }

    /**
     * The header loading layouts, for setting what they show.
     */
    public static final class LoadingLayoutProxy {
        /**
         * getLoadingLayoutProxy puts only the header layout in here, and only when one exists; a
         * LinkedHashSet keeps insertion order and drops duplicates.
         */
        public final Set<LoadingLayoutFactory> loadingLayouts = new LinkedHashSet<LoadingLayoutFactory>();
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * The layout scrolls by the pulled distance divided by this, e.g. a 150 px finger move scrolls
     * 75 px.
     */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION_MS = 200;

    private final T refreshableView;
    private final int touchSlop;
    /**
     * BOTH allows the header pull, while PULL_FROM_END leaves only the footer; the mode also
     * decides which end setRefreshing refreshes.
     */
    private Mode mode = Mode.BOTH;
    private boolean footerRefreshEnabled = true;
    private State state = State.RESET;
    /**
     * True when the current or last pull was at the start; it chooses the layout that setState
     * updates and is the value passed to the listener.
     */
    private boolean atStart;
    private LoadingLayoutFactory headerLayout;
    private LoadingLayoutFactory footerLayout;
    private int headerHeight;
    private int footerHeight;
    private OnRefreshListener<T> onRefreshListener;
    private boolean beingDragged;
    private float initialY;
    private float lastY;
    private float lastX;
    private SmoothScrollRunnable smoothScroll;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the wrapped view all the height left after the header and
        // footer, so it fills the visible area once the negative padding pushes them out.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    @Override
    public final T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public final Mode getMode() {
        return mode;
    }

    @Override
    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public final void setFooterRefreshEnabled(boolean enabled) {
        footerRefreshEnabled = enabled;
    }

    @Override
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
        if (headerLayout != null) {
            // Removing any earlier layouts first lets a new creator replace them without leaving
            // the old header and footer in the column.
            removeView(headerLayout);
        }
        if (footerLayout != null) {
            removeView(footerLayout);
        }
        headerLayout = creator.create(getContext(), true);
        footerLayout = creator.create(getContext(), false);
        addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Posted so the hiding runs after this call returns, with both new layouts already
        // attached.
        post(new Runnable() {
            @Override
            public void run() {
                hideLoadingLayouts();
            }
        });
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (headerLayout != null) {
            proxy.loadingLayouts.add(headerLayout);
        }
        return proxy;
    }

    @Override
    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    @Override
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            // A programmatic refresh counts as a start pull in BOTH mode and as an end pull
            // otherwise; this also picks the scroll target and the listener's argument.
            atStart = mode == Mode.BOTH;
            setState(State.REFRESHING, doScroll);
        }
    }

    @Override
    public final void onRefreshComplete() {
        // Does nothing unless a refresh is running, so a repeated call does not reset or scroll
        // again.
        if (isRefreshing()) {
            setState(State.RESET, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the heights are measured against the new width after this layout pass rather
        // than during it.
        post(new Runnable() {
            @Override
            public void run() {
                hideLoadingLayouts();
            }
        });
    }

    /**
     * Moves header and footer just outside the visible area.
     */
    private void hideLoadingLayouts() {
        // Each loading layout is measured at the full width with no height limit, giving its
        // natural height.
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerHeight = 0;
        footerHeight = 0;
        if (headerLayout != null) {
            headerLayout.measure(widthSpec, heightSpec);
            headerHeight = headerLayout.getMeasuredHeight();
        }
        if (footerLayout != null) {
            footerLayout.measure(widthSpec, heightSpec);
            footerHeight = footerLayout.getMeasuredHeight();
        }
        // Top and bottom padding equal to minus the heights place the header above the visible
        // area and the footer below it. Padding is set only when it differs, as setPadding asks
        // for a new layout.
        if (getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight) {
            setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
        }
    }

    private boolean canPullStart() {
        // Start pulls need BOTH mode, while end pulls ignore the mode and depend only on
        // footerRefreshEnabled and the subclass check.
        return mode == Mode.BOTH && isReadyForPullStart();
    }

    private boolean canPullEnd() {
        return footerRefreshEnabled && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up or cancel ends any drag and leaves the gesture to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        // Once a drag has begun, every further event goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                lastX = event.getX();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing the list scrolls as usual.
                if (isRefreshing()) {
                    break;
                }
                float y = event.getY();
                float dy = y - lastY;
                float dx = event.getX() - lastX;
                // lastY moves only when a drag begins, so until then dy is measured from the down
                // point. With a slop of 16, dy 20 and dx 5 at a ready start begin a header pull,
                // while dy 20 and dx 30 is left as a horizontal gesture.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy >= 1f && canPullStart()) {
                        lastY = y;
                        atStart = true;
                        beingDragged = true;
                    } else if (dy <= -1f && canPullEnd()) {
                        lastY = y;
                        atStart = false;
                        beingDragged = true;
                    }
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down only when a pull is possible, so that moves over an empty part
                // of the layout reach this method; otherwise the down passes on.
                if (!isRefreshing() && (canPullStart() || canPullEnd())) {
                    initialY = lastY = event.getY();
                    lastX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // A release beyond the layout's height starts the refresh and scrolls the
                    // loading layout into view; a shorter pull scrolls back and resets.
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET, false);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll;
        int itemHeight;
        if (atStart) {
            // initialY - lastY is negative when pulling down, and min with 0 keeps a header pull
            // from scrolling the other way. E.g. initialY 100 and lastY 260 give min(-160, 0) / 2
            // = -80, revealing 80 px above the top; the footer case uses max to stay positive.
            newScroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            itemHeight = headerHeight;
        } else {
            newScroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            itemHeight = footerHeight;
        }
        // A finger pull stops any running animated scroll so the two do not fight over scrollY.
        if (smoothScroll != null) {
            smoothScroll.stop();
        }
        scrollTo(0, newScroll);
        if (newScroll != 0) {
            // The state changes when the scroll crosses the layout's height: with a 60 px header,
            // -50 gives PULL_TO_REFRESH and -80 gives RELEASE_TO_REFRESH. The state checks keep
            // the layout from being told the same state twice, and a scroll back to 0 leaves the
            // state unchanged.
            if (state != State.PULL_TO_REFRESH && Math.abs(newScroll) <= itemHeight) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (state != State.RELEASE_TO_REFRESH && Math.abs(newScroll) > itemHeight) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }

    private LoadingLayoutFactory currentLayout() {
        return atStart ? headerLayout : footerLayout;
    }

    private void setState(State newState, boolean doScroll) {
        state = newState;
        LoadingLayoutFactory layout = currentLayout();
        switch (newState) {
            case RESET:
                beingDragged = false;
                // Both layouts are reset, so the end that was not pulled also shows its initial
                // look.
                if (headerLayout != null) {
                    headerLayout.reset();
                }
                if (footerLayout != null) {
                    footerLayout.reset();
                }
                smoothScrollTo(0, null);
                break;
            case PULL_TO_REFRESH:
                if (layout != null) {
                    layout.pullToRefresh();
                }
                break;
            case RELEASE_TO_REFRESH:
                if (layout != null) {
                    layout.releaseToRefresh();
                }
                break;
            case REFRESHING:
                if (layout != null) {
                    layout.refreshing();
                }
                Runnable callListener = new Runnable() {
                    @Override
                    public void run() {
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(atStart);
                        }
                    }
                };
                if (doScroll) {
                    // Scrolls until the whole header (negative target) or footer (positive target)
                    // is in view, and only then calls the listener; without the scroll the
                    // listener runs at once.
                    smoothScrollTo(atStart ? -headerHeight : footerHeight, callListener);
                } else {
                    callListener.run();
                }
                break;
            default:
                break;
        }
    }

    private void smoothScrollTo(int target, Runnable onFinished) {
        if (smoothScroll != null) {
            smoothScroll.stop();
        }
        // Already at the target: the finish callback runs at once and nothing is posted.
        if (getScrollY() == target) {
            if (onFinished != null) {
                onFinished.run();
            }
            return;
        }
        smoothScroll = new SmoothScrollRunnable(getScrollY(), target, onFinished);
        post(smoothScroll);
    }

    private final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator = new DecelerateInterpolator();
        private final int from;
        private final int to;
        private final Runnable onFinished;
        /**
         * -1 means not started; the first run takes its own time as the start, so the 200 ms count
         * from when the animation actually runs.
         */
        private long startTime = -1;
        private boolean running = true;

        SmoothScrollRunnable(int from, int to, Runnable onFinished) {
            this.from = from;
            this.to = to;
            this.onFinished = onFinished;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (startTime == -1) {
                startTime = now;
            }
            float fraction = Math.min(1f, (now - startTime) / (float) SCROLL_DURATION_MS);
            // Decelerate interpolation moves y fast at first and then slowly: from -60 to 0 at
            // fraction 0.5, it gives 0.75, so y = -60 + round(60 × 0.75) = -15.
            int y = from + Math.round((to - from) * interpolator.getInterpolation(fraction));
            scrollTo(0, y);
            if (fraction < 1f) {
                // The next frame runs about 16 ms later, close to a 60 Hz display.
                postDelayed(this, 16);
            } else {
                running = false;
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        }

        /**
         * The flag stops a run already taken from the queue, and removeCallbacks drops the pending
         * one, so a stopped scroll never calls its onFinished.
         */
        void stop() {
            running = false;
            removeCallbacks(this);
        }
    }
}
