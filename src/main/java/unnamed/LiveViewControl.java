/*
 * Keeps one WindowStruct per child view of the window group, so a windowList index, a window
 * serial and a saved channel's windowIndex all name the same window. Start and stop requests go to
 * PlayerManager, and its callbacks find the window again by surface view. onStartFinished sets
 * PLAYING or PLAY_FAIL, and onStopFinished sets IDLE. arrangeWindows numbers the windows and sets
 * shouldSyncPage, which the delete path reads right after it. switchPage then plays the channels
 * on the shown page and stops the rest. structListener must be set before any stop runs, because
 * stopLiveView calls it without a null check.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.PlayItemContainer;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.WindowGroup;
import com.elvoro.iVMS.ui.control.channel.ChannelListActivity;
import com.elvoro.iVMS.ui.control.liveview.LiveViewFragment;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Drives the live-view window grid: numbers the windows per page, maps saved channels (by
 * windowIndex) onto windows, and starts or stops playback as pages, split modes and long-press
 * actions change.
 */
public final class LiveViewControl extends PlayWindowManager {

    /**
     * Registered with PlayerManager by registerPlayListener; it turns start and stop results into
     * window status and overlay changes.
     */
    private PlaybackControl2.PlaybackListener playListener;
    /**
     * Registered at the end of the constructor as PlayerManager's storage-low listener.
     */
    private StreamPlayerBase.ErrorListener sessionListener;
    /**
     * 标记删除通道后是否需要同步当前页
     */
    boolean shouldSyncPage = true;
    /**
     * Supplies the window group, the delete image, the indicators, the toolbars and the owning
     * fragment.
     */
    public LiveViewUiController panel;
    /**
     * Told about each window that stopLiveView is about to stop, before the stop request is sent.
     */
    public LiveViewControl.WindowStructAction structListener;

    /**
     * Callback for a window that is entering REQUEST_STOPING.
     */
    public interface WindowStructAction {
        void onWindowAction(WindowStruct windowStruct);
    }

    /**
     * The order matters: windows are built first, then the mode is read, then the windows are
     * arranged, and only then are listeners attached, so no callback sees a half-built windowList.
     */
    public LiveViewControl(LiveViewUiController panel) {
        super(true);

        this.panel = panel;
        Handler mHandler = panel.liveViewFragment.handler;

        windowGroup = panel.windowGroup;
        deleteButton = panel.deleteImage;
        // Rebuilt from the group's children in child order, so index i in windowList is child i.
        windowList.clear();

        for (int i = 0; i < windowGroup.getChildCount(); i++) {
            PlayItemContainer playItemContainer = (PlayItemContainer) windowGroup.getChildAt(i);
            playItemContainer.initViews();
            WindowStruct windowStruct = new WindowStruct(playItemContainer);
            windowStruct.container.setVisibility(View.VISIBLE);
            windowList.add(windowStruct);
            // Window 0 starts selected with serial 0, and every other window gets serial -1 until
            // arrangeWindows numbers it.
            if (i == 0) {
                playItemContainer.getWindowLayout().setViewSelected(true);
                windowStruct.container.setWindowSerial(0);
            } else {
                windowStruct.container.setWindowSerial(-1);
            }
            windowStruct.container.setHavePlayingChannel(false);
        }

        // The current and the last mode both start from the saved mode, so the first fullscreen
        // toggle in onWindowModeChanged has a mode to return to.
        windowGroup.setWindowMode(AppPreference.getInstance().getWindowMode());
        windowGroup.setLastWindowMode(AppPreference.getInstance().getWindowMode());
        panel.splitMode = AppPreference.getInstance().getWindowMode();

        // When in playback mode, the flag makes arrangeWindows clear the channel list it gets
        // first.
        panel.showPageCount(arrangeWindows(panel.liveViewFragment.isPlaybackMode));

        windowGroup.setOnPageChangeListener(new WindowGroup.OnPageChangeListener() {
            @Override
            public void onPageChanged(int currentPage) {
                // In landscape only the landscape indicator follows the page; in portrait each
                // indicator is updated only while it is visible.
                if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
                    panel.landscapePageIndicator.setSelectIndex(currentPage);
                } else {
                    if (panel.pageIndicator.getVisibility() == View.VISIBLE) {
                        panel.pageIndicator.setSelectIndex(currentPage);
                    }
                    if (panel.pageIndicatorNum.getVisibility() == View.VISIBLE) {
                        // Shows the page as one-based, for example page index 1 of 3 reads "2/3".
                        panel.pageIndicatorNum.setText(String.format("%d/%d", Integer.valueOf(currentPage + 1),
                                Integer.valueOf(panel.windowGroup.getScreenCount())));
                    }
                }
                // switchPage returns the first window index of the page, and that window becomes
                // selected; in mode 2, page 1 selects window 4.
                selectWindow(switchPage(currentPage));
                panel.liveViewFragment.refreshImageQuality();
            }
        });

        windowGroup.setOnWindowLongClickListener(new WindowGroup.OnWindowLongClickListener() {
            @Override
            public void onLongClickReleased() {
                // Restores the menu bar hidden by onLongClick, except in pad mode
                // or while the popup or side panel is open.
                LiveViewFragment fragment = panel.liveViewFragment;
                if (!CustomApplication.getInstance().sessionComponent.isLandscape()
                        && !fragment.qualityController.expanded && !fragment.zoomController.enlarged) {
                    fragment.viewHolder.getMenuBar().setVisibility(View.VISIBLE);
                }
                panel.setDeleteImageVisible(false);
                // Delete branch. A saved channel matches the playing one by
                // deviceId/channelNo/channelType when sourceType is 0, and by serial/channelNo when
                // sourceType is 1. If none matches, channel stays null when handed to remove.
                if (deleteArmed) {
                    //删除
                    WindowStruct windowStruct = getSelectedWindow();
                    // Looks up the channel playing on the selected window's surface, which the
                    // saved channels are then matched against.
                    BaseChannel view = PlayerManager.getInstance().getPlayingChannel(windowStruct.container.getSurfaceView());
                    MemoryChannel channel = null;
                    for (MemoryChannel channel1 : MemoryChannelManager.getInstance().getChannels()) {
                        if (channel1.sourceType == 0) {
                            // The saved deviceId, channelNo and channelType are compared with the
                            // playing channel's channelId, channelNumber and channelIndex.
                            if (channel1.deviceId != view.channelId || channel1.channelNo != view.channelNumber || channel1.channelType != view.channelIndex) {
                                continue;
                            }
                        } else if (channel1.sourceType != 1 || !channel1.serial.equals(view.deviceId) || channel1.channelNo != view.channelNumber) {
                            continue;
                        }
                        channel = channel1;
                        break;
                    }
                    // The window is stopped before its channel leaves the store, and the layout is
                    // rebuilt after that, so arrangeWindows counts pages without the deleted
                    // channel.
                    stopLiveView(windowStruct);
                    MemoryChannelManager.getInstance().remove(channel);
                    // Passes false so the channel list is not cleared during this re-layout.
                    panel.showPageCount(arrangeWindows(false));
                    // The current page is synced again only when arrangeWindows found that the
                    // page count changed.
                    if (shouldSyncPage) {
                        switchPage(windowGroup.getCurrentPage());
                    }
                } else {
                    //交换
                    swapWindows(panel.liveViewFragment.isPlaybackMode);
                }
            }

            @Override
            public void onLongClick(PlayItemContainer windowStruct) {
                updateGroupLocation();
                // Delete mode is offered only for a window that holds a channel; the menu bar
                // hidden here comes back in onLongClickReleased.
                if (windowStruct.havePlayingChannel) {
                    panel.hideControlBars();
                    panel.setDeleteImageVisible(true);
                    // The delete target starts with the delete_dis background.
                    deleteButton.setBackgroundResource(R.mipmap.delete_dis);
                    panel.getMenuBar().setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrag(PlayItemContainer windowStruct1, PlayItemContainer windowStruct2) {
                startDrag(windowStruct1, windowStruct2);
            }

            @Override
            public void onWindowModeChanged(PlayItemContainer windowStruct1, int oldMode, int newMode) {
                // A newMode of -1 is a toggle: from any mode other than 1 it remembers the old
                // mode and switches to 1, and from 1 it goes back to the remembered mode; for
                // example 3 goes to 1 with last set to 3, then 1 goes back to 3.
                if (newMode == -1) {
                    if (1 != oldMode) {
                        windowGroup.setLastWindowMode(oldMode);
                        windowGroup.setWindowMode(1);
                        panel.splitMode = 1;
                    } else {
                        windowGroup.setWindowMode(windowGroup.getLastWindowMode());
                        panel.splitMode = windowGroup.getLastWindowMode();
                    }
                    // Only the toggle saves the mode to preferences; a direct newMode changes the
                    // grid and panel.splitMode only.
                    AppPreference.getInstance().setWindowMode(windowGroup.getWindowMode());
                } else {
                    windowGroup.setWindowMode(newMode);
                    panel.splitMode = newMode;
                }
                panel.updatePageSelection();
                panel.showPageCount(arrangeWindows(panel.liveViewFragment.isPlaybackMode));
                // The page that holds the selected window, found as selected index divided by
                // windows per page; selected 5 in mode 2 gives 5 / 4 = page 1.
                int newPage = getSelectedIndex() / (windowGroup.getWindowMode() * windowGroup.getWindowMode());
                switchPage(newPage);
                panel.liveViewFragment.refreshImageQuality();
            }

        });

        playListener = new PlaybackControl2.PlaybackListener() {

            // Shared by both callbacks and set by their surface search; if no window owns the
            // surface, it keeps the window found by the previous callback.
            WindowStruct windowStruct = null;

            @Override
            public void onStopFinished(StreamPlayerBase streamPlayer) {

                // The wake lock is released only when isAnyPlaying reports false.
                if (isAnyPlaying() == false)
                    panel.liveViewFragment.releaseWakeLock();
                for (WindowStruct windowStruct1 : windowList) {
                    if (windowStruct1.container.getSurfaceView() == streamPlayer.surfaceView) {
                        windowStruct = windowStruct1;
                        break;
                    }
                }
                // Returns the window to its empty state. In this class only this callback ever
                // sets IDLE, so a window stopped by stopLiveView stays in REQUEST_STOPING until it
                // runs.
                windowStruct.setStatus(WindowStruct.WindowStatusEnum.IDLE);
                windowStruct.container.getProgressBar().setVisibility(View.GONE);
                windowStruct.container.getAddChannelImageView().setVisibility(View.VISIBLE);
                windowStruct.container.getRefreshImageView().setVisibility(View.GONE);
                windowStruct.container.getSurfaceView().setVisibility(View.INVISIBLE);
                windowStruct.container.getWindowInfoText().setText("");
                windowStruct.container.setHavePlayingChannel(false);
                // The toolbar items are reset only when the stopped window is the selected one,
                // and both the portrait and landscape toolbars are cleared so neither shows stale
                // sound, alarm, quality, PTZ, talk or fisheye state.
                if (windowStruct == getSelectedWindow()) {
                    LiveViewFragment fragment = panel.liveViewFragment;
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.SOUND, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.SOUND, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.SOUND, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.SOUND, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.ALARM, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.ALARM, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.ALARM, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.ALARM, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.QUALITY, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.QUALITY, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.PTZ, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.PTZ, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.PTZ, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.PTZ, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.VOICE_TALK, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.VOICE_TALK, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, false);
                    fragment.viewHolder.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.FISHEYE, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemEnabled(Toolbar.ACTION_ENUM.FISHEYE, false);
                    fragment.viewHolder.landscapeToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.FISHEYE, false);
                }
                CustomLog.debug("LiveViewControl", "LiveViewControl onStopFinishBG end");
            }

            @Override
            public void onError(StreamPlayerBase streamPlayerBase) {
            }

            @Override
            public void onStartFinished(boolean isSuccess, int errorCode, StreamPlayerBase streamPlayer) {
                for (WindowStruct windowStruct1 : windowList) {
                    if (windowStruct1.container.getSurfaceView() == streamPlayer.surfaceView) {
                        windowStruct = windowStruct1;
                        break;
                    }
                }
                windowStruct.container.getProgressBar().setVisibility(View.GONE);
                windowStruct.container.getAddChannelImageView().setVisibility(View.GONE);
                // Set on both success and failure, so a failed window still counts as holding a
                // channel and can be long-pressed.
                windowStruct.container.setHavePlayingChannel(true);
                if (isSuccess) {
                    panel.liveViewFragment.showControlBars();
                    panel.liveViewFragment.hideControlBars();
                    // On success the window becomes PLAYING, its channel info is shown, and the
                    // fragment's selection state is refreshed for the selected window.
                    windowStruct.setStatus(WindowStruct.WindowStatusEnum.PLAYING);
                    windowStruct.container.getRefreshImageView().setVisibility(View.GONE);
                    Utils.showChannelInfo(windowStruct, streamPlayer.getDevice(), streamPlayer.getChannel());
                    panel.liveViewFragment.updateWindowSelection(true, getSelectedWindow());
                } else {
                    // On failure the window shows the device and channel names with the error
                    // code, hides its surface and offers the refresh image.
                    windowStruct.setStatus(WindowStruct.WindowStatusEnum.PLAY_FAIL);
                    Utils.showWindowInfoWithCode(windowStruct, streamPlayer.getDevice().getName(), streamPlayer.getChannel().channelName, errorCode, false);
                    windowStruct.container.getSurfaceView().setVisibility(View.INVISIBLE);
                    windowStruct.container.getRefreshImageView().setVisibility(View.VISIBLE);
                }
                CustomLog.debug("LiveViewControl", "LiveViewControl onStartFinishBG end");
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onPlayFinished(StreamPlayerBase streamPlayer) {
            }
        };

        // Must run after playListener is assigned, because registerPlayListener skips a null
        // listener.
        registerPlayListener();

        for (WindowStruct windowStruct : windowList) {
            windowStruct.setCallback(new WindowActionListener() {
                @Override
                public void onWindowClick(final WindowStruct windowStruct) {
                    // Passes no MemoryChannel, so the window restarts with the device and channel
                    // it already holds; if it holds none, only the image quality is refreshed.
                    selectWindow(windowStruct.container.getWindowSerial());
                    startLiveView(windowStruct, null, false);
                }

                @Override
                public void onAddChannelRequested(WindowStruct windowStruct) {

                    Intent intent = new Intent();
                    intent.setClass(panel.liveViewFragment.getActivity(), ChannelListActivity.class);
                    // The chosen window's serial goes to the channel list as
                    // "selected_window_index", and the request code is 111.
                    intent.putExtra("selected_window_index", windowStruct.container.getWindowSerial());

                    // The window is selected before the list opens.
                    selectWindow(windowStruct.container.getWindowSerial());

                    panel.liveViewFragment.startActivityForResult(intent, 111);
                    // The slide direction of the transition depends on orientation.
                    if (CustomApplication.getInstance().sessionComponent.isLandscape() == true) {
                        ((Activity) panel.liveViewFragment.getActivity()).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        ((Activity) panel.liveViewFragment.getActivity()).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
            });
        }

        sessionListener = new StreamPlayerBase.ErrorListener() {

            @Override
            public void onStorageLow(final StreamPlayerBase streamPlayerBase) {
                // Acts only while live view is the current mode, and only when the channel is
                // flagged recording and stopRecording returns true.
                if (BaseFragment.currentMode == BaseFragment.MODE_LIVE_VIEW) {

                    if (streamPlayerBase.getChannel().recording == true && PlayerManager.getInstance().stopRecording(streamPlayerBase.surfaceView)) {

                        WindowStruct localWindowStruct = null;
                        for (WindowStruct windowStruct : windowList) {
                            if (windowStruct.container.getSurfaceView() == streamPlayerBase.surfaceView) {
                                localWindowStruct = windowStruct;
                                break;
                            }
                        }
                        // Clears the channel's recording flag, so updateRecordFrame will hide the
                        // frame as well.
                        localWindowStruct.channel.recording = false;
                        localWindowStruct.container.setRecordFrameVisible(false);
                        if (localWindowStruct == getSelectedWindow()) {
                            panel.portraitToolbarContainer.getToolbar().setItemSelected(Toolbar.ACTION_ENUM.RECORD, false);
                        }

                    }
                }
            }
        };

        // Storage-low events from any player come to this listener, which finds the window by
        // surface view.
        PlayerManager.getInstance().setStorageLowListener(sessionListener);
    }

    /**
     * Gets the page count from the highest saved windowIndex and then numbers the windows. For
     * example, in mode 2 (4 per page) with windowIndex values {0, 5}, mostRight is 6 and 6 % 4 is
     * not 0, so there are 2 pages; windows 0 to 7 get their own index as serial, and windows from
     * 8 on get -1. Returns the value from layoutWindows.
     */
    public int arrangeWindows(boolean ishowtoast) {

        splitCount = windowGroup.getWindowMode();
        int currentGroupSize = splitCount * splitCount;
        // The page count before this arrangement, used to tell whether the count changed.
        int currentPageCount = windowGroup.getScreenCount();
        //通道列表
        int i = 0;
        MemoryChannel memoryChannel;
        ArrayList<MemoryChannel> memoryChannels = MemoryChannelManager.getInstance().getChannels();
        // With the flag set, the list returned by getChannels is cleared, so no window is marked
        // as holding a channel and one page results.
        if (ishowtoast)
            memoryChannels.clear();
        int mostRight = 0;
        ArrayList<Integer> ranks = new ArrayList<Integer>();
        Iterator<MemoryChannel> iterator = memoryChannels.iterator();
        while (iterator.hasNext()) {
            memoryChannel = iterator.next();
            ranks.add(memoryChannel.windowIndex);
        }
        // With no saved channels, mostRight stays 0 and there is one page.
        int newPageCount = 1;
        if (ranks.size() > 0) {
            // 获取最右边的通道序号
            mostRight = findMaxValue(ranks) + 1;

            //根据不同的窗口数量，算出通道排列最右边时共占用多少页
            if (mostRight % currentGroupSize == 0) {
                newPageCount = mostRight / currentGroupSize;
            } else {
                newPageCount = (mostRight / currentGroupSize) + 1;
            }
        }

        // Records whether the page count changed, which the delete path uses to decide whether to
        // resync the page.
        if (newPageCount == currentPageCount)
            shouldSyncPage = false;
        else
            shouldSyncPage = true;

        // 选中窗口在最右边通道之后时回到第一页，否则滑到选中窗口所在页
        if (getSelectedIndex() >= mostRight && (newPageCount == 1 || newPageCount != currentPageCount)) {
            // For example, with the selected window at 6, mostRight 2 and 4 per page, the view
            // goes to page 0, and because 6 is at least 4, window 0 is selected as well.
            windowGroup.setCurrentPage(0);
            if (getSelectedIndex() >= currentGroupSize)
                selectWindow(0);
        } else {
            // Otherwise the view stays on the selected window's page, for example selected 5 with
            // 4 per page gives page 1.
            windowGroup.setCurrentPage(getSelectedIndex() / currentGroupSize);
        }

        // 页数范围内的窗口按序号编号，范围外的窗口序号为-1
        int totalWindowSerial = currentGroupSize * newPageCount;
        for (i = 0; i < windowList.size(); i++) {

            WindowStruct windowStruct = windowList.get(i);

            if (i < totalWindowSerial) {
                if (ranks.contains(i)) {
                    // The flag here comes from the saved windowIndex values, not from whether the
                    // window is really playing.
                    windowStruct.container.setHavePlayingChannel(true);
                    windowStruct.container.setWindowSerial(i);
                } else {
                    windowStruct.container.setHavePlayingChannel(false);
                    windowStruct.container.setWindowSerial(i);
                }
            } else {
                windowStruct.container.setHavePlayingChannel(false);
                windowStruct.container.setWindowSerial(-1);
            }
        }

        return layoutWindows(windowGroup, windowList);

    }

    /**
     * Resolves the device and channel from memoryChannel: sourceType 0 uses the local device
     * store, and sourceType 1 uses the EZVIZ store only while logged in. With memoryChannel null,
     * it uses the pair the window already holds. Playback starts only when both resolve, and
     * refreshImageQuality runs in every case.
     */
    public void startLiveView(WindowStruct windowStruct, MemoryChannel memoryChannel, boolean isModifyQuality) {

        BaseDevice device = null;
        BaseChannel channel = null;
        if (memoryChannel != null) {
            if (memoryChannel.sourceType == 0) {
                device = LocalDeviceManager3.getInstance().getDeviceById(memoryChannel.deviceId);
                channel = device == null ? null : ((LocalDevice) device).findChannel(memoryChannel.channelType, memoryChannel.channelNo);
            } else if (IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN == EZVIZAccountBusiness.getInstance().getLoginStatus() && memoryChannel.sourceType == 1) {
                device = EzvizDeviceManager.getInstance().getDevice(memoryChannel.serial);
                channel = device == null ? null : ((EZVIZDevice) device).findChannelByNo(memoryChannel.channelNo);
            }
            // The resolved pair is stored even when it is null, and later clicks reuse it.
            windowStruct.device = device;
            windowStruct.channel = channel;

        } else {
            device = windowStruct.device;
            channel = windowStruct.channel;
        }

        if (device != null && channel != null) {
            windowStruct.setStatus(WindowStruct.WindowStatusEnum.REQUEST_PLAYING);
            windowStruct.container.getProgressBar().setVisibility(View.VISIBLE);
            windowStruct.container.getAddChannelImageView().setVisibility(View.GONE);
            windowStruct.container.getRefreshImageView().setVisibility(View.GONE);
            windowStruct.container.getSurfaceView().setVisibility(View.VISIBLE);
            // Sets the surface format to transparent before the player is given the surface.
            windowStruct.container.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
            // A quality change shows its own message and leaves channel.liveSoundEnabled untouched.
            if (isModifyQuality) {
                Utils.showModifyingQuality(windowStruct);
            } else {
                // A normal start turns live sound on for the channel and shows the starting
                // message.
                channel.liveSoundEnabled = true;
                Utils.showWindowInfoWithResourceFlag(windowStruct, device.getName(), channel.channelName, R.string.kStartingLiveView, false);
            }

            // The device type picks the player, and the channel is cast to the matching channel
            // type.
            if (device instanceof LocalDevice) {
                PlayerManager.getInstance().startLocalPlay(windowStruct.container.getSurfaceView(), (LocalDevice) device, (LocalChannel) channel);
            } else if (device instanceof EZVIZDevice) {
                PlayerManager.getInstance().startEzvizPlay(windowStruct.container.getSurfaceView(), (EZVIZDevice) device, (EZVIZChannel) channel);
            }
        }

        panel.liveViewFragment.refreshImageQuality();
    }


    /**
     * Marks the window REQUEST_STOPING, notifies structListener, shows progress and asks
     * PlayerManager to stop; the window reaches IDLE only when onStopFinished arrives. The
     * stopping text is shown only when the window holds both a device and a channel.
     */
    public void stopLiveView(WindowStruct windowStruct) {
        windowStruct.setStatus(WindowStruct.WindowStatusEnum.REQUEST_STOPING);
        structListener.onWindowAction(windowStruct);
        windowStruct.container.getAddChannelImageView().setVisibility(View.GONE);
        windowStruct.container.getRefreshImageView().setVisibility(View.GONE);
        windowStruct.container.getProgressBar().setVisibility(View.VISIBLE);
        windowStruct.container.getSurfaceView().setVisibility(View.VISIBLE);
        windowStruct.container.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
        PlayerManager.getInstance().stopPlay(windowStruct.container.getSurfaceView());
        if (windowStruct.device != null && windowStruct.channel != null) {
            Utils.showWindowInfoWithResourceFlag(windowStruct, windowStruct.device.getName(), windowStruct.channel.channelName, R.string.kStopping, false);
        }
    }


    /**
     * Does nothing and returns 0 in playback mode. Otherwise, pass one checks every busy window: a
     * window with no saved channel at its index is stopped, and a window showing a channel other
     * than its saved one is restarted with the saved one. Pass two starts the saved channels on
     * the page and stops busy windows off it. Returns the page's first window index.
     */
    public int switchPage(int currentPage) {
        int startIndex = 0;

        if (panel.liveViewFragment.isPlaybackMode) {
            return startIndex;
        }

        for (int i = 0; i < windowList.size(); i++) {
            if (windowList.get(i).getStatus() != WindowStruct.WindowStatusEnum.IDLE) {
                MemoryChannel memoryChannelIn = null;

                ArrayList<MemoryChannel> memoryChannels = MemoryChannelManager.getInstance().getChannels();
                Iterator<MemoryChannel> iterator = memoryChannels.iterator();
                while (iterator.hasNext()) {
                    MemoryChannel memoryChannel = iterator.next();
                    if (memoryChannel.windowIndex == i) {
                        memoryChannelIn = memoryChannel;
                        break;
                    }
                }
                // A busy window whose index no saved channel claims, for example after a delete,
                // is stopped.
                if (memoryChannelIn == null) {
                    stopLiveView(windowList.get(i));
                    continue;
                }


                BaseDevice tempDevice = null;
                BaseChannel tempChannel = null;

                if (memoryChannelIn.sourceType == 0) {
                    tempDevice = LocalDeviceManager3.getInstance().getDeviceById(memoryChannelIn.deviceId);
                    tempChannel = tempDevice == null ? null : ((LocalDevice) tempDevice).findChannel(memoryChannelIn.channelType, memoryChannelIn.channelNo);
                } else if (IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN == EZVIZAccountBusiness.getInstance().getLoginStatus() && memoryChannelIn.sourceType == 1) {
                    tempDevice = EzvizDeviceManager.getInstance().getDevice(memoryChannelIn.serial);
                    tempChannel = tempDevice == null ? null : ((EZVIZDevice) tempDevice).findChannelByNo(memoryChannelIn.channelNo);
                }
                WindowStruct windowStruct2 = windowList.get(i);
                BaseDevice currentDevice = windowStruct2.device;
                BaseChannel currentChannel = windowStruct2.channel;
                // Skipped when the saved channel can't be resolved, when the window holds no
                // channel, or when it already shows the same device and channel.
                if (tempChannel == null || tempDevice == null || currentChannel == null
                        || (tempChannel == currentChannel && tempDevice == currentDevice)) {
                    continue;
                }
                CustomLog.debug("LiveViewControl", "LiveViewControl stopLivePlay end");

                // Recording on the old channel is stopped before the window switches to the saved
                // one.
                if (currentChannel.recording) {
                    panel.stopRecording(windowList.get(i));
                }
                startLiveView(windowList.get(i), memoryChannelIn, false);
                CustomLog.debug("LiveViewControl", "LiveViewControl startUnitLive end");
            }
        }

        // The page spans startIndex to endIndex inclusive; in mode 3, page 1 gives 3 * 1 * 3 = 9
        // to 2 * 9 - 1 = 17.
        startIndex = windowGroup.getWindowMode() * currentPage * windowGroup.getWindowMode();
        int endIndex = (currentPage + 1) * (windowGroup.getWindowMode() * windowGroup.getWindowMode()) - 1;

        CustomLog.debug("LiveViewControl", " page:" + currentPage + ",startIndex:" + startIndex + ",endIndex:" + endIndex);
        for (int i = 0; i < MemoryChannelManager.getInstance().getCount(); i++) {
            MemoryChannel memoryChannel = MemoryChannelManager.getInstance().getChannels().get(i);
            // get runs before the page-range test, so every windowIndex must be a valid index into
            // windowList.
            WindowStruct windowStruct = windowList.get(memoryChannel.windowIndex);
            if (startIndex <= memoryChannel.windowIndex && memoryChannel.windowIndex <= endIndex) {
                // Windows already PLAYING or REQUEST_PLAYING are left alone; PLAY_FAIL, IDLE and
                // REQUEST_STOPING windows on the page are started.
                if (windowStruct.getStatus() != WindowStruct.WindowStatusEnum.PLAYING && windowStruct.getStatus() != WindowStruct.WindowStatusEnum.REQUEST_PLAYING) {
                    CustomLog.debug("LiveViewControl", "LiveViewControl start windowIndex:" + memoryChannel.windowIndex);
                    startLiveView(windowStruct, memoryChannel, false);
                }
            } else {
                // Off-page windows are stopped unless they are already idle or already stopping,
                // so no second stop is sent.
                if (windowStruct.getStatus() != WindowStruct.WindowStatusEnum.IDLE && windowStruct.getStatus() != WindowStruct.WindowStatusEnum.REQUEST_STOPING) {
                    CustomLog.debug("LiveViewControl", "LiveViewControl stop windowIndex:" + memoryChannel.windowIndex);
                    stopLiveView(windowStruct);
                }
            }
        }
        panel.liveViewFragment.refreshImageQuality();
        return startIndex;
    }


    /**
     * Every window gets the same selection listener.
     */
    public void setWindowSelectedListener(WindowStruct.OnWindowSelectedListener listener) {
        for (WindowStruct windowStruct : windowList) {
            windowStruct.listener = listener;
        }
    }

    /**
     * Stops the first busy window showing this channel, then returns. Unlike startLiveView, the
     * EZVIZ lookup here does not check the login status.
     */
    public void stopChannelLiveView(MemoryChannel memoryChannel) {
        BaseDevice tempDevice = null;
        BaseChannel tempChannel = null;

        for (int i = 0; i < windowList.size(); i++) {
            WindowStruct windowStruct = windowList.get(i);

            if (memoryChannel.sourceType == 0) {
                tempDevice = LocalDeviceManager3.getInstance().getDeviceById(memoryChannel.deviceId);
                tempChannel = tempDevice == null ? null : ((LocalDevice) tempDevice).findChannel(memoryChannel.channelType, memoryChannel.channelNo);
            } else if (memoryChannel.sourceType == 1) {
                tempDevice = EzvizDeviceManager.getInstance().getDevice(memoryChannel.serial);
                tempChannel = tempDevice == null ? null : ((EZVIZDevice) tempDevice).findChannelByNo(memoryChannel.channelNo);
            }

            // A channel that can't be resolved leaves this window unchecked and nothing is removed
            // for it.
            if (tempChannel == null || tempDevice == null) {
                continue;
            }

            // A window matches only when it is busy and holds the very same device and channel
            // objects the stores return.
            if (windowStruct.getStatus() != WindowStruct.WindowStatusEnum.IDLE && windowStruct.device == tempDevice
                    && windowStruct.channel == tempChannel) {
                stopLiveView(windowStruct);
                return;
            }
            MemoryChannelManager.getInstance().remove(memoryChannel);
        }
    }

    /**
     * Stops every busy window, re-arranges the grid, and then puts the selection and the view back
     * on window 0 and page 0.
     */
    public void refreshAllWindows() {

        for (WindowStruct windowStruct : windowList) {
            if (windowStruct.getStatus() != WindowStruct.WindowStatusEnum.IDLE) {
                stopLiveView(windowStruct);
            }
        }

        panel.showPageCount(arrangeWindows(panel.liveViewFragment.isPlaybackMode));
        selectWindow(0);
        windowGroup.setCurrentPage(0);
    }

    /**
     * The record frame follows channel.recording; the window must have a channel.
     */
    public static void updateRecordFrame(WindowStruct windowStruct) {
        windowStruct.container.setRecordFrameVisible(windowStruct.channel.recording);
    }

    public void closeAllSound() {
        for (WindowStruct windowStruct : windowList) {
            // Only PLAYING windows are muted, and windows whose channel has channelIndex 3 are
            // skipped.
            if (windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING && windowStruct.channel.channelIndex != 3) {
                PlayerManager.getInstance().closeSound(windowStruct.container.getSurfaceView());
            }
        }
    }

    /**
     * Stops every window that is busy. The channels stay stored, so switchPage starts them again.
     */
    public void stopPlayingWindows() {
        for (WindowStruct windowStruct : windowList) {
            // REQUEST_STOPING windows are skipped, so a window already being stopped gets no
            // second request.
            if (windowStruct.getStatus() != WindowStruct.WindowStatusEnum.IDLE && windowStruct.getStatus() != WindowStruct.WindowStatusEnum.REQUEST_STOPING) {
                stopLiveView(windowStruct);
            }
        }
    }

    /**
     * The list must not be empty, because get(0) seeds the maximum; arrangeWindows calls this only
     * when ranks has entries.
     */
    private static int findMaxValue(ArrayList<Integer> maxTimes) {
        int max = maxTimes.get(0);
        int temp;
        for (Integer rank : maxTimes) {
            temp = rank;
            max = max >= temp ? max : temp;
        }
        return max;
    }

    /**
     * Returns the same list this class changes, not a copy.
     */
    @Override
    public ArrayList<WindowStruct> getWindowList() {
        return windowList;
    }

    /**
     * Runs at the end of the constructor; calling it again registers the same listener again.
     */
    public void registerPlayListener() {
        if (this.playListener != null)
            PlayerManager.getInstance().setCallback(this.playListener);
    }
}
