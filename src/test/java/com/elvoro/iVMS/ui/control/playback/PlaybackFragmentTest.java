/*
 * Drives the playback fragment inside RootActivity against a recorder added through
 * PlayTestSupport whose recordings start a chosen number of hours before now. openPlayback builds
 * the root screen in playback mode and keeps the fragment and its first window. chooseChannels
 * runs the channel list activity by hand and hands its result back while the root screen is
 * stopped, following the order a real activity switch takes. Playback starts on player threads, so
 * tests wait for window status changes before acting through the toolbar, speed panel, time bar or
 * quality screen. tearDown stops all windows, waits for quiet, destroys the activity and clears
 * the static recorder, channel memory and confirmation flag, so each test starts empty.
 */
package com.elvoro.iVMS.ui.control.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager;
import com.elvoro.iVMS.ui.component.TimeBar;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.PlayTestSupport;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackCustomQualityActivity;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo;
import com.elvoro.iVMS.ui.control.util.PlayBackTimeUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import unnamed.AppErrorManager;
import unnamed.IntPair;
import unnamed.PlayerManager;
import unnamed.StreamPlayerBase;
import unnamed.TimeRange;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayTestSupport.ValidSurfaceShadow.class, PlayTestSupport.ShutterSoundShadow.class,
        PlayTestSupport.AssetDescriptorShadow.class})
public class PlaybackFragmentTest {
    // Milliseconds in one hour; used to place the recording start and to bound play times.
    private static final long HOUR = 3600000L;

    /** Each test starts from its own empty device list, whatever an earlier test class stored. */
    @Rule
    public final IvmsFixture.Reset reset = new IvmsFixture.Reset();

    // Set by openPlayback; stays null in tests that never open the screen, which tearDown checks.
    private ActivityController<RootActivity> controller;
    private RootActivity activity;
    private PlaybackFragment fragment;
    private LocalDevice device;
    private WindowStruct window;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Players are stopped and left to go quiet before the activity is destroyed, so the
            // order in teardown is players first, then activity.
            fragment.windowController.stopAllWindows(true);
            PlayTestSupport.waitForQuiet();
            controller.pause().stop().destroy();
        }
        // Runs even when no activity was built, so state that lives outside the activity never
        // leaks into the next test.
        PlayTestSupport.removeRecorder(device);
        PlaybackMemoryChannelManager.getInstance().channels.clear();
        // A static flag, so without this reset a confirmation from one test would carry into the
        // next.
        PlaybackChannelListActivity.channelsConfirmed = false;
    }

    /** Playback screen of a recorder that has recorded for the last recordedHours hours. */
    private void openPlayback(long recordedHours) {
        // Storage is mounted before the activity exists; the record and capture tests count files
        // written there.
        PlayTestSupport.mountStorage();
        // Example: recordedHours 24 puts the recording start 24 × 3600000 = 86400000 ms before
        // now.
        device = PlayTestSupport.addRecorder("Store", System.currentTimeMillis() - recordedHours * HOUR);
        Intent intent = new Intent();
        // Playback mode makes the root screen open on PlaybackFragment, which the cast below
        // relies on.
        intent.putExtra("switch_to_fragment", BaseFragment.MODE_PLAYBACK);
        controller = Robolectric.buildActivity(RootActivity.class, intent).setup();
        activity = controller.get();
        fragment = (PlaybackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_content_frame);
        // Window 0 is the one chooseChannels(0) fills and that most tests follow.
        window = fragment.windowController.getWindowList().get(0);
    }

    /** Opens the channel list from the title, ticks the channels and starts; the screen comes back. */
    private PlaybackChannelListActivity chooseChannels(int... positions) {
        fragment.getView().findViewById(R.id.playback_right_button).performClick();
        // The title's right button starts the channel list for a result; the shadow keeps the
        // request instead of launching it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The root screen is paused and stopped while the list is in front and restarted after the
        // result, as the lifecycle would run on a real switch.
        controller.pause().stop();
        PlaybackChannelListActivity list = Robolectric.buildActivity(PlaybackChannelListActivity.class, started.intent).setup().get();
        // Children of a collapsed group have no flat position, so group 0 is expanded before any
        // click.
        list.channelList.expandGroup(0);
        for (int position : positions) {
            clickChild(list, 0, position);
        }
        list.startButton.performClick();
        // The result is delivered against the original request intent with RESULT_OK and no data;
        // the list's own result is not read.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        controller.restart().resume();
        return list;
    }

    private static void clickChild(PlaybackChannelListActivity list, int group, int child) {
        // performItemClick works on flat list positions, so the packed group and child pair is
        // turned into one.
        int flat = list.channelList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // performItemClick needs a view argument; a fresh view built on the list's context is
        // passed.
        list.channelList.performItemClick(new View(list), flat, 0);
    }

    private void openAndPlay() throws Exception {
        openPlayback(24);
        chooseChannels(0);
        // Playing is reached on player threads after the result is handled, so it is awaited, not
        // read at once.
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
    }

    private static void waitForStatus(final WindowStruct w, final WindowStruct.WindowStatusEnum status) throws Exception {
        // The failure message carries the current status and the window's info text, so a timeout
        // shows where playback stopped.
        assertTrue("window never reached " + status + ", is " + w.getStatus() + " "
                + w.container.getWindowInfoText().getText(), PlayTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return w.getStatus() == status;
            }
        }));
    }

    /**
     * The time the window's playback was started from. The channel's lastPlayTime holds it only
     * until the next progress tick of the old or the new player overwrites it.
     */
    private long requestedStart() throws Exception {
        // The current command for the window's surface holds the player; its private startTime
        // field is read by reflection, since no accessor is used for it here.
        PCCmd command = ((PlayerManager) PlayerManager.getPlaybackInstance()).getCurrentCommand(window.container.getSurfaceView());
        Field startTime = StreamPlayerBase.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        return ((Calendar) startTime.get(command.player)).getTimeInMillis();
    }

    private Toolbar toolbar() {
        return fragment.toolbarController.toolbar;
    }

    /** A finger's tap at the centre of the tool, the row swiped first if the tool is out of sight. */
    private void click(Toolbar.ACTION_ENUM action) {
        PlayTestSupport.tapTool(toolbar(), action);
    }

    /** The resource of the picture the tool shows in its present state. */
    private int picture(Toolbar.ACTION_ENUM action) {
        // getCurrent picks the drawable for the button's present state, and the shadow tells which
        // resource it was made from, so states are compared by resource id rather than by pixels.
        return shadowOf(toolbar().findItemButton(action).getBackground().getCurrent()).getCreatedFromResId();
    }

    private static int countFiles(String dir, String suffix) {
        // listFiles gives null when the directory is missing, which counts as zero; empty files
        // are skipped, so only files with written data count.
        File[] files = new File(dir).listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(suffix) && f.length() > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void chosenChannelsPlayBackTheRecordsFoundInTheChosenRange() throws Exception {
        openPlayback(24);
        // Children 0 and 2 are ticked, so windows 0 and 1 should play the first and third cameras.
        PlaybackChannelListActivity list = chooseChannels(0, 2);
        assertTrue(list.isFinishing());
        assertEquals(2, PlaybackMemoryChannelManager.getInstance().channels.size());

        WindowStruct second = fragment.windowController.getWindowList().get(1);
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
        waitForStatus(second, WindowStruct.WindowStatusEnum.PLAYING);
        assertEquals("Camera 01", window.channel.channelName);
        assertEquals("Camera 03", second.channel.channelName);
        // one record file per hour since recording began, the first one clipped to the range
        assertTrue(window.channel.copyRecordSegments().size() >= 24);
        TimeBar timeBar = fragment.timeBarController.timeBar;
        // The time bar draws one segment for each record segment of the selected window.
        assertEquals(window.channel.copyRecordSegments().size(), timeBar.segments.size());
        // the play time comes with the player's first progress tick (0 or -1 before it)
        assertTrue(PlayTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return window.channel.lastPlayTime > 0;
            }
        }));
        long now = System.currentTimeMillis();
        // Example: with 24 hours recorded, the play time must fall within the last 25 hours, one
        // hour of margin beyond the recording span, and before now.
        assertTrue(window.channel.lastPlayTime > now - 25 * HOUR && window.channel.lastPlayTime < now);
    }

    @Test
    public void channelListAllowsAtMostFourChannels() throws Exception {
        // Two hours of records are enough, as this test only selects channels and never plays.
        openPlayback(2);
        fragment.getView().findViewById(R.id.playback_right_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PlaybackChannelListActivity list = Robolectric.buildActivity(PlaybackChannelListActivity.class, started.intent).setup().get();
        list.channelList.expandGroup(0);
        // Five clicks on the first five children; the fifth is refused with a toast.
        for (int i = 0; i < 5; i++) {
            clickChild(list, 0, i);
        }
        assertEquals(4, list.countSelectedChannels());
        assertEquals(list.getString(R.string.kSelectUpTo4Channels), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The start button's label ends with the selected count in parentheses.
        assertTrue(list.startButton.getText().toString().endsWith("(4)"));
        // the list's footer holds no second, dead start button
        list.channelList.setSelection(list.channelList.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.channelList.getCount() - 1, list.channelList.getLastVisiblePosition());
        View dead = list.channelList.findViewById(R.id.playback_start_btn);
        // Passes when no such view exists in the list or when it exists but is hidden.
        assertTrue(dead == null || !dead.isShown());
    }

    @Test
    public void addIconOfAnEmptyWindowPicksOneChannelForThatWindow() throws Exception {
        openPlayback(2);
        // on a turned phone, where the Add icons are the way to the channel list
        com.hikvision.hikconnect.realplay.PlayTestSupport.turnToLandscape(controller);
        View toolbar = fragment.toolbarController.container;
        Rect toolbarBefore = bounds(toolbar);
        // Bounds of all four windows are taken before the channel choice and compared after
        // returning from it.
        Rect[] windowsBefore = new Rect[4];
        for (int i = 0; i < 4; i++) {
            windowsBefore[i] = bounds(fragment.windowController.getWindowList().get(i).container);
            // the full-screen windows fit the screen: no bar above them pushes the foot row off it
            assertTrue(windowsBefore[i].top >= 0 && windowsBefore[i].bottom <= activity.getWindow().getDecorView().getHeight());
        }
        WindowStruct third = fragment.windowController.getWindowList().get(2);
        // The Add icon of the third window (index 2) opens the list for that window alone and
        // passes its index.
        third.container.getAddChannelImageView().performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, started.intent.getIntExtra("selected_single_window_index", -1));
        controller.pause().stop();

        PlaybackChannelListActivity list = Robolectric.buildActivity(PlaybackChannelListActivity.class, started.intent).setup().get();
        list.channelList.expandGroup(0);
        clickChild(list, 0, 1);
        // In single-window mode one child click finishes the list at once, with no start button.
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        controller.restart().resume();

        waitForStatus(third, WindowStruct.WindowStatusEnum.PLAYING);
        assertEquals("Camera 02", third.channel.channelName);
        // Window 0 was not part of the choice, so it stays idle.
        assertEquals(WindowStruct.WindowStatusEnum.IDLE, window.getStatus());

        // back on the turned screen the toolbar stays at the screen's foot (the hidden tab bar keeps
        // no room under it) and the windows keep their turned size; the toolbar lies over the
        // windows' foot, so no empty window's Add icon shows over it
        assertEquals(toolbarBefore, bounds(toolbar));
        assertEquals(activity.getWindow().getDecorView().getHeight(), toolbarBefore.bottom);
        for (int i = 0; i < 4; i++) {
            assertEquals(windowsBefore[i], bounds(fragment.windowController.getWindowList().get(i).container));
        }
        ViewGroup root = (ViewGroup) toolbar.getParent();
        View windows = fragment.windowController.windowGroup;
        // Climbs from the window group to the ancestor that is a direct child of the toolbar's
        // parent, so both sit in the same container.
        while (windows.getParent() != root) {
            windows = (View) windows.getParent();
        }
        // A higher child index is drawn later, so the toolbar is painted over the windows.
        assertTrue(root.indexOfChild(toolbar) > root.indexOfChild(windows));
    }

    /** Where the view lies on the screen. */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner in window coordinates; width and height
        // give the other corner.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void aRangeWithoutRecordsFailsWithTheNoRecordCode() throws Exception {
        // One hour recorded; an end five hours ago lies before the recording began, so the range
        // holds no record.
        openPlayback(1);
        // a range that ends before the recorder started recording
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, -5);
        // Calendar months are zero-based and are passed on as Calendar returns them.
        PlayBackTimeUtil.setEndTime(new int[]{end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH),
                end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE)});
        // The end time is static, so finally puts it back to now; otherwise later tests would
        // search the shortened range.
        try {
            chooseChannels(0);
            waitForStatus(window, WindowStruct.WindowStatusEnum.PLAY_FAIL);
            assertTrue(window.container.getWindowInfoText().getText().toString()
                    .contains(AppErrorManager.getInstance().getErrorMessage(5300)));
            // The refresh icon shows after the failure so that playback can be retried.
            assertEquals(View.VISIBLE, window.container.getRefreshImageView().getVisibility());
        } finally {
            Calendar now = Calendar.getInstance();
            PlayBackTimeUtil.setEndTime(new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)});
        }
    }

    @Test
    public void playPausePausesAndResumesTheSelectedWindow() throws Exception {
        openAndPlay();
        // Resource ids of both tools while playing, compared after pausing and again after
        // resuming.
        int pause = picture(Toolbar.ACTION_ENUM.PLAY_PAUSE);
        int speed = picture(Toolbar.ACTION_ENUM.PLAY_SPEED);

        click(Toolbar.ACTION_ENUM.PLAY_PAUSE);
        // The status changes during the click itself, so it is read with no wait.
        assertEquals(WindowStruct.WindowStatusEnum.PAUSE, window.getStatus());
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.PLAY_PAUSE));
        assertTrue(window.container.getWindowInfoText().getText().toString().contains(activity.getString(R.string.kPausing)));
        // the tool now offers Play, and the speed, disabled while paused, looks disabled
        assertNotEquals(pause, picture(Toolbar.ACTION_ENUM.PLAY_PAUSE));
        assertFalse(toolbar().findItemButton(Toolbar.ACTION_ENUM.PLAY_SPEED).isEnabled());
        assertNotEquals(speed, picture(Toolbar.ACTION_ENUM.PLAY_SPEED));

        click(Toolbar.ACTION_ENUM.PLAY_PAUSE);
        assertEquals(WindowStruct.WindowStatusEnum.PLAYING, window.getStatus());
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.PLAY_PAUSE));
        assertEquals(pause, picture(Toolbar.ACTION_ENUM.PLAY_PAUSE));
        assertEquals(speed, picture(Toolbar.ACTION_ENUM.PLAY_SPEED));
    }

    @Test
    public void speedPanelChangesThePlaySpeedStepByStep() throws Exception {
        openAndPlay();

        click(Toolbar.ACTION_ENUM.PLAY_SPEED);
        // The first PLAY_SPEED click shows the speed panel; a second one hides it at the end.
        assertTrue(fragment.speedShown);
        assertEquals(View.VISIBLE, fragment.speedLayout.getVisibility());

        int[] rows = {R.id.playback_speed_quarter, R.id.playback_speed_half, R.id.playback_speed_one,
                R.id.playback_speed_double, R.id.playback_speed_fourfold};
        WindowStruct.PLAYBACK_SPEED[] speeds = {WindowStruct.PLAYBACK_SPEED.QUARTER, WindowStruct.PLAYBACK_SPEED.HALF,
                WindowStruct.PLAYBACK_SPEED.ONE, WindowStruct.PLAYBACK_SPEED.DOUBLE, WindowStruct.PLAYBACK_SPEED.FOURFOLD};
        // Rows are tapped from slowest to fastest; each tap sets the window's speed at once.
        for (int i = 0; i < rows.length; i++) {
            com.hikvision.hikconnect.realplay.PlayTestSupport.tap(fragment.speedLayout.findViewById(rows[i]));
            assertEquals(speeds[i], window.playbackSpeed);
        }
        fragment.speedLayout.findViewById(R.id.playback_speed_double).performClick();
        assertEquals(WindowStruct.PLAYBACK_SPEED.DOUBLE, window.playbackSpeed);
        // Fast steps up one speed from the current one: from DOUBLE it gives FOURFOLD.
        fragment.speedLayout.findViewById(R.id.playback_speed_fast_layout).performClick();
        assertEquals(WindowStruct.PLAYBACK_SPEED.FOURFOLD, window.playbackSpeed);
        // the new bar's Slow/Fast switch shows the bar that steps the speed
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(fragment.speedLayout.findViewById(R.id.playback_speed_switch_old_bar));
        assertEquals(View.VISIBLE, fragment.speedLayout.findViewById(R.id.playback_speed_old_bar).getVisibility());
        // Slow steps down one speed: from FOURFOLD it gives DOUBLE.
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(fragment.speedLayout.findViewById(R.id.playback_speed_slow_layout));
        assertEquals(WindowStruct.PLAYBACK_SPEED.DOUBLE, window.playbackSpeed);

        // a turned phone shows the speeds in their own bar
        com.hikvision.hikconnect.realplay.PlayTestSupport.turnToLandscape(controller);
        // Rows are tapped from fastest to slowest in the landscape bar, ending on QUARTER.
        for (int i = rows.length - 1; i >= 0; i--) {
            com.hikvision.hikconnect.realplay.PlayTestSupport.tap(fragment.speedLayoutLandscape.findViewById(rows[i]));
            assertEquals(speeds[i], window.playbackSpeed);
        }

        click(Toolbar.ACTION_ENUM.PLAY_SPEED);
        assertFalse(fragment.speedShown);
        // Hiding the panel leaves playback running.
        assertEquals(WindowStruct.WindowStatusEnum.PLAYING, window.getStatus());
    }

    @Test
    public void draggingTheTimeBarReplaysFromThePickedTime() throws Exception {
        openAndPlay();
        final TimeBar bar = fragment.timeBarController.timeBar;
        // the bar follows the play time once the first progress arrives
        assertTrue(PlayTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return window.channel.lastPlayTime > 0;
            }
        }));
        // Waiting for quiet keeps a pending progress tick from changing lastPlayTime between
        // reading it and dragging.
        PlayTestSupport.waitForQuiet();
        long before = window.channel.lastPlayTime;

        // one hour to the right in time
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        // Moving left by pixelsPerHour pulls the bar one hour later; example: a finger from x =
        // 500 to 500 − pixelsPerHour.
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500 - bar.pixelsPerHour, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500 - bar.pixelsPerHour, 10, 0));

        // Right after the drag the window asks for playback from the picked time, and lastPlayTime
        // holds that time until the next tick.
        assertEquals(WindowStruct.WindowStatusEnum.REQUEST_PLAYING, window.getStatus());
        long picked = window.channel.lastPlayTime;
        // The picked time must be within 120000 ms (two minutes) of one hour after the earlier
        // play time.
        assertTrue(Math.abs(picked - (before + HOUR)) < 120000L);
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
    }

    @Test
    public void aTimePickedOutsideTheRecordsIsMovedBackIntoThem() throws Exception {
        openAndPlay();
        TimeRange first = window.channel.copyRecordSegments().getFirst();
        TimeRange last = window.channel.copyRecordSegments().getLast();
        TimeBar bar = fragment.timeBarController.timeBar;

        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        // Moving right by 100 hours goes 100 hours earlier, before the 24 hours of records, so
        // playback must start at the first segment's start.
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 * bar.pixelsPerHour, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 * bar.pixelsPerHour, 10, 0));
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
        // requestedStart reads the player, since lastPlayTime may already have been overwritten by
        // a progress tick.
        assertEquals(first.start.getTimeInMillis(), requestedStart());

        // the bar may still stand 100 h before the records (it follows the new play time only from
        // its first progress tick), so the drag goes 200 h later to land after them in any case
        t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200 * bar.pixelsPerHour, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 0, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 10, 0));
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
        // A time after the records is moved to 5000 ms before the last segment's end.
        assertEquals(last.endTime.getTimeInMillis() - 5000, requestedStart());
    }

    @Test
    public void recordCutsARecordingOutOfThePlayback() throws Exception {
        openAndPlay();
        String videos = LocalFileUtil.getVideoDirectory();
        // The files already there are counted, so leftovers from earlier runs do not matter.
        int before = countFiles(videos, ".mp4");

        click(Toolbar.ACTION_ENUM.RECORD);
        assertTrue(window.channel.recording);
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.RECORD));
        // Waiting lets the recording write data before it is stopped; countFiles ignores empty
        // files.
        PlayTestSupport.waitForQuiet();

        click(Toolbar.ACTION_ENUM.RECORD);
        assertFalse(window.channel.recording);
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.RECORD));
        // Exactly one new non-empty mp4 file must result from one start and stop.
        assertEquals(before + 1, countFiles(videos, ".mp4"));
    }

    @Test
    public void soundAndCaptureWorkOnThePlayback() throws Exception {
        openAndPlay();
        String pictures = LocalFileUtil.getPictureDirectory();
        int before = countFiles(pictures, ".jpg");

        // Sound starts enabled on the playing window, and the tool shows it as selected.
        assertTrue(window.channel.soundEnabled);
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.SOUND));
        click(Toolbar.ACTION_ENUM.SOUND);
        assertFalse(window.channel.soundEnabled);
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.SOUND));
        click(Toolbar.ACTION_ENUM.SOUND);
        assertTrue(window.channel.soundEnabled);
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.SOUND));

        click(Toolbar.ACTION_ENUM.CAPTURE_PIC);
        // The picture is written asynchronously, so the file count is taken after the threads go
        // quiet.
        PlayTestSupport.waitForQuiet();
        assertEquals(before + 1, countFiles(pictures, ".jpg"));
    }

    @Test
    public void customQualityReplaysTheChannelConvertedToTheChosenResolution() throws Exception {
        openAndPlay();
        click(Toolbar.ACTION_ENUM.QUALITY);
        // The quality panel opens first, and its custom entry starts the custom quality screen for
        // a result.
        assertTrue(fragment.qualityShown);
        fragment.qualityLayout.findViewById(R.id.quality_custom).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlaybackCustomQualityActivity.class.getName(), started.intent.getComponent().getClassName());
        // The flag stays set while the custom screen is open and is cleared when its result is
        // handled.
        assertTrue(fragment.toolbarController.qualityController.customRequested);

        PlaybackCustomQualityActivity screen = Robolectric.buildActivity(PlaybackCustomQualityActivity.class, started.intent).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.quality_custom_expandablelistview);
        PlaybackQualityGroupInfo resolutions = (PlaybackQualityGroupInfo) list.getExpandableListAdapter().getGroup(0);
        assertEquals(screen.getString(R.string.kResolution), resolutions.title);
        // Takes the first resolution unless it is already selected, then the second, so the choice
        // always changes.
        int child = resolutions.items.get(0).selected ? 1 : 0;
        int chosen = resolutions.items.get(child).index;
        list.expandGroup(0);
        list.performItemClick(new View(screen), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(screen.findViewById(R.id.custom_quality_confirm_btn));
        ShadowActivity shadowScreen = shadowOf(screen);
        // Confirm sets a result whose convert_stream_type_changed extra is true.
        assertTrue(shadowScreen.getResultIntent().getBooleanExtra("convert_stream_type_changed", false));

        // The screen's own result code and intent are forwarded, unlike chooseChannels, which
        // sends RESULT_OK with no data.
        shadowOf(activity).receiveResult(started.intent, shadowScreen.getResultCode(), shadowScreen.getResultIntent());
        assertFalse(fragment.toolbarController.qualityController.customRequested);
        assertEquals(chosen, ((LocalChannel) window.channel).primaryConvertPara.resolutionIndex);
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
        // the replayed stream comes at the chosen resolution (QCIF is 176 wide, CIF 352, 4CIF 704)
        final int width = chosen == 2 ? 176 : chosen == 1 ? 352 : 704;
        assertTrue(PlayTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PCCmd command = ((PlayerManager) PlayerManager.getPlaybackInstance()).getCurrentCommand(window.container.getSurfaceView());
                IntPair size = command == null ? null : command.player.getPictureSize();
                // The command is null between the old player and the new one, so the poll treats
                // that as not yet ready.
                return size != null && size.first == width;
            }
        }));
    }

    @Test
    public void enlargeZoomsTheSelectedWindowAloneAndASecondTapEndsIt() throws Exception {
        openAndPlay();
        // four windows to a page
        assertEquals(2, fragment.windowController.windowGroup.getWindowMode());

        click(Toolbar.ACTION_ENUM.ENLARGE);
        assertTrue(fragment.toolbarController.zoomController.enlarged);
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.ENLARGE));
        assertEquals(1, fragment.windowController.windowGroup.getWindowMode());

        click(Toolbar.ACTION_ENUM.ENLARGE);
        assertFalse(fragment.toolbarController.zoomController.enlarged);
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.ENLARGE));
        assertEquals(2, fragment.windowController.windowGroup.getWindowMode());
    }

    /** The turned screen's bars: its tool row and its title strip. */
    private boolean turnedBarsShown() {
        boolean shown = toolbar().isShown();
        // The tool row and the title strip must show and hide together; the assertion fails as
        // soon as they differ.
        assertEquals(shown, fragment.topController.landscapeTitleLayout.isShown());
        return shown;
    }

    @Test
    public void turnedBarsHideByThemselvesAndATapOnThePictureShowsThemAndTheNextHidesThem() throws Exception {
        openAndPlay();
        // a double tap gives the window the whole screen, clear of the turned bars over the windows' top
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(window.container.getSurfaceView());
        // The looper moves 100 ms between the two taps, so they count as one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PlayTestSupport.tapPicture(window);
        // Mode 1 shows the window has the whole screen before the phone is turned.
        assertEquals(1, fragment.windowController.windowGroup.getWindowMode());
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
        com.hikvision.hikconnect.realplay.PlayTestSupport.turnToLandscape(controller);
        assertTrue(turnedBarsShown());
        // The turned bars hide on their own after a delay, so the test polls until they are gone.
        assertTrue(PlayTestSupport.waitFor(() -> !turnedBarsShown()));

        // Each tap on the picture toggles the bars: the first shows them, the next hides them.
        PlayTestSupport.tapPicture(window);
        assertTrue(turnedBarsShown());
        PlayTestSupport.tapPicture(window);
        assertFalse(turnedBarsShown());
    }

    /** The turned screen's title and clock lie on the title strip's own solid dark background, over the windows' top. */
    private void assertTurnedTitleReads() {
        View strip = fragment.topController.landscapeTitleLayout;
        assertTrue(strip.isShown() && strip.getHeight() > 0);
        // The cast requires a plain colour background; alpha 255 means fully opaque.
        int background = ((ColorDrawable) strip.getBackground()).getColor();
        assertEquals(255, Color.alpha(background));
        for (int id : new int[]{R.id.playback_title_landscape, R.id.playback_time_landscape}) {
            TextView text = (TextView) strip.findViewById(id);
            assertTrue(text.isShown());
            // Example: white text has luminance 1.0 and a black strip 0.0, a difference of 1.0,
            // well over the required 0.5.
            assertTrue(luminance(text.getCurrentTextColor()) - luminance(background) > 0.5f);
        }
    }

    private static float luminance(int color) {
        // Uses the ITU-R BT.601 luma weights, giving 0 for black and 1 for white.
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
    }

    @Test
    public void stopAllStopsThePlaybackAndForgetsTheChannels() throws Exception {
        openAndPlay();
        // on a turned phone, over the playing window and then the empty one
        com.hikvision.hikconnect.realplay.PlayTestSupport.turnToLandscape(controller);
        assertTurnedTitleReads();
        // The landscape clock text fills in only once progress has arrived.
        assertTrue(PlayTestSupport.waitFor(() -> ((TextView) fragment.getView().findViewById(R.id.playback_time_landscape)).length() > 0));

        click(Toolbar.ACTION_ENUM.STOP_ALL);

        // Stopping runs on player threads, so the idle status is awaited.
        waitForStatus(window, WindowStruct.WindowStatusEnum.IDLE);
        assertTurnedTitleReads();
        // Stop all also empties the static playback channel memory.
        assertTrue(PlaybackMemoryChannelManager.getInstance().channels.isEmpty());
        assertTrue(PlayTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty window shows its Add icon again once the stop has finished.
                return window.container.getAddChannelImageView().getVisibility() == View.VISIBLE;
            }
        }));
    }
}
