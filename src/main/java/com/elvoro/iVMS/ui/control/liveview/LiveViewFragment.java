/*
 * Runs the live-view screen. LiveViewControl manages a grid of video windows, and controllers for
 * recording, capture, sound, PTZ, image quality, alarm output, voice talk, digital zoom and
 * fisheye are all built around one shared LiveViewUiController. onViewCreated creates the
 * controllers and wires their callbacks, so entering PTZ, fisheye, zoom or the quality panel first
 * closes the other three modes and changes the status title. Selecting a window passes it to each
 * controller and enables or disables toolbar items according to its status, channel type and
 * device type. Lifecycle calls, screen on/off broadcasts and activity results start, stop or
 * rearrange playback, and each configuration change recomputes the layout for portrait or
 * landscape.
 */
package com.elvoro.iVMS.ui.control.liveview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.ChannelCompress;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.component.MyFrameLayout;
import com.elvoro.iVMS.ui.component.PTZPopFrame;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.WindowGroup;
import com.elvoro.iVMS.ui.control.liveview.quality.ShowChannelCompress;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.elvoro.iVMS.ui.control.util.LoginUtils;
import com.elvoro.iVMS.ui.control.util.Utils;
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppErrorManager;
import unnamed.LocalStreamManagerImpl;
import unnamed.VoiceTalkManager;
import unnamed.PlayerManager;
import unnamed.MemoryChannelManager;
import unnamed.EnlargeController;
import unnamed.FishEyeController;
import unnamed.IntentCallback;
import unnamed.LiveViewUiController;
import unnamed.LiveViewCapturePicControl;
import unnamed.LiveViewControl;
import unnamed.PtzController;
import unnamed.RecordController;
import unnamed.SoundController;
import unnamed.StopAllController;
import unnamed.LiveViewToolbarBinder;
import unnamed.QualityControl;
import unnamed.LiveVoiceTalkController;
import unnamed.AppLauncher;

/**
 * LiveViewUiController is built with this fragment and exposes it as liveViewFragment. Controllers
 * such as PtzController reach the fragment and its public fields that way, through their views
 * field.
 */
public class LiveViewFragment extends BaseFragment {
    /**
     * The single LiveViewUiController that every controller is constructed with. All toolbars,
     * titles, page indicators and frames are reached through it, and it is rebuilt only in
     * onViewCreated.
     */
    public LiveViewUiController viewHolder;
    /**
     * Holds windowList, windowGroup and the selected window. Starting and stopping playback,
     * switching pages and arranging windows all go through it.
     */
    public LiveViewControl windowManager;
    private RecordController recordController;
    private LiveViewCapturePicControl captureController;
    private SoundController audioController;
    private PtzController ptzController;
    public EnlargeController zoomController;
    private FishEyeController fisheyeController;
    public QualityControl qualityController;
    private RelativeLayout rootLayout;
    private LiveViewToolbarBinder alarmController;
    private LiveVoiceTalkController voiceTalkController;
    private StopAllController playController;
    /**
     * Created in onViewCreated, so it is bound to the main thread's looper. Resize, intercom and
     * quality-result work is posted through it so that it runs on that thread after the current
     * callback returns.
     */
    public Handler handler;
    /**
     * Chooses the arrangement passed to arrangeWindows and the selected state given to STOP_ALL in
     * the start and stop callbacks. While it is true, setPlaybackActive(true) does nothing,
     * refresh empties MemoryChannelManager, and a picked channel (result 444) is added without
     * replacing a stored one.
     */
    public boolean isPlaybackMode = false;
    /**
     * True from onViewCreated until the next onStart. That onStart then only switches to page 0
     * and skips the resume path.
     */
    private boolean firstStart = true;
    /**
     * Gates resuming. onStart and SCREEN_ON call setPlaybackActive(true) only while this is true,
     * but stopping on onStop or SCREEN_OFF ignores it.
     */
    public boolean isActive = true;
    /**
     * When set, the next onStart that is not the first clears STOP_ALL, rearranges the windows and
     * returns to page 0 instead of calling setPlaybackActive(true). It then resets this flag.
     */
    public boolean needsRestore = false;
    private LiveViewFragment instance = null;
    private LiveViewControl.WindowStructAction windowSelectListener;
    private VoiceTalkManager.VoiceTalkCallback intercomListener;
    /**
     * Kept in a field so the same object can be removed from stateHolder in refresh and in
     * onDestroyView.
     */
    private IntentCallback screenReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setScreenOrientation(4);
        // currentMode is static on BaseFragment, so this assignment records the live-view mode for
        // code outside this instance.
        BaseFragment.currentMode = MODE_LIVE_VIEW;
        this.registerRootCallback();
        // attachToRoot is false, so the fragment framework adds the returned layout to container
        // itself.
        this.rootLayout = (RelativeLayout)inflater.inflate(R.layout.liveview_fragment, container, false);
        return this.rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.handler = new Handler();
        // Order matters here. Every controller takes viewHolder, so viewHolder must exist first.
        // setupListeners, updateLayout and updateWindowSelection all read the controller fields,
        // so they run only after every controller is built.
        this.viewHolder = new LiveViewUiController(this);
        this.windowManager = new LiveViewControl(this.viewHolder);
        this.recordController = new RecordController(this.viewHolder);
        this.captureController = new LiveViewCapturePicControl(this.viewHolder);
        this.audioController = new SoundController(this.viewHolder);
        this.playController = new StopAllController(this.viewHolder);
        this.ptzController = new PtzController(this.viewHolder);
        this.qualityController = new QualityControl(this.viewHolder);
        this.alarmController = new LiveViewToolbarBinder(this.viewHolder);
        this.voiceTalkController = new LiveVoiceTalkController(this.viewHolder);
        this.zoomController = new EnlargeController(this.viewHolder);
        this.fisheyeController = new FishEyeController(this.viewHolder);
        this.setupListeners();
        // Passing true also lets updateLayout set the activity's menu bar visibility for the
        // current orientation.
        this.updateLayout(true);
        // Reset here so every newly created view takes the first-start branch in its next onStart.
        this.firstStart = true;
        // Applies the selection colors and toolbar states to the window LiveViewControl reports as
        // selected. updateWindowSelection reads that window's container directly, so the window
        // must be non-null at this point.
        this.updateWindowSelection(true, this.windowManager.getSelectedWindow());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // On the first start, playback begins on page 0 only when MemoryChannelManager holds at
        // least one channel and the fragment is active. With no stored channels, nothing is
        // started.
        if (this.firstStart) {
            if (MemoryChannelManager.getInstance().getCount() > 0 && this.isActive) {
                this.windowManager.switchPage(0);
            }
            this.firstStart = false;
        } else if (this.isActive) {
            // On later starts, a pending restore rebuilds the grid from scratch. Otherwise
            // setPlaybackActive(true) resumes live mode, the same way SCREEN_ON does.
            if (this.needsRestore) {
                this.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, false);
                this.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, false);
                this.playController.setPlayingState(false);
                this.viewHolder.showPageCount(this.windowManager.arrangeWindows(this.isPlaybackMode));
                this.windowManager.switchPage(0);
                this.needsRestore = false;
            } else {
                this.setPlaybackActive(true);
            }
        }
        // Runs on every start, whichever branch ran above.
        if (this.qualityController != null) {
            this.qualityController.autoSwitchStream();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Leaving the foreground stops every playing window regardless of isActive. onStart
        // restarts them through its branches.
        this.setPlaybackActive(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.debugLog("LiveViewFragment", "onDestory");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog("LiveViewFragment", "onDestroyView");
        // Undoes the addListener in setupListeners, so screen on/off broadcasts stop reaching this
        // view once it is destroyed.
        CustomApplication.getInstance().stateHolder.removeListener(this.screenReceiver);
        super.onDestroyView();
    }

    /**
     * Wires every callback once per created view. It expects the host activity to be a
     * RootActivity and windowList to already hold the windows created by LiveViewControl.
     */
    private void setupListeners() {
        ((RootActivity)this.getActivity()).rootViews.contentFrame.setOnSizeChangedListener(new MyFrameLayout.OnSizeChangedListener() {

            @Override
            public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                // react only when exactly one dimension changed
                if (Math.abs(oldWidth - width) == 0 && Math.abs(oldHeight - height) > 0 || Math.abs(oldHeight - height) == 0 && Math.abs(oldWidth - width) > 0) {
                    // The new size is recorded for every change in a single dimension, but the
                    // windows are laid out again only in landscape. Posting the layout defers it
                    // until this size-change callback has returned.
                    LoginUtils.updateWindowSize(width, height);
                    if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
                        LiveViewFragment.this.handler.post(new Runnable(){

                            @Override
                            public final void run() {
                                LiveViewFragment.this.windowManager.layoutWindows(LiveViewFragment.this.windowManager.windowGroup, LiveViewFragment.this.windowManager.windowList);
                            }
                        });
                    }
                }
            }
        });
        this.windowSelectListener = new LiveViewControl.WindowStructAction(){

            @Override
            public final void onWindowAction(WindowStruct windowStruct) {
                // A null window struct is ignored. Otherwise a set channel.recording flag is
                // cleared and an active talk is stopped. The quality, PTZ, zoom and fisheye modes
                // are closed only when this is the selected window.
                if (windowStruct != null) {
                    if (windowStruct.channel != null && windowStruct.channel.recording) {
                        LiveViewFragment.this.stopRecording(windowStruct);
                    }
                    if (windowStruct.voiceTalking) {
                        LiveViewFragment.this.voiceTalkController.stopVoiceTalk();
                    }
                    if (windowStruct == LiveViewFragment.this.windowManager.getSelectedWindow()) {
                        LiveViewFragment.this.hideQualityPanel();
                        LiveViewFragment.this.stopPtzControl();
                        LiveViewFragment.this.exitDigitalZoom();
                        LiveViewFragment.this.exitFishEye();
                    }
                }
            }
        };
        // LiveViewControl calls this listener with the window it is acting on. The same object is
        // also kept in windowSelectListener on the fragment.
        this.windowManager.structListener = this.windowSelectListener;
        for (WindowStruct windowStruct : this.windowManager.windowList) {
            // Each window gets its own single-tap detectors on its PTZ pop frame, surface view and
            // background, so a tap on any of these layers toggles the control bars.
            // onSingleTapConfirmed fires only after GestureDetector has ruled out a double tap.
            windowStruct.container.getPTZPopFrame().setGestureDetector(new GestureDetector(new GestureDetector.SimpleOnGestureListener(){

                @Override
                public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                    LiveViewFragment.this.toggleControlBars();
                    return super.onSingleTapConfirmed(motionEvent);
                }
            }));
        }
        for (WindowStruct windowStruct : this.windowManager.windowList) {
            windowStruct.container.getSurfaceView().setGestureDetector(new GestureDetector(new GestureDetector.SimpleOnGestureListener(){

                @Override
                public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                    LiveViewFragment.this.toggleControlBars();
                    return super.onSingleTapConfirmed(motionEvent);
                }
            }));
        }
        for (WindowStruct windowStruct : this.windowManager.windowList) {
            windowStruct.container.getWindowSurfaceViewBG().setGestureDetector(new GestureDetector(new GestureDetector.SimpleOnGestureListener(){

                @Override
                public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                    LiveViewFragment.this.toggleControlBars();
                    return super.onSingleTapConfirmed(motionEvent);
                }
            }));
        }
        this.viewHolder.contentRightButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // The header's right button opens RootActivity in MODE_PLAYBACK through
                // AppLauncher. The false flag is passed through unchanged.
                AppLauncher.getInstance().openRootActivity(LiveViewFragment.this.getActivity(), MODE_PLAYBACK, false);
            }
        });
        // A click on the window that is already selected toggles the bars, the same as a single
        // tap on its layers.
        this.windowManager.windowGroup.setOnCurrentSelectedWindowListener(new WindowGroup.OnCurrentSelectedWindowListener(){

            @Override
            public final void onSelectedWindowClicked() {
                LiveViewFragment.this.toggleControlBars();
            }
        });
        this.windowManager.setWindowSelectedListener(new WindowStruct.OnWindowSelectedListener(){

            @Override
            public final void onWindowSelected(WindowStruct windowStruct, boolean selected) {
                // updateWindowSelection already gives the window to qualityController. This second
                // call refreshes the open quality panel only when the newly selected window is
                // PLAYING.
                LiveViewFragment.this.updateWindowSelection(selected, windowStruct);
                if (selected && windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING && LiveViewFragment.this.qualityController.expanded) {
                    LiveViewFragment.this.qualityController.updateWindow(windowStruct);
                }
            }
        });
        this.recordController.listener = new RecordController.RecordListener(){

            @Override
            public final void onRecordStateChanged(WindowStruct windowStruct) {
                // Only the window's record frame is redrawn. The RECORD toolbar state is left to
                // updateWindowSelection and stopRecording.
                LiveViewControl.updateRecordFrame(windowStruct);
            }
        };
        this.audioController.listener = new SoundController.SoundListener(){

            @Override
            public final boolean closeSound(WindowStruct windowStruct) {
                // This closes the window's sound. It returns true only for a PLAYING window whose
                // channelIndex is not 3 and where closeSound succeeds, and then it clears
                // channel.liveSoundEnabled.
                boolean result = false;
                if (windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING && windowStruct.channel.channelIndex != 3
                        && PlayerManager.getInstance().closeSound(windowStruct.container.getSurfaceView())) {
                    windowStruct.channel.liveSoundEnabled = false;
                    result = true;
                }
                return result;
            }

            @Override
            public final boolean startSound(WindowStruct windowStruct) {
                // Same conditions as above, but opens the sound. channel.liveSoundEnabled is set
                // only when openSound returns true.
                if (windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING && windowStruct.channel.channelIndex != 3
                        && PlayerManager.getInstance().openSound(windowStruct.container.getSurfaceView())) {
                    windowStruct.channel.liveSoundEnabled = true;
                    return true;
                }
                return false;
            }

            @Override
            public final void closeAllSound() {
                // Delegates to LiveViewControl, which closes sound across the whole grid, not for
                // one window.
                LiveViewFragment.this.windowManager.closeAllSound();
            }
        };
        this.playController.listener = new StopAllController.StopAllListener(){

            @Override
            public final void onStartAll() {
                // allIdle turns false as soon as one window is not IDLE. An empty windowList
                // leaves it true.
                boolean allIdle = true;
                Iterator iterator = LiveViewFragment.this.windowManager.windowList.iterator();
                do {
                    if (!iterator.hasNext()) break;
                    if (((WindowStruct)iterator.next()).getStatus() == WindowStruct.WindowStatusEnum.IDLE) continue;
                    allIdle = false;
                    break;
                } while (true);
                // Together with the inner test, the work below runs only when MemoryChannelManager
                // holds at least one channel, whatever state the windows are in. It then marks the
                // controller as playing, sets STOP_ALL on both toolbars to isPlaybackMode and
                // calls stopPlayingWindows.
                if (!allIdle || MemoryChannelManager.getInstance().getCount() > 0) {
                    if (MemoryChannelManager.getInstance().getCount() > 0) {
                        LiveViewFragment.this.playController.setPlayingState(true);
                        LiveViewFragment.this.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, LiveViewFragment.this.isPlaybackMode);
                        LiveViewFragment.this.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, LiveViewFragment.this.isPlaybackMode);
                        LiveViewFragment.this.windowManager.stopPlayingWindows();
                    }
                }
            }

            @Override
            public final void onStopAll() {
                // Marks nothing as playing, rebuilds the grid with arrangeWindows, shows the
                // resulting page count and returns to page 0. These are the same steps onStart
                // uses for needsRestore.
                LiveViewFragment.this.playController.setPlayingState(false);
                LiveViewFragment.this.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, LiveViewFragment.this.isPlaybackMode);
                LiveViewFragment.this.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, LiveViewFragment.this.isPlaybackMode);
                LiveViewFragment.this.viewHolder.showPageCount(LiveViewFragment.this.windowManager.arrangeWindows(LiveViewFragment.this.isPlaybackMode));
                LiveViewFragment.this.windowManager.switchPage(0);
            }
        };
        this.ptzController.windowListener = new PtzController.PtzWindowListener(){

            @Override
            public final void onPtzStarted(WindowStruct windowStruct) {
                // Shows both the PTZ pop frame and the arrow frame on this window. onPtzStopped
                // hides both with GONE.
                windowStruct.container.getPTZPopFrame().setVisibility(View.VISIBLE);
                windowStruct.container.getAllArrowFrame().setVisibility(View.VISIBLE);
                if (LiveViewFragment.this.zoomController.enlarged) {
                    // When PTZ replaces zoom or fisheye, it takes over their savedWindowMode
                    // before they exit. Leaving PTZ later therefore returns to the layout saved
                    // before the first of these modes began. The quality panel has no saved mode
                    // to hand over, so it is simply hidden.
                    LiveViewFragment.this.ptzController.savedWindowMode = LiveViewFragment.this.zoomController.savedWindowMode;
                    LiveViewFragment.this.zoomController.exitEnlarge();
                }
                if (LiveViewFragment.this.qualityController.expanded) {
                    LiveViewFragment.this.qualityController.hide();
                }
                if (LiveViewFragment.this.fisheyeController.fishEyeEnabled) {
                    LiveViewFragment.this.ptzController.savedWindowMode = LiveViewFragment.this.fisheyeController.savedWindowMode;
                    LiveViewFragment.this.fisheyeController.disableFishEye();
                }
                // The split-mode frame stays hidden while PTZ is on and the title shows
                // kPtzControl. In portrait, the false flag also hides the menu bar and right
                // button through setStatusText.
                LiveViewFragment.this.viewHolder.setSplitFrameVisible(false);
                LiveViewFragment.this.setStatusText(false, R.string.kPtzControl);
            }

            @Override
            public final void onPtzStopped(WindowStruct windowStruct) {
                windowStruct.container.getPTZPopFrame().setVisibility(View.GONE);
                windowStruct.container.getAllArrowFrame().setVisibility(View.GONE);
                LiveViewFragment.this.viewHolder.setSplitFrameVisible(true);
                LiveViewFragment.this.setStatusText(true, R.string.kLiveView);
            }
        };
        this.fisheyeController.callback = new FishEyeController.FishEyeCallback(){

            @Override
            public final void onFishEyeStarted() {
                // Same hand-over as for PTZ: fisheye inherits the savedWindowMode of zoom or PTZ
                // before ending that mode. If both are active, PTZ's value is copied last and
                // kept.
                if (LiveViewFragment.this.zoomController.enlarged) {
                    LiveViewFragment.this.fisheyeController.savedWindowMode = LiveViewFragment.this.zoomController.savedWindowMode;
                    LiveViewFragment.this.zoomController.exitEnlarge();
                }
                if (LiveViewFragment.this.qualityController.expanded) {
                    LiveViewFragment.this.qualityController.hide();
                }
                if (LiveViewFragment.this.ptzController.ptzActive) {
                    LiveViewFragment.this.fisheyeController.savedWindowMode = LiveViewFragment.this.ptzController.savedWindowMode;
                    LiveViewFragment.this.ptzController.stopPtz();
                }
                LiveViewFragment.this.viewHolder.setSplitFrameVisible(false);
                LiveViewFragment.this.setStatusText(false, R.string.kFishEypeExpansion);
            }

            @Override
            public final void onFishEyeStopped() {
                LiveViewFragment.this.viewHolder.setSplitFrameVisible(true);
                LiveViewFragment.this.setStatusText(true, R.string.kLiveView);
            }
        };
        this.qualityController.listener = new QualityControl.QualityControlCallback(){

            @Override
            public final void prepareShow() {
                // Unlike the other three modes, the quality panel ends zoom, PTZ and fisheye
                // without copying any savedWindowMode.
                if (LiveViewFragment.this.zoomController.enlarged) {
                    LiveViewFragment.this.zoomController.exitEnlarge();
                }
                if (LiveViewFragment.this.ptzController.ptzActive) {
                    LiveViewFragment.this.ptzController.stopPtz();
                }
                if (LiveViewFragment.this.fisheyeController.fishEyeEnabled) {
                    LiveViewFragment.this.fisheyeController.disableFishEye();
                }
                LiveViewFragment.this.viewHolder.setSplitFrameVisible(false);
                LiveViewFragment.this.setStatusText(false, R.string.kImageQuality);
            }

            @Override
            public final void restoreOriginal() {
                LiveViewFragment.this.viewHolder.setSplitFrameVisible(true);
                LiveViewFragment.this.setStatusText(true, R.string.kLiveView);
            }

            @Override
            public final void switchStream(WindowStruct windowStruct) {
                // A stream switch from the panel restarts the given window. Because a window is
                // passed, playWindow neither stops its recording nor calls show on the panel.
                LiveViewFragment.this.playWindow(windowStruct);
            }

            @Override
            public final ArrayList<WindowStruct> getWindows() {
                // Returns LiveViewControl's own list object rather than a copy.
                return LiveViewFragment.this.windowManager.windowList;
            }

            @Override
            public final WindowStruct getCurrentWindow() {
                return LiveViewFragment.this.windowManager.getSelectedWindow();
            }
        };
        this.voiceTalkController.listener = new LiveVoiceTalkController.StateListener(){

            @Override
            public final void onVoiceTalkStopped(WindowStruct windowStruct) {
                Iterator iterator = LiveViewFragment.this.windowManager.windowList.iterator();
                // When talk stops, every window's voiceTalking flag is cleared, not only the given
                // window's.
                while (iterator.hasNext()) {
                    ((WindowStruct)iterator.next()).voiceTalking = false;
                }
                // Sound items are refreshed for the window passed in, which need not be the
                // selected window.
                LiveViewFragment.this.audioController.updateForWindow(windowStruct);
            }

            @Override
            public final void onVoiceTalkChanged(boolean started) {
                if (started) {
                    // Starting a talk closes sound on every window, then refreshes the sound items
                    // for the selected window. A false value does nothing here, because the stop
                    // callback above handles that case.
                    LiveViewFragment.this.windowManager.closeAllSound();
                    LiveViewFragment.this.audioController.updateForWindow(LiveViewFragment.this.windowManager.getSelectedWindow());
                }
            }
        };
        this.intercomListener = new VoiceTalkManager.VoiceTalkCallback(){

            @Override
            public final void onTalkEvent() {
                // The intercom event is handled on the main thread. It stops the talk through the
                // first window still flagged voiceTalking, if there is one, and shows the error
                // toast whether or not such a window was found.
                LiveViewFragment.this.handler.post(new Runnable(){
                    @Override
                    public final void run() {
                        for (final WindowStruct windowStruct : windowManager.windowList) {
                            if (windowStruct == null || !windowStruct.voiceTalking) {
                                continue;
                            }
                            LiveViewFragment.this.voiceTalkController.stopVoiceTalk();
                            break;
                        }
                        CustomToast.show(viewHolder.liveViewFragment.getActivity(), R.string.kErrorIntercomException, 0);
                    }
                });
            }
        };
        // VoiceTalkManager holds a single listener field, so this assignment replaces whatever
        // listener was set before.
        VoiceTalkManager.getInstance().listener = this.intercomListener;
        this.zoomController.callback = new EnlargeController.EnlargeCallback(){

            @Override
            public final void onEnlargeEntered() {
                // Zoom inherits the savedWindowMode of PTZ or fisheye before ending them. If both
                // are active, fisheye's value is copied last and kept.
                if (LiveViewFragment.this.ptzController.ptzActive) {
                    LiveViewFragment.this.zoomController.savedWindowMode = LiveViewFragment.this.ptzController.savedWindowMode;
                    LiveViewFragment.this.ptzController.stopPtz();
                }
                if (LiveViewFragment.this.qualityController.expanded) {
                    LiveViewFragment.this.qualityController.hide();
                }
                if (LiveViewFragment.this.fisheyeController.fishEyeEnabled) {
                    LiveViewFragment.this.zoomController.savedWindowMode = LiveViewFragment.this.fisheyeController.savedWindowMode;
                    LiveViewFragment.this.fisheyeController.disableFishEye();
                }
                LiveViewFragment.this.viewHolder.setSplitFrameVisible(false);
                LiveViewFragment.this.setStatusText(false, R.string.kDigitalZooming);
            }

            @Override
            public final void onEnlargeExited() {
                LiveViewFragment.this.viewHolder.setSplitFrameVisible(true);
                LiveViewFragment.this.setStatusText(true, R.string.kLiveView);
            }
        };
        this.screenReceiver = new IntentCallback(){

            @Override
            public final void handleIntent(Intent intent) {
                // These action strings are the platform's Intent.ACTION_SCREEN_ON and
                // ACTION_SCREEN_OFF. Turning the screen on resumes only an active fragment;
                // turning it off always stops playback.
                if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                    CustomLog.info("LiveViewFragment", "ACTION_SCREEN_ON");
                    if (LiveViewFragment.this.isActive) {
                        LiveViewFragment.this.setPlaybackActive(true);
                    }
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    CustomLog.info("LiveViewFragment", "ACTION_SCREEN_OFF");
                    LiveViewFragment.this.setPlaybackActive(false);
                    return;
                }
            }
        };
        // This is registered once per onViewCreated. In this class it is unregistered in
        // refresh and in onDestroyView.
        CustomApplication.getInstance().stateHolder.addListener(this.screenReceiver);
    }

    /**
     * Applies or clears the selection look of one window. When the window is selected, it is also
     * passed to each controller, and each toolbar item is set for its status, channel type and
     * device type. Nothing happens while the fragment is detached, and the window must be non-null
     * because its container is read before any null check.
     */
    public final void updateWindowSelection(boolean selected, WindowStruct windowStruct) {
        if (this.isAdded() && this.getActivity() != null) {
            if (selected) {
                int bgColor = this.getResources().getColor(R.color.window_selected_bg);
                int textColor = this.getResources().getColor(R.color.window_tv_selected_bg);
                windowStruct.container.getWindowSurfaceViewBG().setBackgroundColor(bgColor);
                windowStruct.container.getWindowInfoText().setBackgroundColor(textColor);
                this.captureController.portraitToolbar.setItemEnabled(Toolbar.ACTION_ENUM.CAPTURE_PIC, true);
                this.captureController.landscapeToolbar.setItemEnabled(Toolbar.ACTION_ENUM.CAPTURE_PIC, true);
                // Capture is enabled for the selected window whatever its status, and the capture
                // controller always takes the window.
                this.captureController.windowStruct = windowStruct;
                RecordController recordController = this.recordController;
                recordController.window = windowStruct;
                // RECORD mirrors channel.recording only for a PLAYING window; otherwise it is
                // unselected.
                if (windowStruct != null && windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    recordController.primaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.RECORD, windowStruct.channel.recording);
                    recordController.secondaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.RECORD, windowStruct.channel.recording);
                } else {
                    recordController.primaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.RECORD, false);
                    recordController.secondaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.RECORD, false);
                }
                this.audioController.updateForWindow(windowStruct);
                PtzController ptzController = this.ptzController;
                // ptzController.window is replaced even for a window that is not playing. The pop
                // frame's arrow and zoom listeners are bound only for a playing window whose
                // channel is not a LocalChannel with channelIndex 3.
                ptzController.window = windowStruct;
                if (windowStruct != null && windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    if (ptzController.window.channel instanceof LocalChannel && ptzController.window.channel.channelIndex == 3) {
                        ptzController.primaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.PTZ, false);
                        ptzController.secondaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.PTZ, false);
                    } else {
                        ptzController.primaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.PTZ, true);
                        ptzController.secondaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.PTZ, true);
                        PTZPopFrame pTZPopFrame = ptzController.window.container.getPTZPopFrame();
                        pTZPopFrame.setOnArrowActionListener(ptzController);
                        pTZPopFrame.setOnZoomActionListener(ptzController);
                    }
                } else {
                    ptzController.primaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.PTZ, true);
                    ptzController.secondaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.PTZ, true);
                }
                this.qualityController.updateWindow(windowStruct);
                LiveViewToolbarBinder liveViewToolbarBinder = this.alarmController;
                // The alarm window is reset first and set again only for a playing window whose
                // channel is not an EZVIZChannel, so every other case leaves it null. An EZVIZ
                // channel disables ALARM.
                liveViewToolbarBinder.window = null;
                if (windowStruct != null && windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    if (windowStruct.channel instanceof EZVIZChannel) {
                        liveViewToolbarBinder.topToolbar.setItemEnabled(Toolbar.ACTION_ENUM.ALARM, false);
                        liveViewToolbarBinder.bottomToolbar.setItemEnabled(Toolbar.ACTION_ENUM.ALARM, false);
                    } else {
                        liveViewToolbarBinder.topToolbar.setItemEnabled(Toolbar.ACTION_ENUM.ALARM, true);
                        liveViewToolbarBinder.bottomToolbar.setItemEnabled(Toolbar.ACTION_ENUM.ALARM, true);
                        liveViewToolbarBinder.window = windowStruct;
                    }
                } else {
                    liveViewToolbarBinder.topToolbar.setItemEnabled(Toolbar.ACTION_ENUM.ALARM, true);
                    liveViewToolbarBinder.bottomToolbar.setItemEnabled(Toolbar.ACTION_ENUM.ALARM, true);
                }
                LiveVoiceTalkController liveVoiceTalkController = this.voiceTalkController;
                // Both fields are cleared first. For a playing window, an EZVIZDevice disables
                // VOICE_TALK, and any other device is cast to LocalDevice, so a playing window's
                // device must be one of these two types. VOICE_TALK's selected state mirrors
                // voiceTalking only in that LocalDevice case.
                liveVoiceTalkController.windowStruct = null;
                liveVoiceTalkController.device = null;
                if (windowStruct != null && windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    if (windowStruct.device instanceof EZVIZDevice) {
                        liveVoiceTalkController.toolbar.setItemEnabled(Toolbar.ACTION_ENUM.VOICE_TALK, false);
                        liveVoiceTalkController.secondToolbar.setItemEnabled(Toolbar.ACTION_ENUM.VOICE_TALK, false);
                    } else {
                        liveVoiceTalkController.windowStruct = windowStruct;
                        liveVoiceTalkController.device = (LocalDevice) windowStruct.device;
                        liveVoiceTalkController.toolbar.setItemEnabled(Toolbar.ACTION_ENUM.VOICE_TALK, true);
                        liveVoiceTalkController.toolbar.setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, windowStruct.voiceTalking);
                        liveVoiceTalkController.secondToolbar.setItemEnabled(Toolbar.ACTION_ENUM.VOICE_TALK, true);
                        liveVoiceTalkController.secondToolbar.setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, windowStruct.voiceTalking);
                    }
                } else {
                    liveVoiceTalkController.toolbar.setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, false);
                    liveVoiceTalkController.secondToolbar.setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, false);
                    liveVoiceTalkController.toolbar.setItemEnabled(Toolbar.ACTION_ENUM.VOICE_TALK, true);
                    liveVoiceTalkController.secondToolbar.setItemEnabled(Toolbar.ACTION_ENUM.VOICE_TALK, true);
                }
                EnlargeController enlargeController = this.zoomController;
                // ENLARGE is always enabled. For a window that is not playing, only surfaceView is
                // cleared, so windowStruct keeps the last playing window it was given.
                enlargeController.primaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.ENLARGE, true);
                enlargeController.secondaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.ENLARGE, true);
                if (windowStruct != null && WindowStruct.WindowStatusEnum.PLAYING == windowStruct.getStatus()) {
                    enlargeController.windowStruct = windowStruct;
                    enlargeController.surfaceView = windowStruct.container.getSurfaceView();
                } else {
                    enlargeController.surfaceView = null;
                }
                FishEyeController fishEyeController = this.fisheyeController;
                // FISHEYE is disabled for device type 1 and for a LocalChannel with channelIndex
                // 3. That channel case, and any window that is not playing, also ends an active
                // fisheye mode, while device type 1 leaves it running.
                fishEyeController.windowStruct = windowStruct;
                if (windowStruct != null && windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    if (fishEyeController.windowStruct.device.type == 1) {
                        fishEyeController.primaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, false);
                        fishEyeController.secondaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, false);
                    } else if (windowStruct.channel instanceof LocalChannel && windowStruct.channel.channelIndex == 3) {
                        fishEyeController.primaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, false);
                        fishEyeController.secondaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, false);
                        if (fishEyeController.fishEyeEnabled) {
                            fishEyeController.disableFishEye();
                        }
                    } else {
                        fishEyeController.primaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, true);
                        fishEyeController.secondaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, true);
                    }
                } else {
                    fishEyeController.primaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, true);
                    fishEyeController.secondaryToolbar.setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, true);
                    if (fishEyeController.fishEyeEnabled) {
                        fishEyeController.disableFishEye();
                    }
                }
            } else {
                // Deselecting only restores the unselected colors. The controllers keep whatever
                // window they were last given.
                int colorIndex = this.getResources().getColor(R.color.window_unselected_bg);
                int textColor = this.getResources().getColor(R.color.window_tv_bg);
                windowStruct.container.getWindowSurfaceViewBG().setBackgroundColor(colorIndex);
                windowStruct.container.getWindowInfoText().setBackgroundColor(textColor);
            }
        }
    }

    @Override
    public final void showControlBars() {
        // The landscape bars are shown only while no custom quality page is pending and the alarm
        // output page is not open. super.showControlBars runs only in that case.
        if (CustomApplication.getInstance().sessionComponent.isLandscape() && !this.qualityController.customQualityPending && !this.alarmController.alarmOutputOpened) {
            LiveViewUiController liveViewUiController = this.viewHolder;
            liveViewUiController.landscapeToolbarContainer.setVisibility(View.VISIBLE);
            liveViewUiController.landscapeControlBar.setVisibility(View.VISIBLE);
            liveViewUiController.landscapePageIndicatorFrame.setVisibility(View.VISIBLE);
            liveViewUiController.landscapePageIndicator.setItemDrawable(R.drawable.landscape_pageindicators_selector);
            super.showControlBars();
        }
    }

    @Override
    public final void hideControlBars() {
        // In landscape the bars stay visible while any of the four PTZ pop panels (aperture, focal
        // length, focus, preset) is open. In portrait this method does nothing, and super is not
        // called.
        if (CustomApplication.getInstance().sessionComponent.isLandscape() && !this.ptzController.aperturePopShown && !this.ptzController.focalLengthPopShown && !this.ptzController.focusPopShown && !this.ptzController.presetPopShown) {
            LiveViewUiController liveViewUiController = this.viewHolder;
            liveViewUiController.landscapeToolbarContainer.setVisibility(View.INVISIBLE);
            liveViewUiController.landscapeControlBar.setVisibility(View.INVISIBLE);
            liveViewUiController.landscapePageIndicatorFrame.setVisibility(View.INVISIBLE);
            super.hideControlBars();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing false skips the initial menu-bar step. setStatusText, called inside
        // updateLayout, still sets the portrait menu bar.
        this.updateLayout(false);
    }

    /**
     * Rebuilds the screen for the current orientation. It stores screen sizes in sessionComponent,
     * swaps the portrait and landscape bars, rearranges the windows, reopens whichever mode is
     * active and positions the PTZ pop panel.
     */
    private void updateLayout(final boolean initial) {
        int bottomMargin;
        int splitMode;
        int areaHeight;
        int windowHeight;
        boolean landscape = CustomApplication.getInstance().sessionComponent.isLandscape();
        // While zoomed, the zoom region of the selected window is reset first, so a selected
        // window must exist whenever enlarged is true.
        if (this.zoomController.enlarged) {
            PlayerManager.getInstance().setZoomRegion(this.windowManager.getSelectedWindow().container.getSurfaceView(), false, null, null);
        }
        boolean hasNavigationBar = CustomApplication.getInstance().sessionComponent.largeScreen;
        int titleBarHeight = CustomApplication.getInstance().sessionComponent.titleHeight;
        int toolbarHeight = CustomApplication.getInstance().sessionComponent.toolbarHeight;
        int tabBarHeight = CustomApplication.getInstance().sessionComponent.controlbarHeight;
        int width = ((RootActivity) this.getActivity()).getWindowManager().getDefaultDisplay().getWidth();
        int height = Utils.getWindowHeight(this.getActivity(), hasNavigationBar, CustomApplication.getInstance().sessionComponent.isLandscape());
        // screenWidth and windowHeight are written before the portrait subtraction below.
        // windowHeight therefore keeps the full height, while contentHeight later gets the reduced
        // one.
        CustomApplication.getInstance().sessionComponent.screenWidth = width;
        CustomApplication.getInstance().sessionComponent.windowHeight = height;
        if (landscape) {
            this.windowManager.windowGroup = this.viewHolder.windowGroup;
            // In WindowManager.LayoutParams, flag 1024 is FLAG_FULLSCREEN and 2048 is
            // FLAG_FORCE_NOT_FULLSCREEN, so landscape hides the status bar and portrait forces it
            // back. The value -16777216 is opaque black.
            this.getActivity().getWindow().addFlags(1024);
            this.getActivity().getWindow().clearFlags(2048);
            LiveViewUiController liveViewUiController = this.viewHolder;
            liveViewUiController.playContainer.setBackgroundColor(-16777216);
            liveViewUiController.titleFrame.setVisibility(View.GONE);
            liveViewUiController.portraitToolbarContainer.setVisibility(View.GONE);
            liveViewUiController.controlBar.setVisibility(View.GONE);
            liveViewUiController.landscapeTitleFrame.setVisibility(View.VISIBLE);
            liveViewUiController.landscapeToolbarContainer.setVisibility(View.VISIBLE);
            liveViewUiController.landscapeControlBar.setVisibility(View.VISIBLE);
            liveViewUiController.setDeleteImageVisible(false);
        } else {
            this.windowManager.windowGroup = this.viewHolder.windowGroup;
            this.getActivity().getWindow().addFlags(2048);
            this.getActivity().getWindow().clearFlags(1024);
            LiveViewUiController liveViewUiController = this.viewHolder;
            int bgColor = liveViewUiController.liveViewFragment.getActivity().getResources().getColor(R.color.bg_common_color);
            liveViewUiController.playContainer.setBackgroundColor(bgColor);
            liveViewUiController.landscapeTitleFrame.setVisibility(View.GONE);
            liveViewUiController.landscapeToolbarContainer.setVisibility(View.GONE);
            liveViewUiController.landscapeControlBar.setVisibility(View.GONE);
            liveViewUiController.titleFrame.setVisibility(View.VISIBLE);
            liveViewUiController.portraitToolbarContainer.setVisibility(View.VISIBLE);
            liveViewUiController.controlBar.setVisibility(View.VISIBLE);
            liveViewUiController.setDeleteImageVisible(false);
            // Example: a 1920 px height with a 100 px title bar, a 120 px control bar and a 150 px
            // toolbar leaves 1550 px for the windows in portrait. Landscape keeps the full height.
            height = height - titleBarHeight - tabBarHeight - toolbarHeight;
        }
        // Only the first layout sets the activity menu bar here. Later calls leave it to
        // setStatusText.
        if (initial) {
            if (landscape) {
                ((RootActivity) this.getActivity()).rootViews.menuBar.setVisibility(View.GONE);
            } else {
                ((RootActivity) this.getActivity()).rootViews.menuBar.setVisibility(View.VISIBLE);
            }
        }
        LiveViewUiController uiController = this.viewHolder;
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            uiController.landscapeControlBar.setVisibility(View.VISIBLE);
            uiController.landscapePageIndicatorFrame.setVisibility(View.VISIBLE);
            uiController.landscapePageIndicator.setItemDrawable(R.drawable.landscape_pageindicators_selector);
            uiController.controlBar.setVisibility(View.GONE);
        } else {
            uiController.controlBar.setVisibility(View.VISIBLE);
            uiController.pageIndicator.setItemDrawable(R.drawable.pageindicators_selector);
            uiController.landscapeControlBar.setVisibility(View.INVISIBLE);
            uiController.landscapePageIndicatorFrame.setVisibility(View.GONE);
        }
        this.viewHolder.updatePageSelection();
        // Stored before arrangeWindows runs and before the pop-panel margin below, which reads it
        // back.
        CustomApplication.getInstance().sessionComponent.contentHeight = height;
        this.viewHolder.showPageCount(this.windowManager.arrangeWindows(this.isPlaybackMode));
        // Modes are restored in priority order: PTZ first, then fisheye, the quality panel, zoom,
        // and finally plain live view. Each branch shows its own panel, hides the others and sets
        // the matching title.
        if (this.ptzController.ptzActive) {
            this.ptzController.setPtzPanelVisible(true);
            this.ptzController.setAutoSelected(this.ptzController.isAutoOn);
            // The four pop flags are read before any setter runs and are then written back, so
            // each PTZ pop panel returns to the state it had. If none is open, the pop panel is
            // hidden.
            boolean focalLengthShown = this.ptzController.focalLengthPopShown;
            boolean focusShown = this.ptzController.focusPopShown;
            boolean apertureShown = this.ptzController.aperturePopShown;
            boolean presetShown = this.ptzController.presetPopShown;
            this.ptzController.setFocalLengthPopShown(focalLengthShown);
            this.ptzController.setFocusPopShown(focusShown);
            this.ptzController.setAperturePopShown(apertureShown);
            this.ptzController.setPresetPopShown(presetShown);
            if (!focalLengthShown && !focusShown && !apertureShown && !presetShown) {
                this.ptzController.hidePopPanel();
            }
            this.qualityController.hide();
            this.viewHolder.setSplitFrameVisible(false);
            this.fisheyeController.setFishEyeLayoutVisible(false);
            this.setStatusText(false, R.string.kPtzControl);
        } else if (this.fisheyeController.fishEyeEnabled) {
            this.fisheyeController.setFishEyeLayoutVisible(true);
            this.fisheyeController.setFishEye180Selected(this.fisheyeController.fisheye180Active);
            this.fisheyeController.setFishEye360Selected(this.fisheyeController.fisheye360Active);
            this.fisheyeController.setFishEyeWideangleSelected(this.fisheyeController.wideangleActive);
            this.fisheyeController.setFishEyePtzSelected(this.fisheyeController.ptzActive);
            this.qualityController.hide();
            this.ptzController.setPtzPanelVisible(false);
            this.viewHolder.setSplitFrameVisible(false);
            this.setStatusText(false, R.string.kFishEypeExpansion);
        } else if (this.qualityController.expanded) {
            this.qualityController.show();
            this.ptzController.setPtzPanelVisible(false);
            this.fisheyeController.setFishEyeLayoutVisible(false);
            this.viewHolder.setSplitFrameVisible(false);
            this.setStatusText(false, R.string.kImageQuality);
        } else if (this.zoomController.enlarged) {
            this.qualityController.hide();
            this.ptzController.setPtzPanelVisible(false);
            this.viewHolder.setSplitFrameVisible(false);
            this.fisheyeController.setFishEyeLayoutVisible(false);
            this.setStatusText(false, R.string.kDigitalZooming);
        } else {
            this.ptzController.setPtzPanelVisible(false);
            this.qualityController.hide();
            this.viewHolder.setSplitFrameVisible(true);
            this.fisheyeController.setFishEyeLayoutVisible(false);
            this.setStatusText(true, R.string.kLiveView);
        }
        PtzController ptzController = this.ptzController;
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            bottomMargin = (int) ptzController.views.liveViewFragment.getActivity().getResources().getDimension(R.dimen.landscape_pop_frame_bottom_margin);
        } else {
            // center the pop frame in the space left below the windows
            areaHeight = CustomApplication.getInstance().sessionComponent.contentHeight;
            windowHeight = CustomApplication.getInstance().sessionComponent.windowHeight;
            bottomMargin = ptzController.views.splitMode;
            splitMode = ptzController.views.splitMode;
            // Example for portrait: contentHeight 1200, windowHeight 300 and splitMode 3 give
            // (1200 - 900 + 2) / 2 = 151 pixels, added to portrait_pop_frame_bottom_margin. In
            // landscape only the landscape dimension is used.
            bottomMargin = (int) ptzController.views.liveViewFragment.getActivity().getResources().getDimension(R.dimen.portrait_pop_frame_bottom_margin) + (areaHeight - windowHeight * bottomMargin + (splitMode - 1)) / 2;
        }
        ((RelativeLayout.LayoutParams) ptzController.ptzPopPanel.getLayoutParams()).bottomMargin = bottomMargin;
    }

    /**
     * Handles results for request codes 111, 555, 777 and 666. For 111, results 222 and 444 select
     * two different outcomes, and any other result with that code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 111 && resultCode == 222) {
            if (intent != null) {
                this.hideQualityPanel();
                this.stopPtzControl();
                this.exitDigitalZoom();
                this.exitFishEye();
                this.playController.setPlayingState(false);
                this.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, false);
                this.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, false);
                this.viewHolder.showPageCount(this.windowManager.arrangeWindows(this.isPlaybackMode));
                // Switches to the page that holds the selected window. With splitMode 2 each page
                // has 4 windows, so selected index 5 gives page 5 / 4 = 1.
                int page = (this.windowManager.getSelectedIndex() / (this.viewHolder.splitMode * this.viewHolder.splitMode));
                this.windowManager.switchPage(page);
            }
        } else if (requestCode == 111 && resultCode == 444) {
            if (intent != null) {
                MemoryChannel memoryChannel = (MemoryChannel) intent.getParcelableExtra("selected_channel");
                // In playback mode the channel is added as a one-element list and started in the
                // selected window without looking for an existing copy. STOP_ALL and the playing
                // state are reset afterwards.
                if (this.isPlaybackMode) {
                    ArrayList<MemoryChannel> arrayList = new ArrayList<>();
                    arrayList.add(memoryChannel);
                    MemoryChannelManager.getInstance().addAll(arrayList);
                    this.windowManager.startLiveView(this.windowManager.getSelectedWindow(), memoryChannel, false);
                    this.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, false);
                    this.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.STOP_ALL, false);
                    this.playController.setPlayingState(false);
                } else {
                    // In live mode, the channel found by findChannel is stopped before the new one
                    // starts in the selected window. The new one is added only after that.
                    MemoryChannel replacedChannel = MemoryChannelManager.getInstance().findChannel(memoryChannel);
                    if (replacedChannel != null) {
                        this.windowManager.stopChannelLiveView(replacedChannel);
                    }
                    this.windowManager.startLiveView(this.windowManager.getSelectedWindow(), memoryChannel, false);
                    MemoryChannelManager.getInstance().add(memoryChannel);
                }
            }
        } else if (requestCode == 555) {
            // Result 555 does nothing when no window is selected.
            final WindowStruct windowStruct = this.windowManager.getSelectedWindow();
            if (windowStruct == null) {
                return;
            }
            // customQualityPending is cleared whenever a window is selected, even with a null
            // intent, so showControlBars can show the landscape bars again.
            this.qualityController.customQualityPending = false;
            if (intent == null) {
                return;
            }
            Utils.showModifyingQuality(windowStruct);
            // stream_type_changed defaults to false when absent. show_channel_compress carries the
            // stream type and the three chosen indexes.
            boolean streamTypeChanged = intent.getBooleanExtra("stream_type_changed", false);
            ShowChannelCompress showChannelCompress = (ShowChannelCompress) intent.getSerializableExtra("show_channel_compress");
            if (showChannelCompress == null) {
                return;
            }
            // The selected window's channel must be a LocalChannel here; the cast fails for any
            // other channel type.
            LocalChannel localChannel = (LocalChannel) windowStruct.channel;
            int quality = localChannel.getQuality();
            // channelCompress refers to the same object as localChannel.compression; it is not a
            // copy. The setters below therefore change what it returns later, so quality and the
            // settings of the stream type about to be written are saved first.
            ChannelCompress channelCompress = localChannel.compression;
            Resolution oldResolution = channelCompress.getResolution(showChannelCompress.getStreamType());
            Bitrate oldBitrate = channelCompress.getBitrate(showChannelCompress.getStreamType());
            FrameRate oldFrameRate = channelCompress.getFrameRate(showChannelCompress.getStreamType());
            // All three indexes are written for the stream type chosen on the quality page before
            // applyStreamParams is called with the channel.
            localChannel.compression.setResolutionIndex(showChannelCompress.getStreamType(), showChannelCompress.getResolutionIndex());
            localChannel.compression.setFrameRateIndex(showChannelCompress.getStreamType(), showChannelCompress.getFrameRateIndex());
            localChannel.compression.setBitrateIndex(showChannelCompress.getStreamType(), showChannelCompress.getBitrateIndex());
            if (LocalStreamManagerImpl.getInstance().applyStreamParams(localChannel)) {
                this.qualityController.refreshState();
                // A changed stream type is set only after the parameters apply. playWindow(null)
                // then restarts the selected window, stopping any recording and showing the
                // quality panel. Without a type change, the new channel info is posted for display
                // instead.
                if (streamTypeChanged) {
                    LocalStreamManagerImpl.getInstance().setStreamType(localChannel, showChannelCompress.getStreamType());
                    this.playWindow(null);
                } else {
                    this.handler.post(new Runnable(){

                        @Override
                        public final void run() {
                            Utils.showChannelInfo(windowStruct, windowStruct.device, windowStruct.channel);
                        }
                    });
                }
            } else {
                // If applyStreamParams fails, the saved quality is set back. The resolution,
                // bitrate and frame rate indexes of the written stream type are rewritten from the
                // saved settings, and the window then shows the last error code.
                localChannel.setQuality(quality);
                localChannel.compression.setResolutionIndex(showChannelCompress.getStreamType(), oldResolution.getIndex());
                localChannel.compression.setBitrateIndex(showChannelCompress.getStreamType(), oldBitrate.getIndex());
                localChannel.compression.setFrameRateIndex(showChannelCompress.getStreamType(), oldFrameRate.getIndex());
                Utils.showWindowInfoWithCode(windowStruct, windowStruct.device.getName(), localChannel.channelName, AppErrorManager.getInstance().getLastError(), true);
            }
        } else if (requestCode == 777) {
            // Result from the alarm output page. ALARM is unselected and alarmOutputOpened is
            // cleared, which lets showControlBars show the landscape bars again.
            LiveViewToolbarBinder liveViewToolbarBinder = this.alarmController;
            liveViewToolbarBinder.topToolbar.setItemSelected(Toolbar.ACTION_ENUM.ALARM, false);
            liveViewToolbarBinder.bottomToolbar.setItemSelected(Toolbar.ACTION_ENUM.ALARM, false);
            liveViewToolbarBinder.alarmOutputOpened = false;
        } else if (requestCode == 666){
            if (intent != null){
                // is_voicetalk_via_ipc defaults to 0 and is passed to startVoiceTalk unchanged. A
                // null intent stops a talk only when a window is selected.
                int viaIpc = intent.getIntExtra("is_voicetalk_via_ipc", 0);
                this.voiceTalkController.startVoiceTalk(viaIpc);
            } else if (this.windowManager.getSelectedWindow() != null) {
                this.voiceTalkController.stopVoiceTalk();
            }
        }
    }

    /**
     * A null argument means the selected window. In that case, if its channel.recording is set, its
     * recording is stopped through viewHolder first, and the quality panel is shown after playback
     * restarts. A window passed in from switchStream is restarted without showing the panel.
     */
    private void playWindow(WindowStruct windowStruct) {
        WindowStruct target = windowStruct == null ? this.windowManager.getSelectedWindow() : windowStruct;
        if (windowStruct == null && target.channel.recording) {
            this.viewHolder.stopRecording(target);
        }
        this.windowManager.startLiveView(target, null, true);
        if (target == windowStruct) {
            return;
        }
        this.qualityController.show();
    }

    /**
     * Stops playback at once, then waits in a thread-pool task for every window to reach IDLE
     * before calling observer.onRefreshFinished on the main thread. In playback mode the stored
     * channels are also cleared inside that task.
     */
    @Override
    public final void refresh() {
        this.windowManager.stopPlayingWindows();
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected final Object doInBackground(Object... params) {
                boolean allIdle = false;
                if (isPlaybackMode) {
                    MemoryChannelManager.getInstance().clear();
                }
                // wait up to 60 * 200 ms for all windows to become idle
                for (int i = 0; i < 60 && !allIdle; ++i) {
                    allIdle = true;
                    Iterator<WindowStruct> windowStructIterator = windowManager.windowList.iterator();
                    do {
                        if (!windowStructIterator.hasNext()) break;
                        if (windowStructIterator.next().getStatus() == WindowStruct.WindowStatusEnum.IDLE)
                            continue;
                        allIdle = false;
                        break;
                    } while (true);
                    // A pass in which every window is idle ends the loop without sleeping. After
                    // 60 passes with a busy window the loop ends anyway, and onPostExecute still
                    // reports the refresh as finished.
                    if (allIdle) continue;
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected final void onPostExecute(Object result) {
                observer.onRefreshFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The screen receiver is removed right after the task starts, not when it finishes. From
        // then on, screen on or off no longer starts or stops playback.
        CustomApplication.getInstance().stateHolder.removeListener(this.screenReceiver);
    }

    /**
     * In playback mode, activation does nothing. In live mode, it returns to page 0 and rearranges
     * the windows. It then either plays the activity intent's selected_channel, in the same
     * findChannel, stop, start, add order as result 444, or switches to the computed page. Without
     * an intent it goes to page 0. Deactivation stops all playing windows in both modes.
     */
    public final void setPlaybackActive(boolean active) {
        if (active) {
            int page;
            if (!this.isPlaybackMode) {
                this.viewHolder.updatePageSelection();
                this.windowManager.windowGroup.setCurrentPage(0);
                this.viewHolder.showPageCount(this.windowManager.arrangeWindows(this.isPlaybackMode));
                // The activity's launch intent is read on each activation, and nothing here
                // removes selected_channel. While the extra is present, the same channel is
                // started again on every resume.
                Intent intent = this.getActivity().getIntent();
                if (intent != null) {
                    MemoryChannel replacedChannel;
                    MemoryChannel memoryChannel = (MemoryChannel) intent.getParcelableExtra("selected_channel");
                    if (memoryChannel != null) {
                        replacedChannel = MemoryChannelManager.getInstance().findChannel(memoryChannel);
                        if (replacedChannel != null) {
                            this.windowManager.stopChannelLiveView(replacedChannel);
                        }
                        this.windowManager.startLiveView(this.windowManager.getSelectedWindow(), memoryChannel, false);
                        MemoryChannelManager.getInstance().add(memoryChannel);
                    } else {
                        // Same page formula as result 222: with splitMode 3, nine windows fit on a
                        // page, so selected index 10 gives page 1.
                        page = (this.windowManager.getSelectedIndex() / (this.viewHolder.splitMode * this.viewHolder.splitMode));
                        this.windowManager.switchPage(page);
                    }
                } else {
                    page = 0;
                    this.windowManager.switchPage(page);
                }
            }
        } else {
            this.windowManager.stopPlayingWindows();
        }
    }

    /**
     * These four guarded exits are used together by onWindowAction and result 222. Each closes its
     * mode only if it is active, so calling all four when none is active changes nothing.
     */
    public final void hideQualityPanel() {
        if (this.qualityController.expanded) {
            this.qualityController.hide();
        }
    }

    public final void stopPtzControl() {
        if (this.ptzController.ptzActive) {
            this.ptzController.stopPtz();
        }
    }

    public final void exitDigitalZoom() {
        if (this.zoomController.enlarged) {
            this.zoomController.exitEnlarge();
        }
    }

    public final void exitFishEye() {
        if (this.fisheyeController.fishEyeEnabled) {
            this.fisheyeController.disableFishEye();
        }
    }

    /**
     * channel.recording is the flag the RECORD item mirrors. Clearing it updates the record frame
     * and unselects RECORD on both toolbars.
     */
    public final void stopRecording(WindowStruct windowStruct) {
        windowStruct.channel.recording = false;
        LiveViewControl.updateRecordFrame(windowStruct);
        this.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.RECORD, false);
        this.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.RECORD, false);
    }

    /**
     * In landscape only the landscape title text changes, and enable is ignored. In portrait,
     * enable shows the menu bar and right button or hides them with INVISIBLE, which keeps their
     * space, and then the title is set.
     */
    public final void setStatusText(boolean enable, int textId) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            this.viewHolder.landscapeTitleText.setText(textId);
        } else {
            if (enable) {
                ((RootActivity) this.getActivity()).rootViews.menuBar.setVisibility(View.VISIBLE);
                this.viewHolder.contentRightButton.setVisibility(View.VISIBLE);
            } else {
                ((RootActivity) this.getActivity()).rootViews.menuBar.setVisibility(View.INVISIBLE);
                this.viewHolder.contentRightButton.setVisibility(View.INVISIBLE);
            }
            this.viewHolder.contentTitle.setText(textId);
        }
    }

    /**
     * Runs the same stream check that onStart runs. qualityController is null until onViewCreated
     * creates it, so without a view this does nothing.
     */
    public final void refreshImageQuality() {
        if (this.qualityController != null) {
            this.qualityController.autoSwitchStream();
        }
    }

}
