/*
 * Takes a still capture from a video window and gives the user feedback for it. capture checks the
 * decode mode, mounted storage and free space, then hands the invoker a list of two commands: a
 * capture on the window's surface, then a callback command that wraps captureCallback.
 * createCaptureCallback has to run before capture, because capture wraps whatever captureCallback
 * holds at that moment. The callback shows the window's flash image with a 300 ms fade and plays
 * the shutter sound, and the animation listener methods show and hide the same flash image.
 */
package com.elvoro.iVMS.ui.control.play;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.loop.LoopCommand;
import com.elvoro.iVMS.ui.component.CustomSurfaceView;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.component.WindowGroup;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.CallbackLoopReceiver;
import unnamed.CommandInvoker;
import unnamed.FadeOutAnimation;
import unnamed.PlayerManager;
import unnamed.SurfaceLoopReceiver;

public class BaseCapturePicControl implements Animation.AnimationListener {

	/**
	 * A new player is made on each callback, and the previous one is released first, so at most
	 * one shutter player is held at a time.
	 */
	private MediaPlayer shutterPlayer = null;
	public WindowStruct windowStruct;// 窗口显示结构
	public Context context;
	private CallbackLoopReceiver.Callback2 captureCallback;
	public WindowGroup windowGroup;

	public final void createCaptureCallback() {
		// Runs after the capture command: flash the window and play the shutter sound
		captureCallback = new CallbackLoopReceiver.Callback2() {
			@Override
			public final void onTrigger() {
				windowStruct.container.getFlashImageView().setVisibility(
						View.VISIBLE);
				FadeOutAnimation animation = new FadeOutAnimation(
						windowStruct.container.getFlashImageView(), windowGroup);
				animation.setDuration(300);
				windowStruct.container.getFlashImageView().startAnimation(
						animation);

				try {
					if (shutterPlayer != null) {
						shutterPlayer.release();
					}
					shutterPlayer = new MediaPlayer();
					if (shutterPlayer.isPlaying()) {
						shutterPlayer.reset();
					}
					// The raw sound is read through its asset descriptor's start offset and
					// length, and the descriptor is closed once the player has been given the data
					// source.
					AssetFileDescriptor file = context.getResources()
							.openRawResourceFd(R.raw.paizhao);
					shutterPlayer.setDataSource(file.getFileDescriptor(),
							file.getStartOffset(), file.getLength());
					file.close();

					shutterPlayer.prepare();
					shutterPlayer.start();

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		};

	}

	/***
	 * 监听抓拍事件，进行抓拍动作,然后进行抓图动作
	 * 
	 */
	public final void capture(boolean isLivewindow) {

		// Capture is refused while the surface is in the state isHardDecode reports. The live and
		// playback player managers are asked separately.
		if (isLivewindow) {
			if (windowStruct != null
					&& PlayerManager.getInstance().isHardDecode(
							windowStruct.container.getSurfaceView())) {
				CustomToast.show(context, R.string.kNotSupportCaptureAndEnlargeAndFisheye, 0);
				return;
			}
		} else {
			if (windowStruct != null
					&& PlayerManager.getPlaybackInstance().isHardDecode(
							windowStruct.container.getSurfaceView())) {
                CustomToast.show(context, R.string.kNotSupportCaptureAndEnlargeAndFisheye, 0);
				return;
			}
		}
		if (Utils.isExternalStorageMounted()) {
			long externalStorageAvail = Utils.getAvailableStorageSize();
			// The threshold is 56 * 1024 * 1024 = 58,720,256. Any smaller reported value shows the
			// insufficient-space toast and no command is sent.
			if (externalStorageAvail < (56 * 1024 * 1024)) {
				CustomToast.show(context, R.string.kExternalStoragyInsufficientSpace,
						0);
				return;
			}else {
				if (windowStruct == null) {
					return;
				}
				ArrayList<LoopCommand> loopCommandList = new ArrayList<LoopCommand>();
				CustomSurfaceView sufaceView = windowStruct.container
						.getSurfaceView();
				SurfaceLoopReceiver surfaceLooper = new SurfaceLoopReceiver(
						 sufaceView,isLivewindow);
				// Both commands carry the CAPTURE type, and the list holds the surface capture
				// command first and the callback command second.
				LoopCommand looperCommand1 = new LoopCommand(LoopCommand.CmdType.CAPTURE,
						false, surfaceLooper);
				
				CallbackLoopReceiver callBackLooper = new CallbackLoopReceiver(
						captureCallback);
				LoopCommand looperCommand2 = new LoopCommand(LoopCommand.CmdType.CAPTURE,
						true, callBackLooper);
				loopCommandList.add(looperCommand1);
				loopCommandList.add(looperCommand2);
				CommandInvoker.getInstance().dispatchCommands(loopCommandList);
			}
		} else {
            CustomToast.show(context, R.string.kExternalStoragyDisable, 0);
		}

	}

	@Override
	public void onAnimationStart(Animation arg0) {
		// Both listener methods set the visibility of the same flash image view and invalidate the
		// window group so the change is redrawn.
		windowStruct.container.getFlashImageView().setVisibility(View.VISIBLE);
		windowGroup.invalidate();
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		windowStruct.container.getFlashImageView().setVisibility(View.INVISIBLE);
		windowGroup.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
