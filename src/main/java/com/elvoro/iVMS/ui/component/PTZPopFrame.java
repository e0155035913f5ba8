/*
 * Turns touches on the overlay into pan-tilt commands. A one-finger drag reports a 45° sector
 * direction each time it changes and a stop when the finger lifts. A two-finger pinch reports zoom
 * in or out once, when a finger lifts. A second finger switches to pinch mode, stops any direction
 * already reported, and pinch mode lasts until the last finger lifts. Every event also goes to the
 * optional GestureDetector, and the view consumes every touch.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 云台控制层：盖在播放窗口上，单指拖动给出方向（0 右，顺时针每 45° 加 1，到 7 右上），双指张合给出变倍
 */
public class PTZPopFrame extends FrameLayout {

    /**
     * A press shorter than this (ms) counts as a quick press.
     */
    public static final long PRESS_JUDGE_TIME = 300;

    /** Distance (px) a finger must move before a direction is reported. */
    private static final float DIRECTION_STEP = 30f;

    public interface OnDirectionListener {
        /**
         * @param stop true when the move ends
         * @param normalSpeed true when the press was shorter than PRESS_JUDGE_TIME
         */
        void onDirection(int direction, boolean stop, boolean normalSpeed);
    }

    public interface OnZoomListener {
        /**
         * @param adjust true when the fingers moved apart (zoom in)
         */
        void onZoom(boolean adjust);
    }

    /**
     * Where one finger went down and came up.
     */
    public final class TouchTrace {
        public final int pointerId;
        /**
         * x and y in view pixels.
         */
        public final float[] start = new float[2];
        public final float[] end = new float[2];

        public TouchTrace(int pointerId) {
            this.pointerId = pointerId;
        }

        public void setStart(float x, float y) {
            start[0] = x;
            start[1] = y;
        }

        public void setEnd(float x, float y) {
            end[0] = x;
            end[1] = y;
        }
    }

    private GestureDetector gestureDetector;
    private OnDirectionListener directionListener;
    private OnZoomListener zoomListener;

    /**
     * Where the last direction step was measured from. trackDirection moves it after each step of
     * at least DIRECTION_STEP.
     */
    private final float[] anchor = new float[2];
    /**
     * -1 while no direction has been reported during the current touch.
     */
    private int direction = -1;
    private long downTime;
    /**
     * Set when a second finger lands. It blocks direction tracking and the stop on lift until the
     * next ACTION_DOWN.
     */
    private boolean multiTouch = false;
    private TouchTrace firstTrace;
    private TouchTrace secondTrace;

    public PTZPopFrame(Context context) {
        super(context);
    }

    public PTZPopFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public void setOnArrowActionListener(OnDirectionListener listener) {
        this.directionListener = listener;
    }

    public void setOnZoomActionListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears pinch mode and the direction and starts timing the press.
                multiTouch = false;
                direction = -1;
                downTime = System.currentTimeMillis();
                anchor[0] = event.getX();
                anchor[1] = event.getY();
                firstTrace = new TouchTrace(event.getPointerId(0));
                firstTrace.setStart(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third or later finger is ignored.
                if (!multiTouch) {
                    multiTouch = true;
                    // A drag in progress is stopped, marked as not quick, before zooming takes
                    // over.
                    stopDirection(false);
                    // the first finger's spread is measured from where it is now
                    firstTrace.setStart(event.getX(0), event.getY(0));
                    secondTrace = new TouchTrace(event.getPointerId(index));
                    secondTrace.setStart(event.getX(index), event.getY(index));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!multiTouch) {
                    trackDirection(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Decided only when one of exactly two fingers lifts, so nothing is reported while
                // three are down.
                if (multiTouch && secondTrace != null && event.getPointerCount() == 2) {
                    int first = event.findPointerIndex(firstTrace.pointerId);
                    int second = event.findPointerIndex(secondTrace.pointerId);
                    // findPointerIndex gives -1 for a tracked pointer that is no longer in the
                    // event, and then no zoom is reported.
                    if (first >= 0 && second >= 0) {
                        firstTrace.setEnd(event.getX(first), event.getY(first));
                        secondTrace.setEnd(event.getX(second), event.getY(second));
                        double before = distance(firstTrace.start, secondTrace.start);
                        double after = distance(firstTrace.end, secondTrace.end);
                        // Equal spans mean no zoom, and a wider span means zoom in. For example,
                        // 100 px apart growing to 180 px gives onZoom(true).
                        if (zoomListener != null && after != before) {
                            zoomListener.onZoom(after > before);
                        }
                    }
                    // Cleared so that lifting the remaining finger cannot report a second zoom.
                    secondTrace = null;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a pinch no direction is active, so only single-finger drags report a stop
                // here. The stop counts as quick when it comes under 300 ms after the first touch.
                if (!multiTouch) {
                    stopDirection(System.currentTimeMillis() - downTime < PRESS_JUDGE_TIME);
                }
                multiTouch = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void trackDirection(float x, float y) {
        float dx = x - anchor[0];
        float dy = y - anchor[1];
        // Moves under 30 px are ignored and the anchor stays put, so small steps add up until they
        // reach the threshold.
        if (Math.hypot(dx, dy) < DIRECTION_STEP) {
            return;
        }
        // angle clockwise from the right, screen y growing downwards; each sector is 45°
        double angle = Math.atan2(dy, dx);
        // atan2 returns -π to π, and this shifts it to 0 to 2π. For example, dx 10 and dy -10,
        // up-right on screen, gives -π/4, which becomes 7π/4.
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        // Adding π/8 centres each 45° sector on its direction, and the modulo folds the last
        // half-sector back to 0. For example, 7π/4 + π/8 = 15π/8, and dividing by π/4 gives 7.5,
        // which is direction 7; an angle of 350° gives 0.
        int newDirection = (int) (((angle + Math.PI / 8) % (2 * Math.PI)) / (Math.PI / 4));
        // Only changes are reported, so a steady drag sends one start per direction.
        if (newDirection != direction) {
            direction = newDirection;
            if (directionListener != null) {
                directionListener.onDirection(direction, false, false);
            }
        }
        // The anchor follows the finger, so each step's direction comes from recent movement and
        // not from where the touch began.
        anchor[0] = x;
        anchor[1] = y;
    }

    private void stopDirection(boolean quick) {
        // A touch that never reported a direction, such as a tap, gets no stop callback.
        if (direction != -1) {
            if (directionListener != null) {
                directionListener.onDirection(direction, true, quick);
            }
            direction = -1;
        }
    }

    private static double distance(float[] a, float[] b) {
        return Math.hypot(a[0] - b[0], a[1] - b[1]);
    }
}
