/*
 * Base for fragments hosted by RootActivity; every getActivity cast assumes that host. In
 * landscape it runs an auto-hide timer that hides the control bars on timeout, and a RootActivity
 * callback restarts that timer on user interaction once registerRootCallback has installed it. The
 * static currentMode decides which fragment reacts to configuration changes. Further helpers hold
 * a screen wake lock, disable the keyguard once, dismiss the soft keyboard on touch and pick the
 * orientation from the menu state.
 */
package com.elvoro.iVMS.ui.control.main;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.ui.control.liveview.LiveViewFragment;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;

import unnamed.ExitListener;
import unnamed.MainMenuController;
import unnamed.TimeoutTask;

/**
 * 所有的Fragment类必须继承自BaseFragment
 */

public abstract class BaseFragment extends Fragment implements View.OnTouchListener, MainMenuController.MenuStateListener {

	/**
	 * MODE_LIVE_VIEW is a compile-time constant 0, so this starts at 1. The increments below then
	 * give PLAYBACK 1 and RESERVED_2 to RESERVED_6 the values 2 to 6, leaving this at 7.
	 */
	public static int nextModeId = BaseFragment.MODE_LIVE_VIEW + 1;
	public static int currentMode = BaseFragment.MODE_LIVE_VIEW;

	// 实时预览
	public static final int MODE_LIVE_VIEW = 0;

	// 回放
	public static final int MODE_PLAYBACK = nextModeId++;
	public static final int MODE_RESERVED_2 = nextModeId++;
	public static final int MODE_RESERVED_3 = nextModeId++;
	public static final int MODE_RESERVED_4 = nextModeId++;
	public static final int MODE_RESERVED_5 = nextModeId++;
	public static final int MODE_RESERVED_6 = nextModeId++;

	protected boolean controlBarsShown = false;

	// 回调Activity的监听器
	public ExitListener observer;

	/**
	 * Non-null only between startAutoHideTimer and cancelAutoHideTimer; showControlBars and the
	 * interaction callback do nothing while it is null.
	 */
	private TimeoutTask autoHideTimer;

	private PowerManager.WakeLock wakeLock;

	private PowerManager powerManager;

	private RootActivity.RootCallback rootCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 获取设备是否处于休眠的锁
		this.powerManager = (PowerManager) ((RootActivity) getActivity()).getSystemService(Context.POWER_SERVICE);

		// The lock is only created here. When acquireWakeLock takes it, it turns the screen on,
		// and its tag is the concrete subclass name.
		this.wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getName());

		// User interaction restarts the timeout, but only while an auto-hide timer exists, which is
		// only in landscape.
		rootCallback = new RootActivity.RootCallback() {
			@Override
			public final void onUserInteraction() {
				if (autoHideTimer != null) {
					autoHideTimer.recordStartTime();
				}
			}
		};

		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置当前界面的方向
	 * 
	 * @param orientation 方向
	 */
	public final void setScreenOrientation(int orientation) {
		if (this.getActivity() != null) {
			this.getActivity().setRequestedOrientation(orientation);
		}
	}

	/**
	 * 刷新方法,交给子类去实现
	 */
	public abstract void refresh();

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 触摸View就会关闭输入法
		InputMethodManager imm = (InputMethodManager) ((RootActivity) this.getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only a press-down with a focused view that has a window token hides the keyboard;
		// returning false leaves the touch for other handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN && ((RootActivity) getActivity()).getCurrentFocus() != null && ((RootActivity) getActivity()).getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(((RootActivity) getActivity()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// && binds tighter than ||, so only the fragment matching currentMode reacts. Example:
		// with currentMode MODE_PLAYBACK, a LiveViewFragment skips this block.
		if (BaseFragment.currentMode == BaseFragment.MODE_LIVE_VIEW && this instanceof LiveViewFragment ||
				BaseFragment.currentMode == BaseFragment.MODE_PLAYBACK && this instanceof PlaybackFragment) {
			// In landscape the menu bar hides and the bars show with the timer running; in
			// portrait the menu bar returns, the timer stops and the bars hide.
			if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
				((RootActivity) getActivity()).rootViews.menuBar.setVisibility(View.GONE);
				startAutoHideTimer();
				showControlBars();
			} else {
				((RootActivity) getActivity()).rootViews.menuBar.setVisibility(View.VISIBLE);
				cancelAutoHideTimer();
				hideControlBars();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		// The auto-hide timer runs only in landscape, started on resume and cancelled on pause.
		if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
			startAutoHideTimer();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (autoHideTimer != null) {
			cancelAutoHideTimer();
		}
		super.onPause();
	}

	public final void toggleControlBars() {
		if (controlBarsShown) {
			hideControlBars();
		} else {
			showControlBars();
		}
	}

	public void showControlBars() {
		// Without an auto-hide timer, controlBarsShown stays false.
		if (autoHideTimer != null) {
			controlBarsShown = true;
			autoHideTimer.recordStartTime();
		}
	}

	/**
	 * Replaces RootActivity's single callback slot, so the last fragment to register receives
	 * interactions. rootCallback is set in onCreate, so calls before that leave the slot
	 * unchanged.
	 */
	public final void registerRootCallback() {
		if (rootCallback != null) {
			((RootActivity) getActivity()).rootCallback = rootCallback;
		}
	}

	public void hideControlBars() {
		controlBarsShown = false;
	}

	private void startAutoHideTimer() {
		// Repeated starts keep the running timer instead of stacking new ones.
		if (autoHideTimer == null) {
			autoHideTimer = new TimeoutTask(new TimeoutTask.TimeoutListener() {
				@Override
				public final void onTimeout() {
					BaseFragment.this.hideControlBars();
				}
			});
			// The thread pool executor lets the timer run alongside other AsyncTasks instead of
			// queueing behind them on the serial default.
			autoHideTimer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 启动后台刷新任务
		}
	}

	private void cancelAutoHideTimer() {
		if (autoHideTimer != null) {
			// cancel(false) does not interrupt a running task. Nulling the field lets the next
			// start build a new task, since an AsyncTask can be executed only once.
			autoHideTimer.cancel(false);
			autoHideTimer = null;
		}
	}

	// 获取WakeLock,防止屏幕休眠
	public final void acquireWakeLock() {
		// The isHeld checks keep repeated acquire or release calls from unbalancing the lock's
		// default reference counting.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	public final void releaseWakeLock() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	private boolean keyguardDisabled = false;

	// 解除锁屏,只执行一次
	public final void disableKeyguard() {
		// The flag is per fragment instance, so each new instance disables the keyguard once more.
		if (!keyguardDisabled) {
			KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock mKeyguardLock = km.newKeyguardLock("BaseFragment");
			mKeyguardLock.disableKeyguard();
			keyguardDisabled = true;
		}
	}

	// 菜单状态变化时调整屏幕方向
	@Override
	public final void onMenuStateChanged(boolean isOpen) {
		// Live view or playback with the menu closed may rotate freely; an open menu or any other
		// fragment forces portrait.
		if ((this instanceof LiveViewFragment || this instanceof PlaybackFragment) && !isOpen) {
			this.setScreenOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			this.setScreenOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public static void setCurrentMode(int modeId) {
		currentMode = modeId;
	}

}
