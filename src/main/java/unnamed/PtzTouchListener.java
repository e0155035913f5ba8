/*
 * Turns raw touch events on a view into PTZ callbacks: single and double taps, one of eight drag
 * directions with start and stop, and a pinch zoom. onTouch tracks each pointer's start and end in
 * a map keyed by pointer id. It switches to multi-touch mode as soon as two pointers are present.
 * When only one pointer remains after a release, it compares how far apart the two traces were at
 * their starts and at their ends to choose between zooming in and out. Every pointer release is
 * fed to onClick, which uses a 300 ms timer to tell single taps from double taps. A Handler is
 * created in the constructor, so the listener must be built on a thread with a Looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elvoro.iVMS.ui.component.PTZPopFrame;
import com.elvoro.iVMS.ui.control.util.Utils;
import com.videogo.util.LogUtil;

/**
 * User-friendly callback wrapper class that are triggered when
 * receiving touch events for PTZ controls.
 */
public abstract class PtzTouchListener implements View.OnTouchListener {
	private static final String TAG = PtzTouchListener.class.getName();
	private GestureDetector gestureDetector;
	private PTZPopFrame popFrame;
	private float[] downPoint = new float[2];
	private float[] currentPoint = new float[2];
	/**
	 * -1 means no sector has been chosen since the last down. directionPending is true while a
	 * direction start has been sent without its stop.
	 */
	private int direction = -1;
	private long downTime = -1l;
	private boolean directionPending = false;
	private boolean multiTouch = false;
	private Handler handler;
	private PTZPopFrame.TouchTrace firstTouch;
	private PTZPopFrame.TouchTrace secondTouch;
	private SparseArray<PTZPopFrame.TouchTrace> pointers = new SparseArray<PTZPopFrame.TouchTrace>();

	public PtzTouchListener(Context context) {
		this.popFrame = new PTZPopFrame(context);
		handler =	new Handler();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}

		int iMaskedAction = event.getAction() & MotionEvent.ACTION_MASK;
		int iPointCnt = event.getPointerCount();
		int index = event.getActionIndex();
		int pointerId = event.getPointerId(index);
		PTZPopFrame.TouchTrace touch;
		switch (iMaskedAction) {
		case MotionEvent.ACTION_POINTER_DOWN: //第二个点按下
		case MotionEvent.ACTION_DOWN:
			touch = popFrame.new TouchTrace(pointerId);

			touch.setStart(event.getX(index), event.getY(index));
			pointers.put(pointerId, touch);
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The trace that ends while two pointers are tracked goes to firstTouch, and the one
			// ending with one pointer left goes to secondTouch, so after a two-finger gesture each
			// holds one trace for the zoom comparison.
			touch = pointers.get(pointerId);
			touch.setEnd(event.getX(index), event.getY(index));
			if (2 == pointers.size()) {
				firstTouch=touch;
			}else if (1 == pointers.size()) {
				secondTouch=touch;
			}

			pointers.remove(pointerId);

			onClick(event);
			break;
		default:
			break;
		}

		// A second finger stops any direction move in progress before zoom handling takes over.
		if (iPointCnt >= 2) {
			multiTouch = true;
			if (directionPending) {
				onDirection(direction, true, false);
				directionPending = false;
			}
		}
		if (multiTouch) {
			switch (iMaskedAction) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				if (MotionEvent.ACTION_CANCEL == iMaskedAction) {
					multiTouch = false;
					pointers.clear();
				} else if (1 == event.getPointerCount()) {
					multiTouch = false;

					// Zoom in when the fingers end farther apart than they started. For example,
					// 100 px apart at the start and 180 px at the end gives zoomIn true.
					double a = Utils.getDistance(firstTouch.start, secondTouch.start);
					double b = Utils.getDistance(firstTouch.end, secondTouch.end);

					onZoom(b > a ? true : false);
				}

				break;
			}
		} else {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				downPoint[0] = event.getRawX();
				downPoint[1] = event.getRawY();

				currentPoint[0] = event.getRawX();
				currentPoint[1] = event.getRawY();

				direction = -1;
				downTime = System.currentTimeMillis();
				break;

			case MotionEvent.ACTION_MOVE:

				currentPoint[0] = event.getRawX();
				currentPoint[1] = event.getRawY();

				double dis = Utils.getDistance(downPoint, currentPoint);

				// Moves shorter than 30 px from the reference point are ignored.
				if (dis >= 30) {

					double a = Utils.getDistance(downPoint, currentPoint);
					double b = Math.abs(currentPoint[1] - downPoint[1]);
					// alpha is the angle from the horizontal, between 0 and π/2. The quadrant
					// checks turn it into a clockwise angle beta in screen coordinates, where y
					// grows downward and 0 points right.
					double alpha = Math.asin(b / a);
					double beta = 0;
					if (currentPoint[0] > downPoint[0] && currentPoint[1] >= downPoint[1]) {// 	右下方
						beta = alpha;
					} else if (currentPoint[0] <= downPoint[0] && currentPoint[1] > downPoint[1]) {// 左下方
						beta = Math.PI - alpha;
					} else if (currentPoint[0] < downPoint[0] && currentPoint[1] <= downPoint[1]) {// 左上方
						beta = Math.PI + alpha;
					} else if (currentPoint[0] >= downPoint[0] && currentPoint[1] < downPoint[1]) {// 右上方
						beta = 2 * Math.PI - alpha;
					}
					// shift by half a sector so each of the 8 sectors is centred on its direction
					beta = (beta + Math.PI / 8) % (2 * Math.PI);

					// The sectors run clockwise from 0 for right. A straight drag down gives beta
					// π/2, shifted to 5π/8, which is sector 2. A drag slightly above rightward
					// gives beta near 2π, which wraps past 2π back to sector 0.
					int directionTemp = (int) (beta / (Math.PI / 4));
					if (direction != directionTemp) {
						// A start is sent only when the sector changes, so steady dragging in one
						// direction sends it once.
						onDirection(directionTemp, false, false);
						direction = directionTemp;
						directionPending = true;
					}

					// The reference point moves to the current point, so the next direction is
					// judged from recent motion only.
					downPoint[0] = currentPoint[0];
					downPoint[1] = currentPoint[1];
				}

				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				boolean isQuick;
				// A release within PRESS_JUDGE_TIME of the down is reported as quick along with
				// the stop.
				isQuick = System.currentTimeMillis() - downTime < PTZPopFrame.PRESS_JUDGE_TIME;
				if (directionPending) {
					onDirection(direction, true, isQuick);
					directionPending = false;
				}
				break;

			default:
				break;
			}
		}

		return true;
	}

	private boolean clickPending = false;
	private Runnable singleClickTimer = new Runnable() {

		@Override
		public void run() {
			if (clickPending) {
				LogUtil.debugLog(TAG, "The mTimerForSecondClick has executed,so as a singleClick");
				clickPending = false;
				PtzTouchListener.this.onSingleClick();
			} else {
				LogUtil.debugLog(TAG, "The mTimerForSecondClick has executed, the doubleclick has executed ,so do thing");
			}
		}
	};

	/**
	 * The first release arms the timer. A second release within 300 ms reports a double click and
	 * cancels the timer. Otherwise the timer fires a single click.
	 */
	private void onClick(MotionEvent ev) {

		if (clickPending) {
			onDoubleClick();
			clickPending = false;
			handler.removeCallbacks(singleClickTimer);
		} else {
			clickPending = true;
			handler.postDelayed(singleClickTimer, 300);
		}

	}

	public abstract void onSingleClick();

	public abstract void onDirection(int direction, boolean stop, boolean isQuick);

	public abstract void onZoom(boolean zoomIn);

	public abstract void onDoubleClick();
}
