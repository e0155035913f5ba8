/*
 * Plays one local video file, named by the "file_path" intent extra, into a SurfaceView through a
 * FilePlayBusiness, with a seek bar, pause, snapshot and sound controls. playBusiness.playState
 * drives all decisions: 0 is treated as not started, 1 as playing and 2 as paused. onResume starts
 * playback if nothing has started yet, and onPause pauses playing media and flags it for resuming
 * later. After a successful start, a PlayProgressTask ticks every 200 ms until onDestroy; each
 * tick refreshes the time and bar and hides the controls after 10 s without a touch. The back
 * button, the back key, a failed automatic start and the finish listener all leave through
 * returnToImages.
 */
package com.elvoro.iVMS.ui.control.images;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CActivityManager;
import com.elvoro.iVMS.business.images.FilePlayBusiness;
import com.elvoro.iVMS.ui.component.CustomToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import unnamed.PlayerManager;

/**
 * 本地文件播放类
 */

public class LocalPlayActivity extends Activity implements View.OnClickListener,
        Animation.AnimationListener, SeekBar.OnSeekBarChangeListener {

	private RelativeLayout rootLayout; // 根布局
	private RelativeLayout navigationBarLayout; // 导航栏布局
	RelativeLayout playWindowLayout; // 播放临时窗口

	private Button backButton; // 返回按钮
	private TextView titleText; // 标题,显示当前序号/总数

	private LinearLayout progressLayout; // 进度条布局
	private TextView playedTimeText; // 已经播放时间
	private TextView totalTimeText; // 总计时间
	private SeekBar progressSeekBar; // 进度条

	private SurfaceView surfaceView; // 播放窗口
	private ImageView flashImage; // 闪图控件

	private LinearLayout toolbarLayout; // 工具栏布局
	private Button startPlayButton; // 开始播放按钮
	private Button playPauseButton; // 播放/暂停按钮
	private Button captureButton; // 截屏按钮
	private Button soundButton; // 音量按钮

	private LinearLayout toolbarBlankLeft; // 横屏时要去掉返回按钮窗口，导航条居中需要一个空白窗口
	private LinearLayout toolbarBlankRight; // 与上同

	private Handler handler;

	/**
	 * Read once in onCreate, before applyOrientationLayout changes the layout params. Landscape
	 * then halves this stored value and portrait restores it, so repeated rotations never shrink
	 * the bar further.
	 */
	private int navigationBarHeight; // 导航栏高度, 要考虑横竖屏时切换的需求

	private String filePath;
	/**
	 * Shown as the numerator of the title. returnToImages sends currentIndex - 1 back, so a value
	 * of 3 goes back as index 2.
	 */
	private int currentIndex;
	private int allCount;

	/**
	 * Wall-clock milliseconds, refreshed by every touch through dispatchTouchEvent and compared
	 * with the current time on each progress tick.
	 */
	private long lastTouchTime; // 触屏时间记录,要控制播放条隐藏

	private PlayProgressTask progressTask; // 播放进度更新的异步任务,也负责播放条隐藏时的超时计数

	private boolean controlsHidden = false; // 控制组件是否隐藏的标识

	/**
	 * True from the moment a finger grabs the seek bar until the seek is issued. While it is true,
	 * progress ticks update the time text but leave the thumb where the user holds it.
	 */
	private boolean seeking = false; // seekbar正在拖动标识

	private FilePlayBusiness playBusiness = new FilePlayBusiness();
	/**
	 * Set only when onPause paused media that was playing. A file the user paused by hand
	 * therefore stays paused when the activity returns.
	 */
	private boolean resumeNeeded = false;
	/**
	 * Prevents a second CaptureTask from starting while one is still running. Only onPostExecute
	 * clears it.
	 */
	private boolean capturing = false;
	private final Animation flashAnimation = new AlphaAnimation(1.0F, 0.0F);
	/**
	 * One player reused for the shutter sound on every capture. It is reset before each use and
	 * released in onDestroy.
	 */
	private final MediaPlayer shutterPlayer = new MediaPlayer();
	/**
	 * Starts at 1 so the seek ratio in onStopTrackingTouch has a nonzero divisor before
	 * startPlayback replaces it. It is also the seek bar maximum, in the same unit as
	 * getPlayedTime.
	 */
	private int duration = 1;

	/**
	 * 快速截图任务
	 */
	final class CaptureTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected final Boolean doInBackground(Void... params) {
			// Runs on the thread-pool executor chosen in onClick, off the UI thread.
			return playBusiness.captureSnapshot();
		}

		@Override
		protected final void onPostExecute(Boolean success) {
			// Cleared whether or not the snapshot succeeded, so the next tap can capture again.
			capturing = false;
			if (success) {
				// 增加相册文件的数量
				currentIndex++;
				// A saved snapshot adds one file to the album, so a title of 3/10 becomes 4/11.
				allCount++;
				titleText.setText(String.format(Locale.getDefault(), "%d/%d",
						currentIndex, allCount));
			}
		}
	}

	/**
	 * 播放进度更新的异步任务类
	 */
	final class PlayProgressTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected final Void doInBackground(Void... params) {
			return poll();
		}

		@Override
		protected final void onProgressUpdate(Void... values) {
			// Only updates while playing, so a paused file keeps its last shown time and bar
			// position.
			if (playBusiness.playState == 1) {
				int playedTime = playBusiness.getPlayedTime();
				String str = formatTime(playedTime);
				playedTimeText.setText(str);
				if (!seeking) {
					progressSeekBar.setProgress(playedTime);
				}
			}
			// The check runs on every 200 ms tick, so controls disappear within one tick after the
			// limit. Once they are hidden, the check is skipped until a tap on rootLayout shows
			// them again.
			if (!controlsHidden) { // 根据可控状态和触屏时间戳(阀值10秒)来判断是否控件要隐藏
				long now = Calendar.getInstance().getTimeInMillis();
				if (now - lastTouchTime >= 10 * 1000) {
					hideControls();
				}
			}
		}

		// 定时更新并计数
		private Void poll() {
			// Runs on a background thread, while publishProgress makes onProgressUpdate run on the
			// UI thread. onDestroy cancels with cancel(false), which does not interrupt the sleep,
			// so the second isCancelled check stops one last publish after cancellation.
			while (!isCancelled()) {
				try {
					Thread.sleep(200); // sleep一段时间再publish以节省计算资源，如果有必要的话可以调小时间
				} catch (InterruptedException e) {
				}
				if (isCancelled())
					break;

				publishProgress(); // 发布一个进度更新
			}
			return null;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localplay_activity);

		// The launching intent must carry extras. current_index and all_count read as 0 when
		// absent.
		Bundle extras = getIntent().getExtras();
		this.currentIndex = extras.getInt("current_index");
		this.allCount = extras.getInt("all_count");
		this.filePath = extras.getString("file_path");

		flashAnimation.setDuration(300);

		handler = new Handler();

		backButton = (Button) findViewById(R.id.localplay_back_btn);
		titleText = (TextView) findViewById(R.id.localplay_navigationbar_title);

		playedTimeText = (TextView) findViewById(R.id.localplay_played_time_textview);
		totalTimeText = (TextView) findViewById(R.id.localplay_total_time_textview);
		progressSeekBar = (SeekBar) findViewById(R.id.localplay_progress_seekbar);

		rootLayout = (RelativeLayout) findViewById(R.id.localplay_root_layout);

		surfaceView = ((SurfaceView) findViewById(R.id.localplay_surfaceview));
		flashImage = ((ImageView) findViewById(R.id.localplay_flash_imageview));

		startPlayButton = (Button) findViewById(R.id.localplay_startplaybtn);
		playPauseButton = (Button) findViewById(R.id.localplay_play_pause_btn);
		captureButton = (Button) findViewById(R.id.localplay_capture_btn);
		soundButton = (Button) findViewById(R.id.localplay_sound_btn);

		navigationBarLayout = (RelativeLayout) findViewById(R.id.localplay_navigationbar_layout);
		progressLayout = (LinearLayout) findViewById(R.id.localplay_progress_layout);
		toolbarLayout = (LinearLayout) findViewById(R.id.localplay_toolbar_layout);
		playWindowLayout = (RelativeLayout) findViewById(R.id.localplay_playwindow_layout);

		toolbarBlankLeft = (LinearLayout) findViewById(R.id.localplay_toolbar_blank_layout_left);
		toolbarBlankRight = (LinearLayout) findViewById(R.id.localplay_toolbar_blank_layout_right);

		titleText.setText(String.format(Locale.getDefault(), "%d/%d",
				currentIndex, allCount));
		// Captured from the layout XML value before onStart alters it.
		navigationBarHeight = ((RelativeLayout.LayoutParams) navigationBarLayout
				.getLayoutParams()).height;

		backButton.setOnClickListener(this);
		startPlayButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		captureButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
		progressSeekBar.setOnSeekBarChangeListener(this);
		flashAnimation.setAnimationListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		// 播放结束监听
		playBusiness.finishListener = new FilePlayBusiness.PlaybackFinishListener() {

			@Override
			public final void onFinished() {
				returnToImages();
			}
		};

		// Seeds the timestamp at creation. Otherwise lastTouchTime would be 0 and the first
		// progress tick would hide the controls at once.
		updateTouchTime();
		CActivityManager.getInstance().addActivity(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Applies the layout for whatever orientation the activity starts in, including landscape.
		applyOrientationLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback starts only when nothing has started yet. If the delayed start fails, the
		// activity returns straight to the image list.
		if (0 == playBusiness.playState) {
			// default start play
			handler.postDelayed(new Runnable() {
				public void run() {
					if (!startPlayback())
						returnToImages();
				}
			}, 20L);
		} else if (resumeNeeded) {
			resumePlayback();
			resumeNeeded = false;
		}
	}

	@Override
	protected void onPause() {
		// Only playing media is paused, and the flag records that onResume should undo this pause.
		if (1 == playBusiness.playState) {
			pausePlayback();
			resumeNeeded = true;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 播放在onPause中暂停
	}

	@Override
	protected void onDestroy() {
		// 关闭定时器
		if (0 != playBusiness.playState) {
			if (progressTask != null) {
				// cancel(false) lets the poll loop finish its current sleep and exit on its own.
				progressTask.cancel(false);
				progressTask = null;
			}
			if (0 != playBusiness.playState) {
				playBusiness.stopPlay();
				updateButtons();
			}
			resumeNeeded = false;
		}
		// Released whether or not playback ever started.
		shutterPlayer.release();
		super.onDestroy();
		CActivityManager.getInstance().removeActivity(this);
	}

	// 横竖屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sets the window flags and the progress bar's BELOW rule here. applyOrientationLayout
		// then repeats them along with the sizes and the back-button visibility.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横切时，要变动导航条等的大小，视频窗口的大小以及进度条的位置
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			RelativeLayout.LayoutParams lparamsProgress = (RelativeLayout.LayoutParams) progressLayout
					.getLayoutParams();
			lparamsProgress.addRule(RelativeLayout.BELOW,
					R.id.localplay_navigationbar_layout);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			RelativeLayout.LayoutParams lparamsProgress = (RelativeLayout.LayoutParams) progressLayout
					.getLayoutParams();
			lparamsProgress.addRule(RelativeLayout.BELOW,
					R.id.localplay_playwindow_layout);
		}
		applyOrientationLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch, even one a child view consumes, restarts the 10 s hide countdown before
		// normal dispatch.
		updateTouchTime();
		return super.dispatchTouchEvent(ev);
	}

	// 触摸时更新时间戳
	private void updateTouchTime() {
		Calendar cal = Calendar.getInstance();
		lastTouchTime = cal.getTimeInMillis();
	}

	// 根据横竖屏改变布局和播放窗口大小
	private void applyOrientationLayout() {
		// In landscape, the navigation bar gets half its portrait height (e.g. 96 px becomes 48),
		// the back button is removed, and the progress bar sits under the navigation bar. The play
		// window fills the screen, and the invisible blank views keep their space to centre the
		// bar.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((RelativeLayout.LayoutParams) navigationBarLayout
					.getLayoutParams()).height = navigationBarHeight / 2;
			backButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lparamsProgress = (RelativeLayout.LayoutParams) progressLayout
					.getLayoutParams();
			lparamsProgress.addRule(RelativeLayout.BELOW,
					R.id.localplay_navigationbar_layout);
			RelativeLayout.LayoutParams lparamsPlayWindow = (RelativeLayout.LayoutParams) playWindowLayout
					.getLayoutParams();
			lparamsPlayWindow.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			lparamsPlayWindow.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			playWindowLayout.setLayoutParams(lparamsPlayWindow);
			toolbarBlankLeft.setVisibility(View.INVISIBLE);
			toolbarBlankRight.setVisibility(View.INVISIBLE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((RelativeLayout.LayoutParams) navigationBarLayout
					.getLayoutParams()).height = navigationBarHeight;
			backButton.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			RelativeLayout.LayoutParams lparamsPlayWindow = (RelativeLayout.LayoutParams) playWindowLayout
					.getLayoutParams();
			lparamsPlayWindow.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			lparamsPlayWindow.height = (int) (dm.widthPixels * 0.75f); // 长宽比4:3
			playWindowLayout.setLayoutParams(lparamsPlayWindow);
			RelativeLayout.LayoutParams lparamsProgress = (RelativeLayout.LayoutParams) progressLayout
					.getLayoutParams();
			lparamsProgress.addRule(RelativeLayout.BELOW,
					R.id.localplay_playwindow_layout);
			toolbarBlankLeft.setVisibility(View.GONE);
			toolbarBlankRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; rootLayout is the background tap that toggles the
		// controls.
		if (backButton.getId() == v.getId()) {
			returnToImages();
		} else if (startPlayButton.getId() == v.getId()) {
			// From pause the start button resumes; otherwise it starts the file from the
			// beginning.
			if (2 == playBusiness.playState) {
				resumePlayback();
			} else {
				startPlayback();
			}
		} else if (playPauseButton.getId() == v.getId()) {
			if (1 == playBusiness.playState) {
				pausePlayback();
			} else if (2 == playBusiness.playState) {
				resumePlayback();
			}
		} else if (captureButton.getId() == v.getId()) {
			// When isHardDecode returns true for this surface, capture is refused with a toast and
			// nothing is taken.
			if (surfaceView != null
					&& PlayerManager.getInstance().isHardDecode(surfaceView)) {
				CustomToast.show(this,
						R.string.kNotSupportCaptureAndEnlargeAndFisheye,
						Toast.LENGTH_SHORT);
			} else if (0 != playBusiness.playState && !capturing) {
				capturing = true;
				new CaptureTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
				flashImage.startAnimation(flashAnimation);
				try {
					// Returns the player to its idle state so setDataSource can be called again on
					// each capture.
					shutterPlayer.reset();
					AssetFileDescriptor fileDescriptor = LocalPlayActivity.this
							.getResources().openRawResourceFd(
									R.raw.paizhao);
					shutterPlayer.setDataSource(fileDescriptor
							.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					fileDescriptor.close();
					shutterPlayer.prepare();
					shutterPlayer.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		} else if (soundButton.getId() == v.getId()) {
			// The button's selected state mirrors whether sound is on. It flips only when the
			// business call reports success.
			if (soundButton.isSelected()) {
				if (playBusiness.closeSound()) {
					soundButton.setSelected(false);
				}
			} else if (playBusiness.openSound()) {
				soundButton.setSelected(true);
			}
		} else if (rootLayout.getId() == v.getId()) {
			// Hidden controls get a black background; showing them restores white. The touch that
			// caused the tap has already reset the hide countdown.
			if (!controlsHidden) {
				hideControls();
			} else {
				navigationBarLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
				toolbarLayout.setVisibility(View.VISIBLE);
				controlsHidden = false;
				rootLayout.setBackgroundColor(getResources().getColor(
						R.color.list_bg_white));
			}
		}
	}

	private void hideControls() {
		navigationBarLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		toolbarLayout.setVisibility(View.GONE);
		controlsHidden = true;
		rootLayout.setBackgroundColor(getResources().getColor(R.color.black));
	}

	private boolean startPlayback() {
		// On success, syncs the sound button, reads the duration into the total time and the seek
		// bar maximum, refreshes the buttons and starts the progress ticks. On failure, only a
		// toast is shown and the caller decides what to do next.
		boolean ret = playBusiness.startPlay(filePath, surfaceView.getHolder());
		if (!ret) {
			Toast.makeText(this, R.string.kPlayFail, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (soundButton != null) {
				soundButton.setSelected(playBusiness.isSoundOn());
			}
			duration = (int) playBusiness.getDuration();
			totalTimeText.setText(formatTime(duration));
			progressSeekBar.setMax(duration);
			updateButtons();
			// 开始播放时才更新播放条
			progressTask = new PlayProgressTask();
			progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return ret;
	}

	private void pausePlayback() {
		if (playBusiness.pausePlay()) {
			updateButtons();
		}
	}

	private void resumePlayback() {
		if (playBusiness.resumePlay()) {
			updateButtons();
		}
	}

	private void updateButtons() {
		// State 0 hides both time labels, state 1 shows them, and state 2 leaves them as they
		// were. The play/pause button is selected only while paused.
		switch (playBusiness.playState) {
		case 0:
			startPlayButton.setVisibility(View.VISIBLE);
			playedTimeText.setVisibility(View.INVISIBLE);
			totalTimeText.setVisibility(View.INVISIBLE);
			playPauseButton.setSelected(false);
			break;
		case 1:
			startPlayButton.setVisibility(View.INVISIBLE);
			playedTimeText.setVisibility(View.VISIBLE);
			totalTimeText.setVisibility(View.VISIBLE);
			playPauseButton.setSelected(false);
			break;
		case 2:
			startPlayButton.setVisibility(View.VISIBLE);
			playPauseButton.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 单位 s
	 */
	private static String formatTime(long time) {
		// Takes seconds; for example 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
		// 01:02:05.
		int hour = (int) (time / 3600);
		int minute = (int) (time % 3600 / 60);
		int second = (int) (time % 60);
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour,
				minute, second);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		seeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = progressSeekBar.getProgress();
		// Seeks by fraction of the duration; progress 30 with duration 120 seeks to 0.25.
		playBusiness.seekToRatio(progress * 1.0 / duration);
		try {
			// Blocks the UI thread for 400 ms while seeking is still true. This gives the player
			// time to reach the new position before the progress ticks queued behind this call set
			// the bar again.
			Thread.sleep(400);
		} catch (InterruptedException e) {
		}
		seeking = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The flash image is visible only while the fade animation runs.
		flashImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		flashImage.setVisibility(View.VISIBLE);
	}

	final void returnToImages() {
		Bundle bundle = new Bundle();
		// Converts the shown position back to an index one lower, including any increments from
		// snapshots taken here.
		bundle.putInt("current_image_index",
				currentIndex - 1);
		Intent intent = new Intent(this,
				ImagesViewActivity.class);
		intent.putExtras(bundle);
		// Starts a new image list activity and finishes this one, so going back never returns to
		// this player.
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key behaves like the back button and is reported as handled; other keys keep
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			returnToImages();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
