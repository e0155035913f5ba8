/*
 * Drives live video for one play window: it binds a device and channel, starts and stops playback
 * through a PlayerManager, and receives that manager's PlaybackListener callbacks to update the
 * window's loading, failure, capture and control views. The constructor builds the
 * PlayWindowAngent, PlayerManager, PlayWindowController and PlayDecodeController around one shared
 * uiHandler, which turns messages from the window and the manager into UI changes. bindChannel
 * must come before startLiveView, which does nothing until a device and channel are set.
 * applyStreamMode stores streamMode and playMode and sets pendingStart, and onStartFinished and
 * stopLiveView read them to rearrange the multi-window layout. release detaches this object from
 * the manager's callbacks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.realplay.PlayWindowAngent;
import com.hikvision.hikconnect.realplay.RealplayerOpControl;
import com.hikvision.hikconnect.widget.realplay.EzvizFrameLayout;
import com.hikvision.hikconnect.widget.realplay.ScreenFrameLayout;
import com.elvoro.CTS.R;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.List;

public class LiveViewController implements PlaybackControl2.PlaybackListener {
    private static final String TAG = LiveViewController.class.getName();
    public Context context;
    public LiveViewListener listener;
    public LocalDevice device;
    public LocalChannel channel;
    public PlayWindowAngent playWindow;
    public PlayWindowController ptzController;
    public PlayerManager cmdSender;
    public PlayDecodeController decodeController;
    /**
     * Only applyStreamMode assigns this, and it sets it to true; onStartFinished checks it
     * together with decode readiness before applying the stored stream mode again.
     */
    public boolean pendingStart = false;
    /**
     * This handler is passed to both the window and the PlayerManager, so messages from either are
     * handled here; codes other than the three below are ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0x6b:
                    // For this code, obj carries a path string that is handed to the window's
                    // record blink.
                    String capturePath = (String) message.obj;
                    playWindow.startRecordBlink(capturePath);
                    break;
                case 0x6d: {
                    // Shows a captured image on captureButton: every ImageCache entry is cleared,
                    // the path is renamed with a suffix chosen by decode readiness, and the result
                    // is loaded as a URI. An empty or null path skips all of it, including the
                    // scheduled hide.
                    String imagePath = (String) message.obj;
                    boolean decodeReady = decodeController.isDecodeReady();
                    PlayWindowAngent playWindowAngent = playWindow;
                    if (!TextUtils.isEmpty(imagePath)) {
                        ImageCache.getInstance(((Activity) playWindowAngent.ezvizLayout.getContext()).getApplication()).clear(ImageCache.ALL);
                        String imageUri = PlayWindowAngent.renameWithGeneratedSuffix(imagePath, decodeReady);
                        LogUtil.debugLog(PlayWindowAngent.TAG, imageUri);
                        try {
                            playWindowAngent.captureButton.setImageURI(Uri.parse(imageUri));
                            playWindowAngent.captureButton.setVisibility(View.VISIBLE);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        playWindowAngent.scheduleCaptureHide();
                    }
                    break;
                }
                case 0x89:
                    // arg1 carries the progress value for the loading view.
                    playWindow.showLoadingProgress(message.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * uiHandler is set up before this body runs, so it can be passed to the window and manager.
     * playCallback = this sends start, stop, play-finished and error callbacks here, and both
     * controllers are built after cmdSender because they share it.
     */
    public LiveViewController(Context context, ScreenFrameLayout screenLayout, EzvizFrameLayout ezvizLayout) {
        this.context = context;
        playWindow = new PlayWindowAngent(screenLayout, ezvizLayout, uiHandler);
        cmdSender = new PlayerManager(uiHandler);
        cmdSender.playCallback = this;
        ptzController = new PlayWindowController(playWindow, cmdSender);
        decodeController = new PlayDecodeController(playWindow, cmdSender);
    }

    /**
     * Only stores the pair; nothing starts until startLiveView is called.
     */
    public final void bindChannel(LocalDevice device, LocalChannel channel) {
        this.device = device;
        this.channel = channel;
    }

    // 开启实时播放视频
    public final void startLiveView() {
        // Starts only when a device and channel are bound and the surface's status is neither
        // PLAYING nor STARTING, so repeated calls during startup send one start. The listener
        // hears the screen index before progress resets to 0.
        if (device != null && channel != null) {
            PCCmd.CommandStatus status = cmdSender.getStatus(playWindow.surfaceView);
        if (status != PCCmd.CommandStatus.PLAYING) {
            if (status != PCCmd.CommandStatus.STARTING) {
                if (listener != null) {
                    listener.onScreenSelected(playWindow.screenLayout.getScreenIndex());
                }
                playWindow.showLoadingProgress(0);
                LogUtil.debugLog(TAG, "startLiveView4500 " + playWindow.screenLayout.getScreenIndex());
                cmdSender.startLocalPlay(playWindow.surfaceView, device, channel);
            }
        }
        }
    }

    public final void updateQualityButton(Button button) {
        // A null button or channel leaves the label unchanged; kQuality1 means the channel is on
        // its default stream type, and anything else shows kQuality3.
        if (button != null && channel != null) {
            if (channel.getQuality() == LocalStreamManagerImpl.getInstance().getDefaultStreamType(channel)) {
                button.setText(R.string.kQuality1);

            } else {
                button.setText(R.string.kQuality3);

            }
        }
    }

    public final PCCmd.CommandStatus getPlayStatus() {
        return cmdSender.getStatus(playWindow.surfaceView);
    }

    /**
     * Returns false without stopping anything when the window has no capture. The captureButton tag
     * holds the last image path; it is cleared below, so a second call does not show the same image
     * again.
     */
    public final boolean stopRecord() {
        boolean success = false;
        // All work here needs an active recording. A failed stopRecording shows the last error as
        // a toast, but the thumbnail and watermark steps still run and false is returned.
        if (this.playWindow.isRecording()) {
            success = this.cmdSender.stopRecording(this.playWindow.surfaceView);
            if (!success) {
                Utils.showToast(this.context, AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().getLastError()));
            }
            PlayWindowAngent playWindowAngent = this.playWindow;
            boolean decodeReady = this.decodeController.isDecodeReady();
            // The tag holds the recorded file path; with no tag the thumbnail, watermark and hide
            // are all skipped.
            if (playWindowAngent.captureButton.getTag() != null) {
                playWindowAngent.recordIcon.setVisibility(View.GONE);
                try {
                    String imageUri = PlayWindowAngent.renameWithGeneratedSuffix((String) playWindowAngent.captureButton.getTag(), decodeReady);
                    LogUtil.debugLog(PlayWindowAngent.TAG, imageUri);
                    playWindowAngent.captureButton.setImageURI(Uri.parse(imageUri));
                    // Each pass adds a new watermark ImageView to screenLayout, sized 53 by 30 dp
                    // and converted to pixels for the current display.
                    if (playWindowAngent.screenLayout != null) {
                        // 在窗口左下角加水印图标
                        playWindowAngent.captureImage = new ImageView(playWindowAngent.ezvizLayout.getContext());
                        playWindowAngent.captureImage.setBackgroundResource(R.drawable.video_file_watermark);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.width = Utils.dip2px(playWindowAngent.ezvizLayout.getContext(), 53.0F);
                        params.height = Utils.dip2px(playWindowAngent.ezvizLayout.getContext(), 30.0F);
                        params.gravity = 83;
                        playWindowAngent.captureImage.setLayoutParams(params);
                        playWindowAngent.screenLayout.addView(playWindowAngent.captureImage);
                        playWindowAngent.screenLayout.postInvalidate();
                    }
                    playWindowAngent.captureButton.setVisibility(View.VISIBLE);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                playWindowAngent.captureButton.setTag(null);
                playWindowAngent.scheduleCaptureHide();
            }
            // The listener is told after any recording stop, whether or not it succeeded.
            if (this.listener != null) {
                this.listener.onPtzChanged(this.playWindow.screenLayout.getScreenIndex());
            }
        }
        return success;
    }

    /**
     * Calls cmdSender.openSound for this surface.
     */
    public final boolean openSound() {
        return cmdSender.openSound(playWindow.surfaceView);
    }

    /**
     * Calls cmdSender.closeSound for this surface.
     */
    public final boolean closeSound() {
        return cmdSender.closeSound(playWindow.surfaceView);
    }

    // 停止实时播放视频
    public final void stopLiveView() {
        EzvizFrameLayout ezvizLayout;

        // Steps run in this order: notify the listener, show the play button, copy the current
        // command's last frame into backgroundImage, stop any recording, then stop the command. A
        // null command or bitmap leaves the background as it was.
        if (this.listener != null) {
            this.listener.onRecordChanged(this.playWindow.screenLayout.getScreenIndex());
        }
        this.playWindow.showPlayButton();
        PlayWindowAngent playWindowAngent = this.playWindow;
        PCCmd cmd = this.cmdSender.getCurrentCommand(this.playWindow.surfaceView);
        Bitmap bitmap = null;
        if (cmd != null) {
            bitmap = cmd.player.getBitmap();
        }
        LogUtil.debugLog(PlayWindowAngent.TAG, "pictureBit" + bitmap);
        if (bitmap != null) {
            playWindowAngent.backgroundImage.setImageBitmap(bitmap);
        }
        // stopRecord runs while the command for this surface still exists, before
        // stopCurrentCommand.
        this.stopRecord();
        this.cmdSender.stopCurrentCommand(this.playWindow.surfaceView);
        LogUtil.debugLog(LiveViewController.TAG, "stopLiveView4500 " + this.playWindow.screenLayout.getScreenIndex());

        // Only in MultiRealPlayActivity, with playMode 0 and this window selected: it undoes the
        // layout set by applyStreamMode case 0 by showing every child's operate bar again,
        // returning to default mode 1 and refreshing the multi-frame button.
        if (context instanceof MultiRealPlayActivity && this.playMode == 0 && (ezvizLayout = this.playWindow.ezvizLayout).getSelectedIndex() == this.playWindow.screenLayout.getScreenIndex()) {
            ezvizLayout.setSelectView(ezvizLayout.getSelectedIndex());
            for (int i = 0; i < ezvizLayout.getChildCount(); i++) {
                View button = ezvizLayout.getChildAt(i).findViewById(R.id.single_preview_operate);
                if (button.getVisibility() != View.VISIBLE) {
                    button.setVisibility(View.VISIBLE);
                }
            }
            ezvizLayout.setDefaultMode(1);
            ezvizLayout.setFecMode(24);
            ((MultiRealPlayActivity) context).opControl.updateMultiFrameButton();
        }
    }

    @Override
    public final void onStartFinished(boolean success, int errorCode, StreamPlayerBase pCommand) {
        LogUtil.debugLog("onStartFinishUI", success + "   " + errorCode);

        if (success) {
            this.playWindow.clearBackground();

            PlayWindowAngent playWindowAngent = this.playWindow;
            boolean shouldStopRecording = false;
            // Sound is opened only for the selected window and only when AppConfig has sound
            // enabled; the flag name does not change this.
            if (playWindowAngent.screenLayout.getScreenIndex() == playWindowAngent.ezvizLayout.getSelectedIndex() && AppConfig.getInstance().soundEnabled) {
                shouldStopRecording = true;
            }
            // Only for the selected window while progressArea is set; calls openSound.
            if (shouldStopRecording) {
                this.openSound();
            }

            if (this.listener != null) {
                this.listener.onStartScreen(this.playWindow.screenLayout.getScreenIndex());
            }

            PlayWindowAngent window = this.playWindow;
            // Hides every loading and control overlay once video is running.
            window.replaceIcon.setVisibility(View.GONE);
            window.scaleText.setVisibility(View.GONE);
            window.loadingLayout.setVisibility(View.GONE);
            window.loadingText.setVisibility(View.GONE);
            window.controlLayout.setVisibility(View.GONE);

            PCCmd cmd = this.cmdSender.getCurrentCommand(this.playWindow.surfaceView);
            IntPair playerInfo = null;

            if (cmd != null) {
                LogUtil.infoLog("getPictureData", "分辨率---------");
                playerInfo = cmd.player.getPictureSize();
            }
            // The ratio is the shorter side over the longer, whatever the orientation: 1920x1080
            // gives 1080/1920 = 0.5625, and 720x1280 gives 720/1280 = 0.5625 too. A missing size
            // or a zero side keeps the layout's current ratio, which also avoids dividing by zero.
            float mRealRatio = this.playWindow.screenLayout.getmRealRatio();

            if (playerInfo != null && playerInfo.first > 0 && playerInfo.second > 0) {
                LogUtil.infoLog(TAG, playerInfo.first + "   " + playerInfo.second);
                if (playerInfo.first < playerInfo.second) {
                    mRealRatio = ((float) playerInfo.first) / playerInfo.second;
                    LogUtil.infoLog(TAG, "分辨率：" + playerInfo.first + "*" + playerInfo.second + "   " + mRealRatio);
                } else {
                    mRealRatio = ((float) playerInfo.second) / playerInfo.first;
                    LogUtil.infoLog(TAG, "分辨率：" + playerInfo.first + "*" + playerInfo.second + "   " + mRealRatio);
                }
            }

            this.playWindow.screenLayout.setmRealRatio(mRealRatio);

            // Runs only for the selected window. The context must be a MultiRealPlayActivity here,
            // or the casts throw. applyStreamMode sets pendingStart to true again and posts the
            // decode parameters once more.
            if (this.decodeController.isDecodeReady() && this.pendingStart) {
                PlayWindowAngent currentWindow = this.playWindow;
                EzvizFrameLayout ezvizLayout = currentWindow.ezvizLayout;
                ScreenFrameLayout screenLayout = currentWindow.screenLayout;
                if (screenLayout.getScreenIndex() == ezvizLayout.getSelectedIndex()) {
                    this.decodeController.resetDecode();
                    this.applyStreamMode(this.streamMode, this.playMode);
                    RealplayerOpControl realplayerOpControl = ((MultiRealPlayActivity) this.context).opControl;
                    ((MultiRealPlayActivity) this.context).stopOthers(this.playWindow.screenLayout.getScreenIndex());
                    int defaultMode = ezvizLayout.getDefaultMode();
                    realplayerOpControl.onWindowChange(defaultMode);
                    realplayerOpControl.scheduleButtonLayout(realplayerOpControl.canShowOperateBar());
                }
            }
        } else {
            // On failure the listener gets onRecordChanged, and the window shows the error code.
            if (this.listener != null) {
                this.listener.onRecordChanged(this.playWindow.screenLayout.getScreenIndex());
            }
            this.playWindow.showFailure(errorCode);
        }

        // The play-all buttons are refreshed after both success and failure.
        if (this.context instanceof MultiRealPlayActivity) {
            ((MultiRealPlayActivity) this.context).refreshPlayAllButtons();
        }
    }

    @Override
    public final void onStopFinished(StreamPlayerBase pCommand)
    {
        LogUtil.debugLog("onStopFinishUI", "onStopFinishUI");

        this.playWindow.showPlayButton();

        if (this.context instanceof MultiRealPlayActivity) {
            ((MultiRealPlayActivity) this.context).refreshPlayAllButtons();
        }
    }

    @Override
    public final void onRestart()
    {
        LogUtil.debugLog("onReStartUI", "onReStartUI");
    }

    @Override
    public final void onPlayFinished(StreamPlayerBase streamPlayerBase)
    {
        LogUtil.debugLog("onPlayFinishedUI", "onPlayFinishedUI");
        PlayWindowAngent playWindowAngent = this.playWindow;
        playWindowAngent.replaceIcon.setVisibility(View.GONE);
        playWindowAngent.scaleText.setVisibility(View.GONE);
        playWindowAngent.loadingLayout.setVisibility(View.GONE);
        playWindowAngent.loadingText.setVisibility(View.GONE);
        playWindowAngent.controlLayout.setVisibility(View.VISIBLE);
        playWindowAngent.failureText.setVisibility(View.GONE);

        int sWidth;
        int sHeight;

        if (playWindowAngent.ezvizLayout.getDefaultMode() == 1 && playWindowAngent.ezvizLayout.getSelectedIndex() == playWindowAngent.screenLayout.getScreenIndex()) {
            sWidth = Utils.dip2px(playWindowAngent.surfaceView.getContext(), 60.0f);
            sHeight = Utils.dip2px(playWindowAngent.surfaceView.getContext(), 60.0f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidth, sHeight);
            // sWidth is reused from here on to hold the drawable resource id, not a width.
            sWidth = R.drawable.add_ico_b;
            playWindowAngent.controlStatusText.setLayoutParams(layoutParams);
            playWindowAngent.controlStatusText.setBackgroundResource(sWidth);
        } else {
            sWidth = Utils.dip2px(playWindowAngent.surfaceView.getContext(), 30.0f);
            sHeight = Utils.dip2px(playWindowAngent.surfaceView.getContext(), 30.0f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidth, sHeight);
            sWidth = R.drawable.add_ico;
            playWindowAngent.controlStatusText.setLayoutParams(layoutParams);
            playWindowAngent.controlStatusText.setBackgroundResource(sWidth);
        }
        playWindowAngent.controlStatusText.setTag(0);

    }

    /**
     * These start at 3 and -1; -1 takes the default branch of applyStreamMode's switch.
     */
    public int streamMode = 3;
    public int playMode = -1;

    /**
     * Stores both modes, sets pendingStart, notifies the listener, and in MultiRealPlayActivity
     * stops the other windows before changing the layout for playMode.
     */
    public final void applyStreamMode(int streamMode, int playMode) {
        this.streamMode = streamMode;
        this.playMode = playMode;

        this.pendingStart = true;
        EzvizFrameLayout ezvizLayout = this.playWindow.ezvizLayout;
        ScreenFrameLayout screenLayout = this.playWindow.screenLayout;

        if (this.listener != null) {
            this.listener.onStreamChanged(screenLayout.getScreenIndex(), playMode);
        }

        if (this.context instanceof MultiRealPlayActivity) {
            ((MultiRealPlayActivity) this.context).stopOthers(this.playWindow.screenLayout.getScreenIndex());
        }

        switch (playMode) {
            case 0:
                // The previous default mode is kept in the layout's tag before it is switched to
                // 4.
                ezvizLayout.setTag(ezvizLayout.getDefaultMode());
                ezvizLayout.setDefaultMode(4);
                ezvizLayout.setFecMode(24);
                ezvizLayout.setSelectView(0);
                List<ScreenFrameLayout> screenLayoutList = ezvizLayout.getScreenLayoutList();

                // 最多为前四个可见窗口启动解码
                int index = 0;
                // Decode slots go to visible screens in list order: the first visible screen gets
                // slot 0, and the loop breaks once index passes 3, so at most four slots (0 to 3)
                // are filled. Null or hidden screens take no slot.
                for (int i = 0; i < screenLayoutList.size(); i++) {
                    ScreenFrameLayout screen = screenLayoutList.get(i);
                    if (screen != null && screen.getVisibility() == View.VISIBLE) {
                        SurfaceView surfaceView = (SurfaceView) screen.findViewById(R.id.surface_view);

                        LogUtil.debugLog(TAG, "ScreenFrameLayout = " + screen.getScreenIndex());

                        this.decodeController.setViewHolder(index, surfaceView.getHolder());
                        screen.findViewById(R.id.single_preview_operate).setVisibility(View.GONE);
                        index++;
                        if (index > 3) {
                            break;
                        }
                    } else {
                        int screenIndex = screen == null ? 0 : screen.getScreenIndex();
                        LogUtil.debugLog(TAG, "ScreenFrameLayout === " + screenIndex);
                    }
                }
                break;
            case 0x1:
            case 0x2:
                // Modes 1 and 2 show every operate bar, select this window and attach only its own
                // surface to decode slot 0.
                for (int i = 0; i < ezvizLayout.getChildCount(); i++) {
                    View optBar = ezvizLayout.getChildAt(i).findViewById(R.id.single_preview_operate);
                    if (optBar.getVisibility() != View.VISIBLE) {
                        optBar.setVisibility(View.VISIBLE);
                    }
                }
                ezvizLayout.setDefaultMode(1);
                ezvizLayout.setFecMode(25);
                ezvizLayout.setSelectView(screenLayout.getScreenIndex());
                this.decodeController.setViewHolder(0, this.playWindow.surfaceView.getHolder());
            break;
            default:
                // Any other mode uses the same layout as 1 and 2 but with fec mode 23 and no
                // change to decode slots.
                for (int i = 0; i < ezvizLayout.getChildCount(); i++) {
                    View optBar = ezvizLayout.getChildAt(i).findViewById(R.id.single_preview_operate);
                    if (optBar.getVisibility() != View.VISIBLE) {
                        optBar.setVisibility(View.VISIBLE);
                    }
                }
                ezvizLayout.setDefaultMode(1);
                ezvizLayout.setSelectView(screenLayout.getScreenIndex());
                ezvizLayout.setFecMode(23);
                break;
        }

        if (this.context instanceof MultiRealPlayActivity) {
            ((MultiRealPlayActivity) this.context).opControl.updateMultiFrameButton();
        }
        // Decode parameters are set 100 ms later on uiHandler's thread, after the setViewHolder
        // calls above have been issued.
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These names are the method's parameters, so the values from this call are used
                // even if a later call changes the fields within the 100 ms.
                decodeController.setDecodeParams(streamMode, playMode);
            }
        }, 100L);
    }

    @Override
    public final void onError(StreamPlayerBase pCommand)
    {
        // Every player error shows failure code 0, whatever caused it.
        this.playWindow.showFailure(0);
    }

    public final void modifyQuality(Handler handler, Button button) {
        // With no channel, only the failure toast is shown.
        if (channel == null) {
            Utils.showToast(context, R.string.kModifyQualityFail);
        } else {
            // Acts only when the channel is on its default stream type; otherwise nothing happens
            // and no message is shown. The new type passed is the value of getFluentStreamType.
            if (channel.getQuality() == LocalStreamManagerImpl.getInstance().getDefaultStreamType(channel)) {
                // On success the label is refreshed, message 0x32 goes to the caller's handler
                // when one is given, and playback restarts with stop then start. On failure the
                // toast joins device name, channel name and the failure text with no separator.
                if (LocalStreamManagerImpl.getInstance().setStreamType(channel,  LocalStreamManagerImpl.getInstance().getFluentStreamType(channel))) {
                    updateQualityButton(button);
                    if (handler != null) {
                        handler.sendEmptyMessage(0x32);
                    }
                    stopLiveView();
                    startLiveView();
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    String deviceName = device.getName();
                    String channelName = channel.channelName;
                    String quality = context.getString(R.string.kModifyQualityFail);
                    stringBuffer.append(deviceName).append(channelName).append(quality);
                    String result = stringBuffer.toString();
                    Utils.showToast(context, result);
                }
            }
        }
    }

    public final boolean isFullScreenMode() {
        PlayWindowAngent playWindowAngent = this.playWindow;
        EzvizFrameLayout ezvizLayout = playWindowAngent.ezvizLayout;
        // True for default modes 1 and 4, the modes set by applyStreamMode.
        return ezvizLayout.getDefaultMode() == 1 || ezvizLayout.getDefaultMode() == 4;
    }

    public final void release() {
        // Clearing playCallback first stops later player callbacks from reaching this window; then
        // the window's background is cleared, every pending callback and message on its handler is
        // removed, and blinking stops.
        cmdSender.playCallback = null;
        PlayWindowAngent playWindowAngent = this.playWindow;
        playWindowAngent.clearBackground();
        Handler handler = playWindowAngent.handler;
        Runnable runnable = playWindowAngent.hideCaptureRunnable;
        handler.removeCallbacks(runnable);
        playWindowAngent.handler.removeCallbacksAndMessages(null);
        playWindowAngent.stopBlink();
    }

}
