/*
 * Drives the playback screen's grid of video windows: it builds a window record for each child of
 * the window group, and starts, stops and pauses their playback. It keeps each window's status and
 * on-screen state in step with the shared playback player. Windows to play come from the list of
 * remembered channels, which records the window index, source, time range and last start time for
 * each. Callbacks from the player are matched back to a window through its surface view. Those
 * callbacks then update the window overlay, the fragment's time bar and toolbar, and the wake
 * lock. User gestures (long press, drag, mode switch, tap) are handled here. The current page of
 * windows is recomputed and restarted whenever the split mode changes.
 */
package unnamed;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.PlaybackMemoryChannel;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager;
import com.elvoro.iVMS.ui.component.CustomSurfaceView;
import com.elvoro.iVMS.ui.component.PlayItemContainer;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.WindowGroup;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.elvoro.iVMS.ui.control.playback.PlaybackChannelListActivity;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;
import com.elvoro.iVMS.ui.control.util.PlayBackTimeUtil;
import com.elvoro.iVMS.ui.control.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

public final class PlaybackWindowGroupControl extends PlayWindowManager {
   /**
    * Owning fragment; its time bar, toolbar and top controllers are updated from nearly every
    * callback here.
    */
   public PlaybackFragment playbackFragment;
   private View rootView;

   public PlaybackWindowGroupControl(PlaybackFragment fragment, View view) {
      super(false);
      this.playbackFragment = fragment;
      this.rootView = view;
      // Every child of this group must be a PlayItemContainer, because each one is cast and
      // wrapped below.
      this.windowGroup = (WindowGroup)this.rootView.findViewById(R.id.playback_window_group);
      this.windowGroup.setAllowScorll(false);
      this.windowList.clear();
      int index = 0;

      int count;
      WindowStruct struct;
      // Wraps each child container in a WindowStruct in child order, so the list index equals the
      // window serial set on the container.
      for(count = this.windowGroup.getChildCount(); index < count; ++index) {
         PlayItemContainer container = (PlayItemContainer)this.windowGroup.getChildAt(index);
         container.initViews();
         struct = new WindowStruct(container);
         struct.container.setVisibility(View.VISIBLE);
         this.windowList.add(struct);
         // Only the first window starts out selected, matching the selected style applied just
         // after the loop.
         if(index == 0) {
            container.getWindowLayout().setViewSelected(true);
         }

         container.setWindowSerial(index);
         container.setHavePlayingChannel(false);
      }

      this.setWindowSelectedStyle(true, this.getSelectedWindow());
      this.deleteButton = fragment.topController.deleteButton;
      // refreshWindowMode reads the mode back from the window group, so splitCount ends up holding
      // the group's own mode rather than this value.
      this.splitCount = 2;
      this.refreshWindowMode();
      this.windowGroup.setOnWindowLongClickListener(new WindowGroup.OnWindowLongClickListener() {
         @Override
         public final void onLongClickReleased() {
            PlaybackTitleController titleController = PlaybackWindowGroupControl.this.playbackFragment.topController;
            // The menu bar comes back only in portrait and only when none of the speed, quality or
            // enlarge panels is open, since those panels use the same space.
            if(!CustomApplication.getInstance().sessionComponent.isLandscape() && !titleController.fragment.toolbarController.toolbar.isItemSelected(Toolbar.ACTION_ENUM.PLAY_SPEED) && !titleController.fragment.toolbarController.toolbar.isItemSelected(Toolbar.ACTION_ENUM.QUALITY) && !titleController.fragment.toolbarController.toolbar.isItemSelected(Toolbar.ACTION_ENUM.ENLARGE)) {
               ((RootActivity)titleController.fragment.getActivity()).rootViews.menuBar.setVisibility(View.VISIBLE);
            }

            PlaybackWindowGroupControl.this.playbackFragment.topController.updateTitleVisibility(false);
            // Releasing a long press either deletes the selected window's playback, clearing its
            // remembered channel, or completes a swap of windows, depending on whether delete was
            // armed during the drag.
            if(PlaybackWindowGroupControl.this.deleteArmed) {
               PlaybackWindowGroupControl.this.stopWindow(PlaybackWindowGroupControl.this.getSelectedWindow(), true);
            } else {
               PlaybackWindowGroupControl.this.swapWindows(false);
            }
         }

         @Override
         public final void onLongClick(PlayItemContainer container) {
            PlaybackWindowGroupControl.this.updateGroupLocation();
            // The menu bar is hidden and the delete target shown only when the pressed window
            // holds a channel; empty windows can't be deleted.
            if(container.havePlayingChannel) {
               ((RootActivity)PlaybackWindowGroupControl.this.playbackFragment.getActivity()).rootViews.menuBar.setVisibility(View.GONE);
               PlaybackWindowGroupControl.this.playbackFragment.topController.updateTitleVisibility(true);
               PlaybackWindowGroupControl.this.deleteButton.setBackgroundResource(R.mipmap.delete_dis);
            }

         }

         @Override
         public final void onWindowModeChanged(PlayItemContainer container, int lastMode, int newMode) {
            PlaybackWindowGroupControl.this.windowGroup.setLastWindowMode(lastMode);
            // Toggles between the two modes: leaving mode 1 gives 2, leaving mode 2 gives 1, and
            // any other last mode keeps the current splitCount.
            if(1 == lastMode) {
               PlaybackWindowGroupControl.this.splitCount = 2;
            } else if(2 == lastMode) {
               PlaybackWindowGroupControl.this.splitCount = 1;
            }

            PlaybackWindowGroupControl.this.windowGroup.setWindowMode(PlaybackWindowGroupControl.this.splitCount);
            container.getWindowLayout().setViewSelected(true);

            // refreshWindowMode lays the windows out for the new mode, and showCurrentPage then
            // starts the windows on the new page and stops those that left it.
            PlaybackWindowGroupControl.this.refreshWindowMode();
            PlaybackWindowGroupControl.this.showCurrentPage();
         }

         @Override
         public final void onDrag(PlayItemContainer source, PlayItemContainer target) {
            PlaybackWindowGroupControl.this.startDrag(source, target);
         }
      });
      this.windowGroup.setOnCurrentSelectedWindowListener(new WindowGroup.OnCurrentSelectedWindowListener() {
         @Override
         public final void onSelectedWindowClicked() {
            PlaybackWindowGroupControl.this.playbackFragment.toggleControlBars();
         }
      });
      Iterator iterator = this.windowList.iterator();

      while(iterator.hasNext()) {
         struct = (WindowStruct)iterator.next();
         struct.container.getSurfaceView().setGestureDetector(new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event) {
               PlaybackWindowGroupControl.this.playbackFragment.toggleControlBars();
               return super.onSingleTapConfirmed(event);
            }
         }));
      }

      iterator = this.windowList.iterator();

      while(iterator.hasNext()) {
         struct = (WindowStruct)iterator.next();
         // Selecting a window loads its state into the shared time bar and toolbar; deselecting
         // only changes its colours.
         struct.listener = new WindowStruct.OnWindowSelectedListener() {
            @Override
            public final void onWindowSelected(WindowStruct window, boolean selected) {
               PlaybackWindowGroupControl.this.setWindowSelectedStyle(selected, window);
               if(selected) {
                  // A non-idle window shows its channel's record segments and last position; an
                  // idle one resets the time bar to the current time.
                  if(window.getStatus() != WindowStruct.WindowStatusEnum.IDLE) {
                     BaseChannel channel = window.channel;
                     if(channel == null) {
                        return;
                     }

                     LinkedList segments = channel.copyRecordSegments();
                     CustomLog.d("PlaybackWindowGroupControl", "xzh...onWindowSelected...updateFileInfoList=" + segments.size());
                     PlaybackWindowGroupControl.this.playbackFragment.timeBarController.setRecordSegments(segments);
                     long lastPlayTime = channel.lastPlayTime;
                     long time;
                     // A last play time of 0 means no position was kept, so the start of the
                     // PlayBackTimeUtil range is shown instead.
                     if(0L == lastPlayTime) {
                        time = PlayBackTimeUtil.getCalendars()[0].getTimeInMillis();
                     } else {
                        time = lastPlayTime;
                     }

                     PlaybackWindowGroupControl.this.playbackFragment.timeBarController.updateCurrentTime(time);
                  } else {
                     PlaybackWindowGroupControl.this.playbackFragment.timeBarController.resetToCurrentTime();
                  }

                  PlaybackWindowGroupControl.this.playbackFragment.toolbarController.updateForWindow(window);
               }

            }
         };
         struct.setCallback(new WindowActionListener() {
            @Override
            public final void onAddChannelRequested(WindowStruct window) {
               // Set before opening the channel list so the fragment can tell this navigation
               // apart from a normal pause.
               PlaybackWindowGroupControl.this.playbackFragment.suppressPause = true;
               PlaybackWindowGroupControl.this.selectWindow(window.container.getWindowSerial());
               Intent intent = new Intent();
               intent.setClass(PlaybackWindowGroupControl.this.playbackFragment.getActivity(), PlaybackChannelListActivity.class);
               // The window serial is passed along so the picked channels can be assigned starting
               // from this window.
               intent.putExtra("selected_single_window_index", window.container.getWindowSerial());
               PlaybackWindowGroupControl.this.playbackFragment.startActivityForResult(intent, 111);
               if(CustomApplication.getInstance().sessionComponent.isLandscape()) {
                  PlaybackWindowGroupControl.this.playbackFragment.getActivity().overridePendingTransition(R.anim.push_left_in, 0);
               } else {
                  PlaybackWindowGroupControl.this.playbackFragment.getActivity().overridePendingTransition(R.anim.push_right_in, 0);
               }

            }

            @Override
            public final void onWindowClick(WindowStruct window) {
               PlaybackMemoryChannel memoryChannel = PlaybackMemoryChannelManager.getInstance().findChannel(window);
               // Replays the window's remembered channel from where this channel last played;
               // startPlayback does nothing if no remembered entry is found.
               PlaybackWindowGroupControl.this.startPlayback(window, memoryChannel, window.channel.lastPlayTime);
            }
         });
      }

      PlaybackControl2.PlaybackListener playbackListener = new PlaybackControl2.PlaybackListener() {
         @Override
         public final void onError(StreamPlayerBase player) {
            // Errors that arrive after the screen has left playback mode leave the window
            // untouched.
            if(BaseFragment.currentMode == BaseFragment.MODE_PLAYBACK) {
               WindowStruct window = PlaybackWindowGroupControl.this.findWindowStruct(player);
               if(window != null) {
                  BaseChannel channel = player.getChannel();
                  window.setStatus(WindowStruct.WindowStatusEnum.PLAY_FAIL);
                  // Speed goes back to normal, because a failed stream can't keep a fast or slow
                  // rate.
                  window.playbackSpeed = WindowStruct.PLAYBACK_SPEED.ONE;
                  window.container.getSurfaceView().setVisibility(View.INVISIBLE);
                  window.container.getRefreshImageView().setVisibility(View.VISIBLE);
                  Utils.showWindowInfoWithCode(window, player.getDevice().getName(), channel.channelName, 5301, false);
                  // The toolbar reflects only the selected window, so it is refreshed only when
                  // the failing player owns that window's surface.
                  if(player.surfaceView == PlaybackWindowGroupControl.this.getSelectedWindow().container.getSurfaceView()) {
                     PlaybackWindowGroupControl.this.playbackFragment.toolbarController.updateForWindow(window);
                  }
               }
            }

         }

         @Override
         public final void onRestart() {
         }

         @Override
         public final void onStopFinished(StreamPlayerBase player) {
            // Callbacks are ignored outside playback mode, except onStartFinished, which always
            // updates its window.
            if(BaseFragment.currentMode == BaseFragment.MODE_PLAYBACK) {
               // The wake lock is released only once no window is still playing.
               if(!PlaybackWindowGroupControl.this.isAnyPlaying()) {
                  PlaybackWindowGroupControl.this.playbackFragment.releaseWakeLock();
               }

               WindowStruct window = PlaybackWindowGroupControl.this.findWindowStruct(player);
               if(window != null) {
                  // Puts the window back to its empty look: add-channel icon visible, surface
                  // hidden, progress bar and overlay text cleared. This also hides the progress
                  // bar that stopWindow showed.
                  window.setStatus(WindowStruct.WindowStatusEnum.IDLE);
                  window.playbackSpeed = WindowStruct.PLAYBACK_SPEED.ONE;
                  window.container.setHavePlayingChannel(false);
                  window.container.getSurfaceView().setVisibility(View.INVISIBLE);
                  window.container.getAddChannelImageView().setVisibility(View.VISIBLE);
                  window.container.getRefreshImageView().setVisibility(View.GONE);
                  window.container.getProgressBar().setVisibility(View.GONE);
                  window.container.getWindowInfoText().setText("");
                  window.container.setRecordFrameVisible(false);

                  if(player.surfaceView == PlaybackWindowGroupControl.this.getSelectedWindow().container.getSurfaceView()) {
                     PlaybackWindowGroupControl.this.playbackFragment.timeBarController.resetToCurrentTime();
                     PlaybackWindowGroupControl.this.playbackFragment.toolbarController.updateForWindow(window);
                     // When the selected window stops while a single window fills the screen, the
                     // group switches to mode 2 so the other windows become visible again.
                     if(PlaybackWindowGroupControl.this.splitCount == 1 && PlaybackWindowGroupControl.this.playbackFragment.active) {
                        PlaybackWindowGroupControl.this.windowGroup.switchWindowMode(2);
                     }
                  }
               }
            }

         }

         @Override
         public final void onPlayFinished(StreamPlayerBase player) {
            if(BaseFragment.currentMode == BaseFragment.MODE_PLAYBACK) {
               WindowStruct window = PlaybackWindowGroupControl.this.findWindowStruct(player);
               if(window != null) {
                  Utils.showWindowInfoWithResourceFlag(window, player.getDevice().getName(), player.getChannel().channelName, R.string.kPlaybackFinished, false);
               }
            }

         }

         @Override
         public final void onStartFinished(boolean success, int errorCode, StreamPlayerBase player) {
            // Handles both success and failure. The progress bar and add icon are hidden and the
            // window is marked as holding a channel either way, so the user can retry or delete
            // it.
            WindowStruct window = PlaybackWindowGroupControl.this.findWindowStruct(player);
            if(window != null) {
               window.container.getProgressBar().setVisibility(View.GONE);
               window.container.getAddChannelImageView().setVisibility(View.GONE);
               window.container.setHavePlayingChannel(true);
               window.playbackSpeed = WindowStruct.PLAYBACK_SPEED.ONE;
               BaseChannel channel = player.getChannel();
               if(success) {
                  PlaybackWindowGroupControl.this.playbackFragment.acquireWakeLock();
                  PlaybackWindowGroupControl.this.playbackFragment.disableKeyguard();
                  window.setStatus(WindowStruct.WindowStatusEnum.PLAYING);
                  window.container.getRefreshImageView().setVisibility(View.GONE);
                  // A resource flag of -1 appears to show the device and channel name without a
                  // status message.
                  Utils.showWindowInfoWithResourceFlag(window, player.getDevice().getName(), channel.channelName, -1, false);
                  // Sound is switched on for each newly started stream.
                  window.channel.liveSoundEnabled = true;
               } else {
                  window.setStatus(WindowStruct.WindowStatusEnum.PLAY_FAIL);
                  window.container.getSurfaceView().setVisibility(View.INVISIBLE);
                  window.container.getRefreshImageView().setVisibility(View.VISIBLE);
                  Utils.showWindowInfoWithCode(window, player.getDevice().getName(), channel.channelName, errorCode, false);
                  // When the failure came while searching records, the stored start time is reset
                  // to 0 and written back to memory. The next attempt then starts from the default
                  // range start instead of the time that failed.
                  if(player.isSearchRecordsNeeded()) {
                     window.channel.lastPlayTime = 0L;
                     PlaybackMemoryChannelManager.getInstance().updateChannelStartTime(window);
                     window.playbackSpeed = WindowStruct.PLAYBACK_SPEED.ONE;
                  }
               }

               // Only the selected window feeds its record segments to the time bar and refreshes
               // the toolbar; other windows still update their own overlay above.
               if(player.surfaceView == PlaybackWindowGroupControl.this.getSelectedWindow().container.getSurfaceView()) {
                  LinkedList segments = channel.copyRecordSegments();
                  CustomLog.d("PlaybackWindowGroupControl", "xzh...onStartFinishBG...updateFileInfoList=" + segments.size());
                  if(segments.size() > 0) {
                     CustomLog.d("PlaybackWindowGroupControl", "xzh...remoteFileList.getFirst().getStartTime()=" + DeviceConstant.dateFormat.format(((TimeRange)segments.getFirst()).start.getTime()));
                     CustomLog.d("PlaybackWindowGroupControl", "xzh...remoteFileList.getLast().getStopTime()=" + DeviceConstant.dateFormat.format(((TimeRange)segments.getLast()).endTime.getTime()));

                     for(int i = 0; i < segments.size(); ++i) {
                        CustomLog.d("PlaybackWindowGroupControl", "xzh...fileInfo..." + i + "=" + DeviceConstant.dateFormat.format(((TimeRange)segments.get(i)).start.getTime()));
                        CustomLog.d("PlaybackWindowGroupControl", "xzh...fileInfo..." + i + "=" + DeviceConstant.dateFormat.format(((TimeRange)segments.get(i)).endTime.getTime()));
                     }
                  }

                  PlaybackWindowGroupControl.this.playbackFragment.timeBarController.setRecordSegments(segments);
                  PlaybackWindowGroupControl.this.playbackFragment.toolbarController.updateForWindow(window);
               }

               // The speed controller is refreshed for every started window, selected or not.
               PlaybackWindowGroupControl.this.playbackFragment.toolbarController.speedController.refreshAllWindows(window);
            }

         }
      };
      // Registers the listener on the shared playback player manager, so all player events reach
      // this control.
      PlayerManager.getPlaybackInstance().setCallback(playbackListener);
   }

   /**
    * Reads the current mode back from the window group and lays out all windows for it. Callers
    * change the group's mode first, then call this.
    */
   public final void refreshWindowMode() {
      this.splitCount = this.windowGroup.getWindowMode();
      this.layoutWindows(this.windowGroup, this.windowList);
   }

   /**
    * Linear search by surface view identity: the window whose container owns the player's surface.
    * Returns null when no window matches, for example for a player from another screen.
    */
   public final WindowStruct findWindowStruct(StreamPlayerBase player) {
      Iterator iterator = this.windowList.iterator();

      WindowStruct struct;
      while(true) {
         if(iterator.hasNext()) {
            struct = (WindowStruct)iterator.next();
            if(struct.container.getSurfaceView() != player.surfaceView) {
               continue;
            }
         } else {
            struct = null;
         }

         return struct;
      }
   }

   /**
    * The selected window gets the highlight background on its surface frame and info text;
    * otherwise both get the unselected colours.
    */
   public final void setWindowSelectedStyle(boolean selected, WindowStruct struct) {
      if(selected) {
         int surfaceColor = this.playbackFragment.getResources().getColor(R.color.window_selected_bg);
         int textColor = this.playbackFragment.getResources().getColor(R.color.window_tv_selected_bg);
         struct.container.getWindowSurfaceViewBG().setBackgroundColor(surfaceColor);
         struct.container.getWindowInfoText().setBackgroundColor(textColor);
      } else {
         int surfaceColor = this.playbackFragment.getResources().getColor(R.color.window_unselected_bg);
         int textColor = this.playbackFragment.getResources().getColor(R.color.window_tv_bg);
         struct.container.getWindowSurfaceViewBG().setBackgroundColor(surfaceColor);
         struct.container.getWindowInfoText().setBackgroundColor(textColor);
      }

   }

   /**
    * Disabling pauses playing windows and then stops every active one without clearing memory. The
    * remembered channels and their start times survive, so a later enable restarts them through
    * showCurrentPage.
    */
   public final void setPlaybackEnabled(boolean enabled) {
      if(enabled) {
         this.showCurrentPage();
      } else {
         this.setAllWindowsPaused(true);
         this.stopAllWindows(false);
      }
   }

   /**
    * Reconciles the windows with the remembered channel list: windows with no remembered channel
    * are stopped, and remembered channels on the current page are started.
    */
   public final void showCurrentPage() {
      ArrayList<PlaybackMemoryChannel> channels = PlaybackMemoryChannelManager.getInstance().channels;

      Iterator iterator;
      PlaybackMemoryChannel memoryChannel;
      int index;
      // stop windows that no longer have a remembered channel
      for(index = 0; index < this.windowList.size(); ++index) {
         boolean found = false;
         iterator = PlaybackMemoryChannelManager.getInstance().channels.iterator();

         // The scan ends at the first remembered entry for this window index; if none exists, a
         // non-idle window is stopped and its remaining memory cleared.
         while(true) {
            if(iterator.hasNext()) {
               memoryChannel = (PlaybackMemoryChannel)iterator.next();
               if(memoryChannel.windowIndex != index) {
                  continue;
               }

               found = true;
            }

            if(!found && ((WindowStruct)this.windowList.get(index)).getStatus() != WindowStruct.WindowStatusEnum.IDLE) {
               this.stopWindow((WindowStruct)this.windowList.get(index), true);
            }
            break;
         }
      }

      // The page size is mode times mode windows. For example, in mode 2 with window 5 selected,
      // page = 5 / 4 = 1, pageOffset = 2, startIndex = 2 * 2 = 4 and endIndex = 2 * 4 - 1 = 7. In
      // mode 1 with window 3 selected, the range is 3 to 3.
      int page = this.getSelectedIndex() / (this.windowGroup.getWindowMode() * this.windowGroup.getWindowMode());
      int pageOffset = this.windowGroup.getWindowMode() * page;
      int startIndex = this.windowGroup.getWindowMode() * pageOffset;
      int endIndex = (page + 1) * (this.windowGroup.getWindowMode() * this.windowGroup.getWindowMode()) - 1;
      CustomLog.d("PlaybackWindowGroupControl", "xzh...page:" + page + ",startIndex:" + startIndex + ",endIndex:" + endIndex);
      // Right after channels are confirmed in the channel list, every remembered channel on the
      // page is started, even if its window is busy. The flag is then cleared so this happens only
      // once.
      if(PlaybackChannelListActivity.channelsConfirmed) {
         iterator = channels.iterator();

         while(iterator.hasNext()) {
            memoryChannel = (PlaybackMemoryChannel)iterator.next();
            // windowIndex is used straight as a list index, so each remembered index must be below
            // the number of windows.
            WindowStruct struct = (WindowStruct)this.windowList.get(memoryChannel.windowIndex);
            if(startIndex <= memoryChannel.windowIndex && memoryChannel.windowIndex <= endIndex) {
               this.startPlayback(struct, memoryChannel, memoryChannel.startTime);
            }
         }

         PlaybackChannelListActivity.channelsConfirmed = false;
      } else {
         iterator = channels.iterator();

         while(iterator.hasNext()) {
            memoryChannel = (PlaybackMemoryChannel)iterator.next();
            WindowStruct struct = (WindowStruct)this.windowList.get(memoryChannel.windowIndex);
            if(startIndex <= memoryChannel.windowIndex && memoryChannel.windowIndex <= endIndex) {
               // Otherwise, only idle windows on the page are started, and busy windows off the
               // page are stopped without clearing memory so they can resume from the stored time.
               if(struct.getStatus() == WindowStruct.WindowStatusEnum.IDLE) {
                  CustomLog.d("PlaybackWindowGroupControl", "xzh...start windowIndex:" + memoryChannel.windowIndex);
                  this.startPlayback(struct, memoryChannel, memoryChannel.startTime);
               }
            } else if(struct.getStatus() != WindowStruct.WindowStatusEnum.IDLE) {
               CustomLog.d("PlaybackWindowGroupControl", "xzh...stop windowIndex:" + memoryChannel.windowIndex);
               this.stopWindow(struct, false);
            }
         }
      }

   }

   /**
    * Resolves the remembered device and channel, sets up the window as loading and asks the shared
    * player to start. It does nothing if either argument is null, if the source type is neither 0
    * nor 1, or if the device or channel can't be found.
    */
   public final void startPlayback(WindowStruct struct, PlaybackMemoryChannel memoryChannel, long playTime) {
      if(struct != null && memoryChannel != null) {
         int deviceType = memoryChannel.sourceType;
         BaseDevice device = null;
         BaseChannel channel = null;
         // Source type 0 looks up a local device by id and its channel by type and number; type 1
         // looks up the other device kind by serial and its channel by number.
         if(deviceType == 0) {
            device = (BaseDevice)LocalDeviceManager3.getInstance().getDeviceById(memoryChannel.deviceId);
            channel = device == null ? null : ((LocalDevice)device).findChannel(memoryChannel.channelType, memoryChannel.channelNo);
         } else if(deviceType == 1) {
            device = EzvizDeviceManager.getInstance().getDevice(memoryChannel.serial);
            channel = device == null ? null : ((EZVIZDevice)device).findChannelByNo(memoryChannel.channelNo);
         }

         if(device != null && channel != null) {
            // The requested time is stored before it is defaulted below, so a 0 here stays 0 on
            // the channel.
            channel.lastPlayTime = playTime;
            struct.device = device;
            struct.channel = channel;
            long startTime = memoryChannel.startTime;
            long endTime = memoryChannel.endTime;
            // A zero time means no stored range (a stopped window stores only its start), so the
            // range from PlayBackTimeUtil is used instead; a stored start still comes in as playTime.
            if(0L == startTime || 0L == endTime) {
               startTime = PlayBackTimeUtil.getCalendars()[0].getTimeInMillis();
               endTime = PlayBackTimeUtil.getCalendars()[1].getTimeInMillis();
            }

            // With no requested position, play starts at the start of the range. For example,
            // playTime 0 with a stored range becomes the stored start time.
            if(0L == playTime) {
               playTime = startTime;
            }

            // records are searched again unless cached segments exist
            boolean needSearchRecords;
            // Records are always searched again right after channels are confirmed, even if cached
            // segments exist.
            if(PlaybackChannelListActivity.channelsConfirmed) {
               needSearchRecords = true;
            } else {
               LinkedList<TimeRange> segments = channel.copyRecordSegments();
               needSearchRecords = true;
               if(segments != null) {
                  if(segments.size() > 0) {
                     needSearchRecords = false;
                  } else {
                     needSearchRecords = true;
                  }
               }
            }

            // The window is marked REQUEST_PLAYING and shown with a progress bar until
            // onStartFinished reports the result.
            struct.setStatus(WindowStruct.WindowStatusEnum.REQUEST_PLAYING);
            struct.container.setHavePlayingChannel(true);
            PlayItemContainer container = struct.container;
            container.getProgressBar().setVisibility(View.VISIBLE);
            container.getAddChannelImageView().setVisibility(View.GONE);
            container.getRefreshImageView().setVisibility(View.GONE);
            container.getSurfaceView().setVisibility(View.VISIBLE);
            container.getSurfaceView().getHolder().setFormat(-2);
            // Any recording running in this window is switched off before a new stream starts.
            this.playbackFragment.toolbarController.recordController.setRecording(struct, false);
            Utils.showWindowInfoWithResourceFlag(struct, device.getName(), channel.channelName, R.string.kStartingPlayback, false);
            Calendar startCalendar = Calendar.getInstance();
            // The player gets playTime as its start, not the range start, so playback resumes at
            // the last position while the range end still bounds it.
            startCalendar.setTimeInMillis(playTime);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(endTime);
            CustomLog.d("PlaybackWindowGroupControl", "xzh...PlayBackTimeUtil..startTime=" + DeviceConstant.dateFormat.format(PlayBackTimeUtil.getCalendars()[0].getTime()));
            CustomLog.d("PlaybackWindowGroupControl", "xzh...PlayBackTimeUtil..endTime=" + DeviceConstant.dateFormat.format(PlayBackTimeUtil.getCalendars()[1].getTime()));
            CustomLog.d("PlaybackWindowGroupControl", "xzh...startTime=" + DeviceConstant.dateFormat.format(startCalendar.getTime()));
            CustomLog.d("PlaybackWindowGroupControl", "xzh...endTime=" + DeviceConstant.dateFormat.format(endCalendar.getTime()));
            // The player method is chosen by the channel's concrete class; any other channel class
            // gets no start call, and the window stays in the loading state set above.
            if(channel instanceof LocalChannel) {
               PlayerManager.getPlaybackInstance().startLocalPlayback(container.getSurfaceView(), (LocalDevice)device, (LocalChannel)channel, startCalendar, endCalendar, needSearchRecords);
            } else if(channel instanceof EZVIZChannel) {
               PlayerManager.getPlaybackInstance().startEzvizPlayback(container.getSurfaceView(), (EZVIZDevice)device, (EZVIZChannel)channel, startCalendar, endCalendar, needSearchRecords);
            }

         }
      }
   }

   /**
    * Stops each non-idle window. With clearMemory, the whole remembered list is then emptied,
    * including entries for windows that were already idle.
    */
   public final void stopAllWindows(boolean clearMemory) {
      Iterator iterator = this.windowList.iterator();

      while(iterator.hasNext()) {
         WindowStruct struct = (WindowStruct)iterator.next();
         if(struct.getStatus() != WindowStruct.WindowStatusEnum.IDLE) {
            this.stopWindow(struct, clearMemory);
         }
      }

      if(clearMemory) {
         PlaybackMemoryChannelManager.getInstance().channels.clear();
      }

   }

   /**
    * The status becomes IDLE at once, but the progress bar and "stopping" text stay up until
    * onStopFinished resets the window.
    */
   public final void stopWindow(WindowStruct struct, boolean clearMemory) {
      // An enlarged view is restored before the stream on its surface is stopped.
      if(this.playbackFragment.toolbarController.toolbar.isItemSelected(Toolbar.ACTION_ENUM.ENLARGE)) {
         this.playbackFragment.toolbarController.zoomController.restoreFromEnlarge(struct.container.getSurfaceView());
      }

      PlayerManager.getPlaybackInstance().stopPlay(struct.container.getSurfaceView());
      // Clearing memory forgets the channel's segments, position, speed and remembered entry.
      // Otherwise the current start time is saved so showCurrentPage can resume the window later.
      if(clearMemory) {
         struct.channel.recordSegments.clear();
         struct.channel.lastPlayTime = 0L;
         struct.playbackSpeed = WindowStruct.PLAYBACK_SPEED.ONE;
         PlaybackMemoryChannelManager manager = PlaybackMemoryChannelManager.getInstance();
         PlaybackMemoryChannel memoryChannel = manager.findChannel(struct);
         if(memoryChannel != null) {
            manager.channels.remove(memoryChannel);
         }
      } else {
         PlaybackMemoryChannelManager.getInstance().updateChannelStartTime(struct);
      }

      struct.setStatus(WindowStruct.WindowStatusEnum.IDLE);
      struct.container.getProgressBar().setVisibility(View.VISIBLE);
      Utils.showWindowInfoWithResourceFlag(struct, struct.device.getName(), struct.channel.channelName, R.string.kStopping, false);
   }

   /**
    * Pauses or resumes only windows in PLAYING state, taking the list from the fragment's window
    * controller; windows that are loading, failed or idle are skipped.
    */
   public final void setAllWindowsPaused(boolean paused) {
      Iterator iterator = this.playbackFragment.windowController.getWindowList().iterator();

      while(iterator.hasNext()) {
         WindowStruct struct = (WindowStruct)iterator.next();
         if(struct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
            if(paused) {
               PlayerManager.getPlaybackInstance().pausePlay(struct.container.getSurfaceView());
            } else {
               PlayerManager.getPlaybackInstance().resumePlay(struct.container.getSurfaceView());
            }
         }
      }

   }

   /**
    * Enabling applies the channel's stored conversion settings and returns the player's result.
    * Disabling clears conversion on the player. Only if that succeeds does it forget the stored
    * settings and reset the compress quality. It returns false, and keeps the settings, if the
    * player refuses.
    */
   public static boolean applyStreamConversion(WindowStruct struct, LocalChannel channel, boolean enable) {
      CustomSurfaceView surfaceView = struct.container.getSurfaceView();
      if(enable) {
         ConvertStreamPara para = channel.primaryConvertPara;
         return PlayerManager.getPlaybackInstance().setConvertStreamPara(surfaceView, para);
      } else if(PlayerManager.getPlaybackInstance().setConvertStreamPara(surfaceView, (ConvertStreamPara)null)) {
         channel.primaryConvertPara = null;
         ConvertManager.getInstance().applyCompressQuality(channel, (PlaybackShowChannelCompress)null);
         return true;
      } else {
         return false;
      }
   }
}
