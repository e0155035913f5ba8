/*
 * Connects the time bar to playback on the selected window. Picking a time on the bar restarts
 * playback there, clamped to the recorded range; scrolling the bar only updates the time shown at
 * the top. Frame callbacks from the playback player move the bar's marker as playback advances.
 * currentDate is one shared Date that each of these paths overwrites just before showing it, and
 * setRecordSegments turns record time ranges into pixel segments drawn on the bar.
 */
package unnamed;

import android.os.Handler;
import android.widget.FrameLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.PlaybackMemoryChannel;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager;
import com.elvoro.iVMS.ui.component.TimeBar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;
import com.elvoro.iVMS.ui.control.util.PlayBackTimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public final class PlaybackTimeBarControl {
    /**
     * Mutable Date reused by every update path; each path sets it just before passing it on.
     */
    Date currentDate = new Date();
    PlaybackFragment playbackFragment;
    public TimeBar timeBar;
    public FrameLayout container;
    private StreamPlayerBase.PlaybackListener playTimeListener;
    private TimeBar.TimeBarCallback timeBarCallback;

    public PlaybackTimeBarControl(PlaybackFragment pf, FrameLayout tbContainer) {
        this.playbackFragment = pf;
        Handler mainHandler = pf.handler;

        this.container = tbContainer;
        this.timeBar = (TimeBar) this.container.findViewById(R.id.playback_timebar);

        this.timeBarCallback = new TimeBar.TimeBarCallback() {
            @Override
            public final void onTimePicked(Calendar calendar) {
                // Seeking is ignored while the selected window is idle. The window's status
                // becomes REQUEST_PLAYING before the record segments are checked, and recording on
                // the window is stopped before the new playback starts.
                WindowStruct window = PlaybackTimeBarControl.this.playbackFragment.windowController.getSelectedWindow();
                if(window.getStatus() != WindowStruct.WindowStatusEnum.IDLE) {
                    window.setStatus(WindowStruct.WindowStatusEnum.REQUEST_PLAYING);
                    BaseChannel channel = window.channel;
                    if(channel != null) {
                        LinkedList<TimeRange> segments = channel.copyRecordSegments();
                        if ((segments != null) && (segments.size() != 0)) {
                            PlaybackTimeBarControl.this.playbackFragment.toolbarController.recordController.setRecording(window, false);
                            long startTime = segments.getFirst().start.getTimeInMillis();
                            long endTime = segments.getLast().endTime.getTimeInMillis();
                            long pickedTime = calendar.getTimeInMillis();
                            // Keep the seek position inside the recorded range.
                            if(pickedTime < startTime) {
                                pickedTime = startTime;
                            }
                            else if(pickedTime >= endTime) {
                                pickedTime = endTime - 5000;
                            }

                            CustomLog.d("PlaybackTimeBarControl", "jdoe.playback..TimePickedCallBack...curTime=" + DeviceConstant.dateFormat.format(new Date(pickedTime)));
                            PlaybackMemoryChannel memoryChannel = PlaybackMemoryChannelManager.getInstance().findChannel(window);
                            PlaybackTimeBarControl.this.playbackFragment.windowController.startPlayback(window, memoryChannel, pickedTime);
                        }

                    }
                }
            }

            @Override
            public final void onTimeScrolled(long time) {
                PlaybackTimeBarControl.this.currentDate.setTime(time);
                PlaybackTimeBarControl.this.playbackFragment.topController.showTime(PlaybackTimeBarControl.this.currentDate);
            }
        };

        this.playTimeListener = new StreamPlayerBase.PlaybackListener() {
            @Override
            public final void onPlaybackFrame(StreamPlayerBase player) {
                // Updates apply only in playback mode, only for the player drawing on the selected
                // window's surface, and only while that window is playing. They never apply while
                // the user is touching the bar, so a drag is not overwritten.
                if(BaseFragment.currentMode == BaseFragment.MODE_PLAYBACK) {
                    WindowStruct window = PlaybackTimeBarControl.this.playbackFragment.windowController.getSelectedWindow();
                    if((player.surfaceView == window.container.getSurfaceView()) && ((!PlaybackTimeBarControl.this.timeBar.getTouchDownFlag())
                        && (window.getStatus() == WindowStruct.WindowStatusEnum.PLAYING))) {
                        long playTime = player.getChannel().lastPlayTime;
                        PlaybackTimeBarControl.this.updateCurrentTime(playTime);
                    }

                }
            }
        };

        this.timeBar.setTimeBarCallback(this.timeBarCallback);
        PlayerManager.getPlaybackInstance().setProgressListener(this.playTimeListener);
    }

    public final void setRecordSegments(List<TimeRange> recordSegments) {
        // A null list leaves the current segments in place; otherwise they are all replaced, and
        // null ranges are skipped.
        if(recordSegments != null) {
            this.timeBar.segments.clear();
            for(TimeRange range : recordSegments){
                if(range != null) {
                    TimeBar bar = this.timeBar;
                    Calendar start = range.start;
                    Calendar end = range.endTime;
                    long startMillis = start.getTimeInMillis();
                    long endMillis = end.getTimeInMillis();
                    long baseMillis = bar.startTime.getTimeInMillis();
                    // Segments are placed by hours from the bar's start time, 3.6E06 being
                    // milliseconds per hour. With 100 pixels per hour, a segment starting 2.5
                    // hours after the start and lasting 30 minutes gets x = originX + 250 and
                    // width 50, truncated to int.
                    float x = bar.originX + (float) ((startMillis - baseMillis) / 3.6E06 * bar.pixelsPerHour);
                    int width = (int) ((endMillis - startMillis) / 3.6E06 * bar.pixelsPerHour);
                    // Segments sit at the bottom of the bar; in portrait they are raised by a
                    // further 2 dp.
                    float y = bar.landscapeMode ? ((float) (bar.barHeight - bar.segmentHeight)) : bar.barHeight - bar.segmentHeight - TimeBar.dip2px(bar.getContext(), 2.0f);
                    bar.segments.add(new TimeSegment(x, y, width, bar.segmentHeight, start, end));
                }

            }
            this.timeBar.invalidate();
        }
    }

    public final void resetToCurrentTime() {
        // Moves the bar to the first calendar from PlayBackTimeUtil and clears the drawn segments,
        // so segments must be set again afterwards.
        this.currentDate.setTime(PlayBackTimeUtil.getCalendars()[0].getTimeInMillis());
        TimeBar timeBar = this.timeBar;
        Date date = this.currentDate;
        timeBar.segments.clear();
        timeBar.setCurrentTime(date);
        timeBar.invalidate();
        this.playbackFragment.topController.showTime(this.currentDate);
    }

    public final void updateCurrentTime(long time) {
        this.currentDate.setTime(time);
        this.timeBar.setCurrentTime(this.currentDate);
        this.playbackFragment.topController.showTime(this.currentDate);
    }
}
