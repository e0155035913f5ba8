/*
 * Runs the playback screen. It inflates the title, window group, time bar, toolbar, speed and
 * quality panels, hands each one to its controller, and then places them in the root layout for
 * landscape or portrait. The controllers only exist after onViewCreated, so relayout and the
 * lifecycle methods that use them need that order. Playback is turned on and off by the lifecycle
 * callbacks and by a screen on/off listener; the paused and resumed flags make repeated calls do
 * nothing. The speedShown and qualityShown flags choose which overlay panel is visible.
 * onActivityResult applies a quality picked on another screen to the selected window and restarts
 * it.
 */
package com.elvoro.iVMS.ui.control.playback;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.MyFrameLayout;
import com.elvoro.iVMS.ui.component.TimeBar;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.ToolbarContainer;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackConvertDeviceCompress;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;
import com.elvoro.iVMS.ui.control.util.LoginUtils;
import com.elvoro.iVMS.ui.control.util.Utils;
import com.videogo.util.LogUtil;

import unnamed.AppErrorManager;
import unnamed.ConvertManager;
import unnamed.EnlargeActionHandler;
import unnamed.IntentCallback;
import unnamed.StreamPlayerBase;
import unnamed.PlaybackTimeBarControl;
import unnamed.PlaybackTitleController;
import unnamed.PlaybackToolbarController;
import unnamed.PlaybackWindowGroupControl;
import unnamed.PlayerManager;

/**
 * Uses the four controller fields as the logic behind each panel; the fragment itself only
 * arranges the panels, shows or hides them, and forwards lifecycle and activity-result events to
 * them.
 */
public class PlaybackFragment extends BaseFragment {

    /**
     * Tag passed to CustomLog for the screen on/off messages.
     */
    public static String logTag = "PlaybackFragment";
    /**
     * Static handle to the live fragment, set in onCreateView and cleared in onDestroy, so it is
     * null before the view is created and after destruction.
     */
    public static PlaybackFragment instance = null;

    // Root layout
    private RelativeLayout rootLayout;

    // UI containers
    private RelativeLayout topLayout;
    /**
     * Video windows container; relayout never removes it once attached and only swaps its layout
     * params, unlike the other panels, which are detached and re-added.
     */
    private FrameLayout windowGroup;
    /**
     * Its view id is the anchor for the window group's bottom edge in portrait, so its visibility
     * and attachment affect where the video ends.
     */
    private FrameLayout timeBarLayout;
    private ToolbarContainer toolbarContainer;

    // Controllers
    public PlaybackTitleController topController;
    /**
     * The four controllers are created in onViewCreated and stay null before then; refresh is the
     * only method here that checks for that.
     */
    public PlaybackWindowGroupControl windowController;
    public PlaybackTimeBarControl timeBarController;
    public PlaybackToolbarController toolbarController;

    // Speed/quality panels
    public LinearLayout speedLayout;
    public LinearLayout qualityLayout;
    public LinearLayout speedLayoutLandscape;
    public FrameLayout landscapeControlBar;

    /**
     * Created with the fragment, so posted runnables run on the thread that built it; used to
     * defer window relayout and on-window messages until the current callback has returned.
     */
    public Handler handler = new Handler();

    /**
     * True from the body of onResume until the body of onPause, and only changed when those
     * guarded bodies run.
     */
    public boolean active = false;
    /**
     * If both speedShown and qualityShown are true, updateVisibility checks speed first, so the
     * speed panel wins.
     */
    public boolean speedShown = false;
    /**
     * While true, onPause and onStop keep playback enabled; onActivityResult clears it only for
     * request code 111.
     */
    public boolean suppressPause = false;

    /**
     * Starts true but is only read right after onActivityResult overwrites it from the result
     * extra.
     */
    private boolean convertStreamTypeChanged = true;
    public boolean qualityShown = false;

    /**
     * paused and resumed let the onPause and onResume bodies run once per transition; both start
     * false, so the first onResume runs its body, and volatile makes writes from one thread
     * visible to the screen listener on another.
     */
    volatile boolean paused = false;
    volatile boolean resumed = false;

    /**
     * Added to the application's stateHolder in onCreateView and removed in both refresh and
     * onDestroyView, so after either call screen events stop reaching this fragment.
     */
    private IntentCallback screenReceiver;

    /**
     * Inflates only the root with the container as parent; every panel is inflated with a null
     * parent, so it has no layout params until relayout adds it with params built for the current
     * orientation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        super.setScreenOrientation(4);
        BaseFragment.currentMode = BaseFragment.MODE_PLAYBACK;
        registerRootCallback();

        // Load layout
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.playback_fragment, container, false);
        topLayout = (RelativeLayout) inflater.inflate(R.layout.playback_top_layout, null);
        windowGroup = (FrameLayout) inflater.inflate(R.layout.playback_window_group_layout, null);
        speedLayout = (LinearLayout) inflater.inflate(R.layout.playback_speed_layout, null);
        qualityLayout = (LinearLayout) inflater.inflate(R.layout.playback_quality_layout, null);
        timeBarLayout = (FrameLayout) inflater.inflate(R.layout.playback_timebar_layout, null);
        toolbarContainer = (ToolbarContainer) inflater.inflate(R.layout.toolbar_container, null);
        speedLayoutLandscape = (LinearLayout) inflater.inflate(R.layout.playback_speed_layout_landscape, null);
        landscapeControlBar = (FrameLayout) inflater.inflate(R.layout.landscape_control_bar, null);

        // Consume touch events on panels
        View.OnTouchListener consumeTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) { return true; }
        };
        topLayout.setOnTouchListener(consumeTouch);
        speedLayout.setOnTouchListener(consumeTouch);
        qualityLayout.setOnTouchListener(consumeTouch);
        timeBarLayout.setOnTouchListener(consumeTouch);
        toolbarContainer.setOnTouchListener(consumeTouch);

        // Size change listener
        ((RootActivity) getActivity()).rootViews.contentFrame.setOnSizeChangedListener(
                new MyFrameLayout.OnSizeChangedListener() {
                    @Override
                    public void onSizeChanged(int w, int h, int oldw, int oldh) {
                        // True only when exactly one dimension changed. For example 1080x1920 to
                        // 1080x1700 passes (same width, different height), while a rotation such
                        // as 1080x1920 to 1920x1080 changes both and is ignored here, as is a call
                        // with no change.
                        if ((Math.abs(oldw - w) == 0 && Math.abs(oldh - h) > 0)
                                || (Math.abs(oldh - h) == 0 && Math.abs(oldw - w) > 0)) {
                            LoginUtils.updateWindowSize(w, h);
                            if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
                                // In landscape the windows are laid out again in a posted
                                // runnable, so it runs after this size callback returns rather
                                // than inside the current layout pass.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        windowController.layoutWindows(windowController.windowGroup,
                                                windowController.getWindowList());
                                    }
                                });
                            }
                        }
                    }
                });

        // Screen ON/OFF receiver
        screenReceiver = new IntentCallback() {
            @Override
            public void handleIntent(Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    CustomLog.info(logTag, "ACTION_SCREEN_ON");
                    // The mode check keeps a screen-on event from resuming playback while another
                    // mode is current, and the resumed flag stops a second resume if the lifecycle
                    // already resumed the fragment.
                    if (!resumed && currentMode == BaseFragment.MODE_PLAYBACK) {
                        onResume();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    CustomLog.info(logTag, "ACTION_SCREEN_OFF");
                    // Mirrors the screen-on branch: pause only if not already paused and still in
                    // playback mode.
                    if (!paused && currentMode == BaseFragment.MODE_PLAYBACK) {
                        onPause();
                    }
                }
            }
        };
        // Removed again in refresh() and onDestroyView().
        CustomApplication.getInstance().stateHolder.addListener(screenReceiver);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each controller takes the panel that onCreateView inflated. relayout(true) runs only
        // after all four exist, because it reads fields from every one of them.
        super.onViewCreated(view, savedInstanceState);

        topController = new PlaybackTitleController(this, topLayout);
        windowController = new PlaybackWindowGroupControl(this, windowGroup);
        timeBarController = new PlaybackTimeBarControl(this, timeBarLayout);
        toolbarController = new PlaybackToolbarController(this, toolbarContainer);

        relayout(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Playing windows are paused only while the relayout below runs.
        windowController.setAllWindowsPaused(true);
        super.onConfigurationChanged(newConfig);
        relayout(false);
        windowController.setAllWindowsPaused(false);
    }

    /**
     * Full relayout for the current orientation
     */
    private void relayout(boolean isInitialLoad) {
        // Exit zoom if active
        EnlargeActionHandler h = toolbarController.zoomController;
        // The zoom region is cleared on the selected window's surface before the layout changes,
        // so the zoom does not carry over to the new surface size.
        if (h.enlarged) {
            PlayerManager.getPlaybackInstance().setZoomRegion(
                    h.fragment.windowController.getSelectedWindow().container.getSurfaceView(), false, null, null);
        }

        // largeScreen and isLandscape() are separate values; both are passed to getWindowHeight,
        // while the branch below follows isLandscape() alone.
        boolean isLandscape = CustomApplication.getInstance().sessionComponent.largeScreen;

        int timeBarHeight = CustomApplication.getInstance().sessionComponent.controlbarHeight;
        int talkBarHeight = CustomApplication.getInstance().sessionComponent.titleHeight;
        int qualityBarHeight = CustomApplication.getInstance().sessionComponent.toolbarHeight;

        int screenWidth = ((RootActivity) getActivity()).getWindowManager().getDefaultDisplay().getWidth();
        int windowHeight = Utils.getWindowHeight(getActivity(), isLandscape,
                CustomApplication.getInstance().sessionComponent.isLandscape());

        // The full window height is stored here, before the portrait branch subtracts the bar
        // heights; contentHeight later receives the reduced value.
        CustomApplication.getInstance().sessionComponent.screenWidth = screenWidth;
        CustomApplication.getInstance().sessionComponent.windowHeight = windowHeight;

        boolean isLandscapeMode = CustomApplication.getInstance().sessionComponent.isLandscape();
        boolean added = false;

        if (isLandscapeMode) {
            // Full-screen landscape mode
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // Check if windowGroup already added
            for (int i = 0; i < rootLayout.getChildCount(); i++) {
                if (rootLayout.getChildAt(i).equals(windowGroup)) {
                    added = true;
                }
            }

            // Window group fills screen
            if (!added) {
                rootLayout.addView(windowGroup, params);
            } else {
                windowGroup.setLayoutParams(params);
            }

            // Title bar at top
            rootLayout.removeView(topLayout);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) getActivity().getResources().getDimension(R.dimen.landsacpe_titlebar_height));
            topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rootLayout.addView(topLayout, topParams);

            // Timebar
            rootLayout.removeView(timeBarLayout);
            RelativeLayout.LayoutParams timeBarParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) getActivity().getResources().getDimension(R.dimen.playback_timebar_height_landscape));
            // The RelativeLayout rules refer to topLayout and toolbarContainer by view id, so
            // those ids must come from their layout files; without them the rules would not place
            // the panels relative to those views.
            timeBarParams.addRule(RelativeLayout.BELOW, topLayout.getId());
            rootLayout.addView(timeBarLayout, timeBarParams);

            // Toolbar at bottom
            rootLayout.removeView(toolbarContainer);
            RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) getActivity().getResources().getDimension(R.dimen.toolbar_height));
            toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(toolbarContainer, toolbarParams);

            // Quality layout replaced by the landscape control bar
            rootLayout.removeView(qualityLayout);
            // Both portrait panels are detached in landscape. landscapeControlBar and
            // speedLayoutLandscape get identical params, so they occupy the same right-hand strip
            // between title and toolbar, and updateVisibility shows at most one of them.
            rootLayout.removeView(landscapeControlBar);
            RelativeLayout.LayoutParams controlBarParams = new RelativeLayout.LayoutParams(
                    (int) getActivity().getResources().getDimension(R.dimen.playback_speedbar_width_landscape),
                    LayoutParams.WRAP_CONTENT);
            controlBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            controlBarParams.addRule(RelativeLayout.BELOW, topLayout.getId());
            controlBarParams.addRule(RelativeLayout.ABOVE, toolbarContainer.getId());
            rootLayout.addView(landscapeControlBar, controlBarParams);

            // Speed layouts
            rootLayout.removeView(speedLayout);
            rootLayout.removeView(speedLayoutLandscape);
            RelativeLayout.LayoutParams speedParams = new RelativeLayout.LayoutParams(
                    (int) getActivity().getResources().getDimension(R.dimen.playback_speedbar_width_landscape),
                    LayoutParams.WRAP_CONTENT);
            speedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            speedParams.addRule(RelativeLayout.BELOW, topLayout.getId());
            speedParams.addRule(RelativeLayout.ABOVE, toolbarContainer.getId());
            rootLayout.addView(speedLayoutLandscape, speedParams);
        } else {
            // Portrait mode
            windowHeight -= timeBarHeight + qualityBarHeight + talkBarHeight;

            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            layoutPortrait();
        }

        // Store the resulting window height
        CustomApplication.getInstance().sessionComponent.contentHeight = windowHeight;

        // Show/hide appropriate title controller
        if (isLandscapeMode) {
            topController.titleLayout.setVisibility(View.GONE);
            topController.landscapeTitleLayout.setVisibility(View.VISIBLE);
        } else {
            topController.titleLayout.setVisibility(View.VISIBLE);
            topController.landscapeTitleLayout.setVisibility(View.GONE);
        }

        // Timebar background
        if (isLandscapeMode) {
            timeBarController.container.setBackgroundResource(R.drawable.toolbar_landscape_bg);
        } else {
            timeBarController.container.setBackgroundResource(R.mipmap.list_under_bar);
        }

        // Sync timebar landscape flag
        TimeBar timeBar = timeBarController.timeBar;
        // Dragging is reset so that a drag in progress during rotation does not stay active, and
        // invalidate redraws the bar in its new style.
        timeBar.landscapeMode = isLandscapeMode;
        timeBar.dragging = false;
        timeBar.invalidate();

        // Toolbar landscape setup
        if (isLandscapeMode) {
            // In landscape the toolbar's left and right controls are made invisible and its
            // background is replaced with the landscape drawable.
            toolbarController.container.getToolBarRightControler().setVisibility(View.INVISIBLE);
            toolbarController.container.getToolBarLeftControler().setVisibility(View.INVISIBLE);
            toolbarController.container.getRootView().getRootView().getRootView()
                    .getRootView().setBackgroundColor(Color.TRANSPARENT);
            toolbarController.container.getRootView().getRootView().getRootView()
                    .setBackgroundColor(Color.TRANSPARENT);
            toolbarController.container.getRootView().getRootView()
                    .setBackgroundColor(Color.TRANSPARENT);
            toolbarController.container.getRootView()
                    .setBackgroundColor(Color.TRANSPARENT);
            toolbarController.container.setBackgroundResource(R.drawable.toolbar_landscape_bg);

            int displayWidth = toolbarController.fragment.getResources().getDisplayMetrics().widthPixels;
            // Splits the screen width over the landscape items plus two extra slots. For example,
            // 1920 px and 6 items gives 1920 / 8 = 240 px per item. An empty list still divides by
            // 2, never by zero.
            int itemWidth = displayWidth / (toolbarController.landscapeItems.size() + 2);
            toolbarController.container.getToolbar().setItems(
                    toolbarController.landscapeItems,
                    toolbarController.portraitItems,
                    itemWidth);
        } else {
            toolbarController.setupToolbar();
        }

        toolbarController.updateForWindow(windowController.getSelectedWindow());

        // Update visibility
        if (!isInitialLoad) {
            updateVisibility();
        }

        // Window group background
        if (isLandscapeMode) {
            windowController.windowGroup.setBackgroundColor(Color.BLACK);
        } else {
            windowController.windowGroup.setBackgroundColor(
                    windowController.playbackFragment.getResources().getColor(R.color.bg_common_color));
        }

        windowController.refreshWindowMode();

        // Update title based on selected toolbar action
        if (toolbarController.toolbar.isItemSelected(Toolbar.ACTION_ENUM.ENLARGE)) {
            topController.updateTitleForAction(Toolbar.ACTION_ENUM.ENLARGE);
        } else if (toolbarController.toolbar.isItemSelected(Toolbar.ACTION_ENUM.PLAY_SPEED)) {
            topController.updateTitleForAction(Toolbar.ACTION_ENUM.PLAY_SPEED);
        } else if (toolbarController.toolbar.isItemSelected(Toolbar.ACTION_ENUM.QUALITY)) {
            topController.updateTitleForAction(Toolbar.ACTION_ENUM.QUALITY);
        } else {
            topController.updateTitleForAction((Toolbar.ACTION_ENUM) null);
        }
    }

    /**
     * The time bar, speed and quality panels all sit directly above the toolbar at the same
     * height, stacked in one slot; updateVisibility leaves one of them visible. The landscape
     * panels are removed so only portrait ones remain.
     */
    private void layoutPortrait() {
        rootLayout.removeView(topLayout);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) getActivity().getResources().getDimension(R.dimen.content_title_height));
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(topLayout, topParams);

        // Toolbar container back to wrap content
        rootLayout.removeView(toolbarContainer);
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(toolbarContainer, toolbarParams);

        // Speed layouts above toolbar
        rootLayout.removeView(speedLayout);
        rootLayout.removeView(speedLayoutLandscape);
        RelativeLayout.LayoutParams speedParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) getActivity().getResources().getDimension(R.dimen.playback_timebar_height));
        speedParams.addRule(RelativeLayout.ABOVE, toolbarContainer.getId());
        rootLayout.addView(speedLayout, speedParams);

        // Timebar
        rootLayout.removeView(timeBarLayout);
        RelativeLayout.LayoutParams timeBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) getActivity().getResources().getDimension(R.dimen.playback_timebar_height));
        timeBarParams.addRule(RelativeLayout.ABOVE, toolbarContainer.getId());
        rootLayout.addView(timeBarLayout, timeBarParams);

        // Quality layout
        rootLayout.removeView(qualityLayout);
        rootLayout.removeView(landscapeControlBar);
        RelativeLayout.LayoutParams qualityParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) getActivity().getResources().getDimension(R.dimen.playback_timebar_height));
        qualityParams.addRule(RelativeLayout.ABOVE, toolbarContainer.getId());
        rootLayout.addView(qualityLayout, qualityParams);

        // Window group: below title, above timebar
        RelativeLayout.LayoutParams wgParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wgParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        wgParams.addRule(RelativeLayout.ABOVE, timeBarLayout.getId());

        boolean added = false;
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            if (rootLayout.getChildAt(i).equals(windowGroup)) {
                added = true;
            }
        }
        if (!added) {
            rootLayout.addView(windowGroup, wgParams);
        } else {
            windowGroup.setLayoutParams(wgParams);
        }
    }

    /**
     * Panels are hidden with INVISIBLE, not GONE, so they keep their space; the portrait window
     * group is anchored above the time bar, and this keeps its bottom edge fixed whichever panel
     * is showing. Panels that are detached in the current orientation also receive a visibility
     * and keep it for the next relayout.
     */
    private void updateVisibility() {
        // Top frame always visible
        topController.setFrameVisible(true);
        toolbarContainer.setVisibility(View.VISIBLE);

        // Toggle between timebar, speed, and quality panels
        if (speedShown) {
            timeBarLayout.setVisibility(View.INVISIBLE);
            speedLayout.setVisibility(View.VISIBLE);
            speedLayoutLandscape.setVisibility(View.VISIBLE);
            qualityLayout.setVisibility(View.INVISIBLE);
            landscapeControlBar.setVisibility(View.INVISIBLE);
        } else if (qualityShown) {
            timeBarLayout.setVisibility(View.INVISIBLE);
            qualityLayout.setVisibility(View.VISIBLE);
            landscapeControlBar.setVisibility(View.VISIBLE);
            speedLayout.setVisibility(View.INVISIBLE);
            speedLayoutLandscape.setVisibility(View.INVISIBLE);
        } else {
            timeBarLayout.setVisibility(View.VISIBLE);
            speedLayout.setVisibility(View.INVISIBLE);
            speedLayoutLandscape.setVisibility(View.INVISIBLE);
            qualityLayout.setVisibility(View.INVISIBLE);
            landscapeControlBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set speed shown/hidden - updates UI and title
     */
    public final void setSpeedShown(boolean shown) {
        speedShown = shown;
        updateVisibility();
        if (shown) {
            topController.updateTitleForAction(Toolbar.ACTION_ENUM.PLAY_SPEED);
        } else if (toolbarController.toolbar.isItemSelected(Toolbar.ACTION_ENUM.ENLARGE)) {
            topController.updateTitleForAction(Toolbar.ACTION_ENUM.ENLARGE);
        } else {
            topController.updateTitleForAction((Toolbar.ACTION_ENUM) null);
        }
    }

    /**
     * Set quality shown/hidden - updates UI and title
     */
    public final void setQualityShown(boolean shown) {
        qualityShown = shown;
        updateVisibility();
        if (shown) {
            topController.updateTitleForAction(Toolbar.ACTION_ENUM.QUALITY);
        } else if (toolbarController.toolbar.isItemSelected(Toolbar.ACTION_ENUM.ENLARGE)) {
            topController.updateTitleForAction(Toolbar.ACTION_ENUM.ENLARGE);
        } else {
            topController.updateTitleForAction((Toolbar.ACTION_ENUM) null);
        }
    }

    @Override
    public final void showControlBars() {
        // The overlay panels are shown again before super.showControlBars runs. In portrait neither
        // happens.
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            // Restores whichever panel speedShown and qualityShown select, rather than showing
            // every panel.
            updateVisibility();
            super.showControlBars();
        }
    }

    @Override
    public final void hideControlBars() {
        // In landscape, the title frame and every overlay panel are hidden, leaving only the video.
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            // The portrait speedLayout and qualityLayout are not touched, since in landscape they
            // are detached from the root layout.
            topController.setFrameVisible(false);
            timeBarLayout.setVisibility(View.INVISIBLE);
            speedLayoutLandscape.setVisibility(View.INVISIBLE);
            landscapeControlBar.setVisibility(View.INVISIBLE);
            toolbarContainer.setVisibility(View.INVISIBLE);
            super.hideControlBars();
        }
    }

    /**
     * Stops every window, detaches the progress and low-storage listeners from the shared playback
     * player and unregisters the screen listener; the null check covers a call before
     * onViewCreated has created the controllers.
     */
    @Override
    public final void refresh() {
        if (windowController != null) {
            windowController.stopAllWindows(true);
            PlayerManager.getPlaybackInstance().setProgressListener((StreamPlayerBase.PlaybackListener) null);
            PlayerManager.getPlaybackInstance().setStorageLowListener((StreamPlayerBase.ErrorListener) null);
        }
        CustomApplication.getInstance().stateHolder.removeListener(screenReceiver);
    }

    @Override
    public void onResume() {
        // Only the first resume after a pause runs this body; super.onResume and the flag updates
        // below run on every call, including calls from the screen listener.
        if (!resumed) {
            active = true;
            windowController.setPlaybackEnabled(true);

            boolean isLandscape = CustomApplication.getInstance().sessionComponent.isLandscape();

            // menuFrame is hidden in landscape (GONE, as on turning, so it leaves the full-screen
            // frame its height) and shown in portrait. Each link in the chain is null-checked
            // because the activity may be absent.
            if ((RootActivity) getActivity() != null
                    && ((RootActivity) getActivity()).rootViews != null
                    && ((RootActivity) getActivity()).rootViews.menuBar != null) {

                // menuBar is the view held in statusBar.
                FrameLayout statusBar = ((RootActivity) getActivity()).rootViews.menuBar;
                if (isLandscape) {
                    statusBar.setVisibility(View.GONE);
                } else {
                    statusBar.setVisibility(View.VISIBLE);
                }
            }
        }
        super.onResume();
        resumed = true;
        paused = false;
    }

    @Override
    public void onPause() {
        // Playback stays enabled while suppressPause is set or while the quality controller's
        // customRequested is true; onActivityResult clears customRequested for request code 999.
        if (!paused) {
            active = false;
            if (!suppressPause) {
                if (!toolbarController.qualityController.customRequested) {
                    windowController.setPlaybackEnabled(false);
                }
            }
        }
        super.onPause();
        resumed = false;
        paused = true;
    }

    @Override
    public void onDestroy() {
        // Detaches the playback player's listeners and clears the static instance, so nothing
        // outside keeps a reference to the destroyed fragment.
        LogUtil.debugLog("PlaybackFragment", "onDestory");
        PlayerManager.getPlaybackInstance().setProgressListener((StreamPlayerBase.PlaybackListener) null);
        PlayerManager.getPlaybackInstance().setStorageLowListener((StreamPlayerBase.ErrorListener) null);
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog("PlaybackFragment", "onDestroyView");
        // Unregisters the screen listener created in onCreateView, so screen events cannot call
        // onResume or onPause on a fragment without a view.
        CustomApplication.getInstance().stateHolder.removeListener(screenReceiver);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // onStart and onStop change the foreground state without the paused and resumed guards.
        // onStop keeps the same suppressPause and quality-wait checks as onPause.
        windowController.setPlaybackEnabled(true);
        // Playback is re-enabled on every start, whatever the paused flag says.
        super.onStart();
    }

    @Override
    public void onStop() {
        if (!suppressPause && !toolbarController.qualityController.customRequested) {
            windowController.setPlaybackEnabled(false);
        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            suppressPause = false;
        }

        toolbarController.qualityController.onWindowChanged(windowController.getSelectedWindow());

        if (requestCode == 999) {
            toolbarController.qualityController.customRequested = false;
            final WindowStruct window = windowController.getSelectedWindow();
            if (window == null) {
                return;
            }
            toolbarController.qualityController.customRequested = false;
            if (window.getStatus() == WindowStruct.WindowStatusEnum.PLAYING
                    || window.getStatus() == WindowStruct.WindowStatusEnum.PAUSE) {
                final LocalChannel channel = (LocalChannel) window.channel;
                final LocalDevice device = (LocalDevice) window.device;
                if (data == null) {
                    return;
                }
                Utils.showModifyingQuality(window);
                // When the extra is missing this is false, and the window shows its channel info
                // instead of converting.
                convertStreamTypeChanged = data.getBooleanExtra("convert_stream_type_changed", false);
                if (convertStreamTypeChanged) {
                    PlaybackShowChannelCompress compress = (PlaybackShowChannelCompress) data
                            .getSerializableExtra("convert_show_channel_compress");
                    // The device's converter holds the values used to reset the channel's
                    // conversion parameters when the new quality cannot be used.
                    PlaybackConvertDeviceCompress deviceCompress = device.compressConverter;
                    if (compress != null) {
                        // The chosen quality is written to the channel before the support check.
                        // If the device does not support the channel, the primary conversion
                        // parameters are then reset from the device converter.
                        ConvertManager.getInstance().applyCompressQuality(channel, compress);
                        if (ConvertManager.getInstance().isChannelSupported(device, channel)) {
                            // The conversion is applied to the playing stream first, as the clear
                            // option does. On success the window is stopped and playback restarts;
                            // on failure the last error code is shown on the window.
                            if (PlaybackWindowGroupControl.applyStreamConversion(window, channel, true)) {
                                windowController.stopWindow(window, false);
                                restartWithNewQuality();
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showTimedWindowInfo(window, window.device.getName(), channel.channelName,
                                                String.valueOf(AppErrorManager.getInstance().getLastError()));
                                    }
                                });
                            }
                        } else {
                            // Resolution and bitrate take an index while frame rate takes a code;
                            // the ConvertStreamPara constructor below takes them in the order
                            // resolution, frame rate, bitrate.
                            channel.primaryConvertPara.resolutionIndex = deviceCompress.resolution.index;
                            channel.primaryConvertPara.bitrateIndex = deviceCompress.bitrate.index;
                            channel.primaryConvertPara.frameRateIndex = deviceCompress.frameRate.code;
                            Utils.showWindowInfoWithResource(window, window.device.getName(), channel.channelName,
                                    R.string.kModifyQualityFail);
                        }
                    } else {
                        // A stream-type change with no chosen quality resets the channel's
                        // parameters to the device converter's values and shows nothing on the
                        // window.
                        channel.primaryConvertPara = new ConvertStreamPara(
                                deviceCompress.resolution.index,
                                deviceCompress.frameRate.code,
                                deviceCompress.bitrate.index);
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showChannelInfo(window, window.device, window.channel);
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads the selected window without a null check. A channel that is recording is taken out of
     * recording before the current page of windows is shown again, and the quality panel is then
     * reopened.
     */
    public final void restartWithNewQuality() {
        final WindowStruct window = windowController.getSelectedWindow();
        if (window.channel.recording) {
            toolbarController.recordController.setRecording(window, false);
        }
        windowController.showCurrentPage();
        toolbarController.qualityController.setQualityPanelShown(true);
    }
}
