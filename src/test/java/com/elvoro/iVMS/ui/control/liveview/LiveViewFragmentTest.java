/*
 * Drives the live view fragment inside the root activity under Robolectric against a recorder that
 * PlayTestSupport registers. Results are checked on screen and in the calls the device SDK and the
 * play library record. openLiveView mounts storage, adds the recorder and builds the activity.
 * pickChannel fills a window the way the channel list would return a channel, and waitForStatus
 * polls a window until it reaches a play state. Taps go to the centre of controls through the root
 * view, so visibility and hit testing matter as they would for a finger. tearDown stops every
 * window and waits for quiet before destroying the activity, then removes the recorder and clears
 * voice talk and stored channels, which live in singletons.
 */
package com.elvoro.iVMS.ui.control.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.base.loop.LoopCommand;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.wheel.WheelView;
import com.elvoro.iVMS.ui.control.PlayTestSupport;
import com.elvoro.iVMS.ui.control.channel.ChannelListActivity;
import com.elvoro.iVMS.ui.control.channel.ChannelListActivityTest;
import com.elvoro.iVMS.ui.control.images.ImagesViewActivity;
import com.elvoro.iVMS.ui.control.images.LocalPlayActivity;
import com.elvoro.iVMS.ui.control.liveview.alarmOutput.AlarmOutputActivity;
import com.elvoro.iVMS.ui.control.liveview.quality.CustomQualityActivity;
import com.elvoro.iVMS.ui.control.liveview.quality.QualityGroupInfo;
import com.elvoro.iVMS.ui.control.liveview.voicetalk.VoiceTalkActivity;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_PREVIEW_DISPLAYCFG;

import org.MediaPlayer.PlayM4.Player;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.CallbackLoopReceiver;
import unnamed.CommandInvoker;
import unnamed.MemoryChannelManager;
import unnamed.VoiceTalkManager;

/**
 * These shadows apply to every test in the class, including those that never play a channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayTestSupport.ValidSurfaceShadow.class, PlayTestSupport.ShutterSoundShadow.class,
        PlayTestSupport.AssetDescriptorShadow.class})
public class LiveViewFragmentTest {
    // Null until a test builds the activity. tearDown skips stopping windows and destroying the
    // activity while it is null.
    private ActivityController<RootActivity> controller;
    private RootActivity activity;
    private LiveViewFragment fragment;
    private LocalDevice device;
    // The first window, index 0. pickChannel fills it in most tests, and most assertions read it.
    private WindowStruct window;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Windows that are not idle are stopped before the activity is destroyed. waitForQuiet
            // lets that stop work finish, so nothing keeps playing after destroy.
            for (WindowStruct w : fragment.windowManager.windowList) {
                if (w.getStatus() != WindowStruct.WindowStatusEnum.IDLE) {
                    fragment.windowManager.stopLiveView(w);
                }
            }
            PlayTestSupport.waitForQuiet();
            controller.pause().stop().destroy();
        }
        // The recorder, the voice talk state and the stored channels live in singletons, so they
        // are reset here and not with the activity.
        PlayTestSupport.removeRecorder(device);
        if (VoiceTalkManager.getInstance().talking) {
            VoiceTalkManager.getInstance().stopVoiceTalk();
        }
        MemoryChannelManager.getInstance().clear();
    }

    /** Live view with no channel yet. */
    private void openLiveView() {
        PlayTestSupport.mountStorage();
        // The recorder is added with a time one day (86,400,000 ms) before now.
        device = PlayTestSupport.addRecorder("Shop", System.currentTimeMillis() - 86400000L);
        controller = Robolectric.buildActivity(RootActivity.class).setup();
        activity = controller.get();
        // With no extra, the root activity opens on the live view, the fragment in its content
        // frame.
        fragment = (LiveViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_content_frame);
        window = fragment.windowManager.windowList.get(0);
    }

    /** The way the user fills a window: its add icon opens the channel list, which returns a channel. */
    private void pickChannel(WindowStruct target, int channelPosition) throws Exception {
        target.container.getAddChannelImageView().performClick();
        // The add icon starts the channel list for a result. The test does not build that screen;
        // it answers the request directly.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        LocalChannel channel = device.getChannelsCopy().get(channelPosition);
        Intent data = new Intent();
        // The channel names its device by id and serial and itself by index and number. It also
        // carries the target window's serial, so the result fills that window.
        data.putExtra("selected_channel", new MemoryChannel(0, device.getDeviceId(), device.getSerialNumber(),
                channel.channelIndex, channel.channelNumber, target.container.getWindowSerial()));
        // The channel is returned with result code 444. Playing starts asynchronously, so the
        // helper waits for PLAYING before returning.
        shadowOf(activity).receiveResult(started.intent, 444, data);
        waitForStatus(target, WindowStruct.WindowStatusEnum.PLAYING);
    }

    private void openAndPlay() throws Exception {
        openLiveView();
        pickChannel(window, 0);
    }

    private static void waitForStatus(final WindowStruct w, final WindowStruct.WindowStatusEnum status) throws Exception {
        // The failure message is built before the wait, so it reports the status the window had
        // when waiting began.
        assertTrue("window never reached " + status + ", is " + w.getStatus(), PlayTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return w.getStatus() == status;
            }
        }));
    }

    @Test
    public void turningThePhoneKeepsTheChannelPlaying() throws Exception {
        openAndPlay();
        // Turns the phone through the realplay package's PlayTestSupport. The activity must stay
        // the same instance, so the turn is handled without recreating it and the channel keeps
        // playing.
        com.hikvision.hikconnect.realplay.PlayTestSupport.turnToLandscape(controller);
        assertTrue(activity == controller.get());
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
        // The menu bar hides while the phone is turned.
        assertEquals(View.GONE, activity.rootViews.menuBar.getVisibility());

        // Each landscape page button sets a window mode: sixteen gives 4, nine gives 3, one gives
        // 1 and four gives 2.
        int[] pages = {R.id.landscape_page_sixteen, R.id.landscape_page_nine, R.id.landscape_page_one, R.id.landscape_page_four};
        int[] modes = {4, 3, 1, 2};
        for (int i = 0; i < pages.length; i++) {
            tap(pages[i]);
            assertEquals(modes[i], fragment.windowManager.windowGroup.getWindowMode());
        }

        // the turned screen's own tool row works the window's sound
        Toolbar row = fragment.viewHolder.landscapeToolbarContainer.getToolbar();
        assertTrue(row.isShown());
        PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.SOUND);
        // Sound starts on for a new window, so one tap on the turned row's sound tool turns it off
        // and deselects the tool.
        assertFalse(window.channel.liveSoundEnabled);
        assertFalse(row.isItemSelected(Toolbar.ACTION_ENUM.SOUND));
    }

    /** The turned screen's bars: its tool row, control bar and page dots. */
    private boolean turnedBarsShown() {
        // The tool row, control bar and page dots must show or hide together. The helper fails if
        // any one differs from the tool row.
        boolean shown = fragment.viewHolder.landscapeToolbarContainer.isShown();
        assertEquals(shown, fragment.viewHolder.landscapeControlBar.isShown());
        assertEquals(shown, fragment.viewHolder.landscapePageIndicatorFrame.isShown());
        return shown;
    }

    @Test
    public void turnedBarsHideByThemselvesAndATapOnThePictureShowsThemAndTheNextHidesThem() throws Exception {
        openAndPlay();
        com.hikvision.hikconnect.realplay.PlayTestSupport.turnToLandscape(controller);
        assertTrue(turnedBarsShown());
        // With no touch, the bars must hide by themselves after a while.
        assertTrue(PlayTestSupport.waitFor(() -> !turnedBarsShown()));
        Toolbar row = fragment.viewHolder.landscapeToolbarContainer.getToolbar();
        // Each picture tap toggles the bars. The loop runs twice so the toggling is checked again
        // after stop and play in pass 0.
        for (int pass = 0; pass < 2; pass++) {
            PlayTestSupport.tapPicture(window);
            assertTrue(turnedBarsShown());
            PlayTestSupport.tapPicture(window);
            assertFalse(turnedBarsShown());
            PlayTestSupport.tapPicture(window);
            assertTrue(turnedBarsShown());
            // Stop all and Play all on the turned row: the channel playing again hides the bars
            if (pass == 0) {
                // The stop-all tool on the turned row stops the window. Tapped again, it plays the
                // stored channel.
                PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.STOP_ALL);
                waitForStatus(window, WindowStruct.WindowStatusEnum.IDLE);
                PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.STOP_ALL);
                waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
                // The channel playing again hides the bars, so the second pass starts from hidden
                // bars, as the first did.
                assertFalse(turnedBarsShown());
            }
        }
    }

    @Test
    public void turnedToolsAreReachedByFingerOnceATapOnThePictureBringsTheBarsBack() throws Exception {
        openAndPlay();
        com.hikvision.hikconnect.realplay.PlayTestSupport.turnToLandscape(controller);
        // The bars are shown right after turning, so the first tap hides them and the second
        // brings them back.
        PlayTestSupport.tapPicture(window);
        assertFalse(turnedBarsShown());
        PlayTestSupport.tapPicture(window);
        assertTrue(turnedBarsShown());

        Toolbar row = fragment.viewHolder.landscapeToolbarContainer.getToolbar();
        PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.SOUND);
        assertFalse(window.channel.liveSoundEnabled);
        // The enlarge tool toggles digital zoom: the first tap enters it and the second leaves it.
        PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.ENLARGE);
        assertTrue(fragment.zoomController.enlarged);
        PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.ENLARGE);
        assertFalse(fragment.zoomController.enlarged);
        PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.FISHEYE);
        // The fisheye tool opens the turned fisheye control frame.
        assertEquals(View.VISIBLE, view(R.id.landscape_fisheye_control_frame).getVisibility());
        // the fish-eye picture and the PTZ frame over the picture answer a tap once as well
        PlayTestSupport.tapPicture(window);
        assertFalse(turnedBarsShown());
        PlayTestSupport.tapPicture(window);
        assertTrue(turnedBarsShown());
        // Fisheye is closed before PTZ is opened, so the PTZ frame is checked on its own.
        PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.FISHEYE);
        PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.PTZ);
        assertEquals(View.VISIBLE, window.container.getPTZPopFrame().getVisibility());
        PlayTestSupport.tapPicture(window);
        assertFalse(turnedBarsShown());
        PlayTestSupport.tapPicture(window);
        assertTrue(turnedBarsShown());
    }

    private Toolbar toolbar() {
        return fragment.viewHolder.portraitToolbarContainer.getToolbar();
    }

    /** A finger's tap at the centre of the tool, the row swiped first if the tool is out of sight. */
    private void click(Toolbar.ACTION_ENUM action) {
        PlayTestSupport.tapTool(toolbar(), action);
    }

    /** The resource of the picture the tool shows in its present state. */
    private int picture(Toolbar.ACTION_ENUM action) {
        // The tool's background is a state list; getCurrent gives the drawable for the present
        // state. The shadow reports the resource that drawable came from, so different states give
        // different ids.
        return shadowOf(toolbar().findItemButton(action).getBackground().getCurrent()).getCreatedFromResId();
    }

    /** The plain colour the choice shows in its present state. */
    private static int colour(View choice) {
        // The choice's current background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) choice.getBackground().getCurrent()).getColor();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /** A finger's tap at the centre of the control, as the user gives it. */
    private void tap(int id) {
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(view(id));
    }

    /** Where the view lies in the window. */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A window-coordinate rectangle from the view's location and size. The preset checks use
        // it for containment and overlap.
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** A finger put down on (or lifted from) the centre of the control. */
    private static void touch(View v, int action) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The touch goes to the root view at the control's centre, so whichever view is on top at
        // that point receives it.
        com.hikvision.hikconnect.realplay.PlayTestSupport.touch(v.getRootView(), action, at[0] + v.getWidth() / 2f,
                at[1] + v.getHeight() / 2f);
    }

    /** The wheel turned by taps on the item beside its centre, one item a tap (up when negative), each left to settle. */
    private void turnWheel(int id, int items) {
        View wheel = view(id);
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f;
        // Taps land a fifth of the wheel's height below its centre when items is positive, and
        // above it when negative. For a 100-pixel wheel and items 2 that is 20 pixels below the
        // centre, twice.
        float y = at[1] + wheel.getHeight() / 2f + Integer.signum(items) * wheel.getHeight() / 5f;
        // A 1 by 1 bitmap is enough because the draw pass only has to run; its pixels are never
        // read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < Math.abs(items); i++) {
            com.hikvision.hikconnect.realplay.PlayTestSupport.touch(wheel.getRootView(), MotionEvent.ACTION_DOWN, x, y);
            com.hikvision.hikconnect.realplay.PlayTestSupport.touch(wheel.getRootView(), MotionEvent.ACTION_UP, x, y);
            // the screen's frames, each drawn as the display does: the wheel settles frame by frame
            for (int frame = 0; frame < 30; frame++) {
                // Thirty steps of 16 ms give the wheel about half a second per tap to settle.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                wheel.getRootView().draw(canvas);
            }
        }
    }

    /** The number a wheel settled on. */
    private int wheel(int id) {
        return ((WheelView) view(id)).getCurrentItem();
    }

    /** The recorder's camera of the window: {move command, speed} while it moves, {preset command, preset} last called. */
    private int[][] camera() {
        // Reads the PTZ calls the device SDK recorded for this window's channel on the recorder.
        // Tests treat a null move entry as no move running.
        HCNetSDK sdk = HCNetSDK.getInstance();
        int channel = window.channel.channelNumber;
        return new int[][] {sdk.getPtzMove(device.host, device.port, channel), sdk.getPtzPreset(device.host, device.port, channel)};
    }

    // Counts the non-empty files in dir whose names end with suffix. A missing directory counts as
    // 0 because listFiles returns null.
    private static int countFiles(String dir, String suffix) {
        File[] files = new File(dir).listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                // Empty files are skipped, so a file that was created but not yet written is not
                // counted.
                if (f.getName().endsWith(suffix) && f.length() > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void addIconOpensChannelListAndThePickedChannelPlaysInThatWindow() throws Exception {
        openLiveView();
        window.container.getAddChannelImageView().performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChannelListActivity.class.getName(), started.intent.getComponent().getClassName());
        // The channel list is told which window asked, here index 0.
        assertEquals(0, started.intent.getIntExtra("selected_window_index", -1));

        // a finger picks the recorder's second channel in the list
        ActivityController<ChannelListActivity> picker = Robolectric.buildActivity(ChannelListActivity.class, started.intent).setup();
        // The recorder's group is the last one in the list. Tapping it expands it, and tapping its
        // child 1 picks the second channel.
        int group = picker.get().groups.size() - 1;
        ChannelListActivityTest.tapGroup(picker.get().channelList, group);
        ChannelListActivityTest.tapChild(picker.get().channelList, group, 1);
        assertTrue(picker.get().isFinishing());
        // The channel list's own result code and intent are passed back, unlike pickChannel's
        // direct answer.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);

        LocalChannel channel = device.getChannelsCopy().get(1);

        // The window's info text begins with the device name followed by -Camera 02 for the second
        // channel.
        assertTrue(window.container.getWindowInfoText().getText().toString().startsWith(device.getName() + "-Camera 02"));
        assertEquals(View.VISIBLE, window.container.getSurfaceView().getVisibility());
        assertEquals(View.GONE, window.container.getAddChannelImageView().getVisibility());
        assertEquals(1, MemoryChannelManager.getInstance().getCount());
        // The picked channel is stored, and it is the only stored channel.
        assertEquals(channel.channelNumber, MemoryChannelManager.getInstance().getChannels().get(0).channelNo);
    }

    @Test
    public void captureSavesAPictureOfTheSelectedWindow() throws Exception {
        openAndPlay();
        String pictures = LocalFileUtil.getPictureDirectory();
        int before = countFiles(pictures, ".jpg");
        // A capture batch that runs on the main looper alone must not hold back the next one.
        CommandInvoker.getInstance().dispatchCommands(new ArrayList<>(Collections.singletonList(
                new LoopCommand(LoopCommand.CmdType.CAPTURE, true, new CallbackLoopReceiver(null)))));
        // Idling the main looper runs that batch to its end before the capture tap.
        shadowOf(Looper.getMainLooper()).idle();

        click(Toolbar.ACTION_ENUM.CAPTURE_PIC);
        // Capture writes the picture in the background, so the count is read only after the play
        // work goes quiet.
        PlayTestSupport.waitForQuiet();

        assertEquals(before + 1, countFiles(pictures, ".jpg"));
        // A successful capture shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void captureAndRecordWithoutExternalStorageOnlyTellTheUser() throws Exception {
        openAndPlay();
        // Storage is removed after the channel plays. Capture then only shows the toast, and
        // record neither starts nor selects its tool.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        int pictures = countFiles(LocalFileUtil.getPictureDirectory(), ".jpg");

        click(Toolbar.ACTION_ENUM.CAPTURE_PIC);
        assertEquals(activity.getString(R.string.kExternalStoragyDisable), ShadowToast.getTextOfLatestToast());
        click(Toolbar.ACTION_ENUM.RECORD);
        PlayTestSupport.waitForQuiet();

        assertEquals(pictures, countFiles(LocalFileUtil.getPictureDirectory(), ".jpg"));
        assertFalse(window.channel.recording);
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.RECORD));
    }

    @Test
    public void recordStartsAndStopsARecordingOfThePlayingWindow() throws Exception {
        openAndPlay();
        String videos = LocalFileUtil.getVideoDirectory();

        click(Toolbar.ACTION_ENUM.RECORD);
        // The recording flag, the tool's selection and the window's record frame all change at
        // once, before any wait.
        assertTrue(window.channel.recording);
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.RECORD));
        assertEquals(View.VISIBLE, window.container.findViewById(R.id.window_record_frame).getVisibility());
        PlayTestSupport.waitForQuiet();

        click(Toolbar.ACTION_ENUM.RECORD);
        assertFalse(window.channel.recording);
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.RECORD));
        assertEquals(View.INVISIBLE, window.container.findViewById(R.id.window_record_frame).getVisibility());
        // Stopping leaves exactly one non-empty .mp4 in the video directory.
        assertEquals(1, countFiles(videos, ".mp4"));
    }

    @Test
    public void aRecordingOpensFromImageManageAndPlaysWithItsLength() throws Exception {
        openAndPlay();
        click(Toolbar.ACTION_ENUM.RECORD);
        // About 3.4 seconds of real time between start and stop gives a recording the player shows
        // as 00:00:03, counting whole seconds.
        Thread.sleep(3400);
        click(Toolbar.ACTION_ENUM.RECORD);

        // The first child of the menu bar holds the tabs. The one labelled with the image-manage
        // text is clicked to open that tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.root_menu_bar)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (activity.getString(R.string.kImageManage).equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.images_listview);
        // The recording is the only file, so the tab lists a single day group.
        assertTrue(PlayTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1));
        GridView grid = (GridView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)
                .findViewById(R.id.images_listview_image_gridview);
        // The grid's first cell is clicked through its adapter view and not by a touch.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ImagesViewActivity viewer = Robolectric.buildActivity(ImagesViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.images_view_play_btn).performClick();
        final LocalPlayActivity player = Robolectric.buildActivity(LocalPlayActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();

        // No toast means the player opened the recording without an error.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("00:00:03", ((TextView) player.findViewById(R.id.localplay_total_time_textview)).getText().toString());
    }

    @Test
    public void soundIsOnForANewWindowAndTheSoundItemTogglesIt() throws Exception {
        openAndPlay();
        assertTrue(window.channel.liveSoundEnabled);
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.SOUND));
        // The sound tool's picture is noted in each state. The three must all differ.
        int on = picture(Toolbar.ACTION_ENUM.SOUND);

        click(Toolbar.ACTION_ENUM.SOUND);
        assertFalse(window.channel.liveSoundEnabled);
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.SOUND));
        int off = picture(Toolbar.ACTION_ENUM.SOUND);

        click(Toolbar.ACTION_ENUM.SOUND);
        assertTrue(window.channel.liveSoundEnabled);
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.SOUND));

        // with the window stopped there is no sound to switch: the tool is disabled and looks it
        click(Toolbar.ACTION_ENUM.STOP_ALL);
        waitForStatus(window, WindowStruct.WindowStatusEnum.IDLE);
        assertFalse(toolbar().findItemButton(Toolbar.ACTION_ENUM.SOUND).isEnabled());
        int disabled = picture(Toolbar.ACTION_ENUM.SOUND);
        // On, off and disabled show three distinct pictures, so the set of their ids has size 3.
        assertEquals(3, new java.util.HashSet<Integer>(java.util.Arrays.asList(on, off, disabled)).size());
    }

    @Test
    public void stopAllStopsEveryWindowAndASecondPressPlaysTheStoredChannelsAgain() throws Exception {
        openAndPlay();
        WindowStruct second = fragment.windowManager.windowList.get(1);
        // The second window gets the recorder's third channel (position 2), so stop all has two
        // windows to stop.
        pickChannel(second, 2);

        click(Toolbar.ACTION_ENUM.STOP_ALL);
        waitForStatus(window, WindowStruct.WindowStatusEnum.IDLE);
        waitForStatus(second, WindowStruct.WindowStatusEnum.IDLE);
        // After stop all, the tool stays selected and both channels stay stored. Those are what
        // the second press plays again.
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.STOP_ALL));
        assertEquals(2, MemoryChannelManager.getInstance().getCount());

        click(Toolbar.ACTION_ENUM.STOP_ALL);
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
        waitForStatus(second, WindowStruct.WindowStatusEnum.PLAYING);
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.STOP_ALL));
    }

    @Test
    public void leavingTheScreenStopsTheWindowsAndComingBackPlaysThemAgain() throws Exception {
        openAndPlay();

        // Pausing and stopping the activity stops the windows. Restart and resume then play them
        // again.
        controller.pause().stop();
        waitForStatus(window, WindowStruct.WindowStatusEnum.IDLE);

        controller.restart().resume();
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
    }

    @Test
    public void splitSelectorsChangeTheWindowsPerPageAndTheChoiceIsKept() throws Exception {
        openLiveView();
        // The live view opens in four windows, mode 2. The split taps map sixteen to 4, one to 1,
        // four to 2 and nine to 3.
        assertEquals(2, fragment.windowManager.windowGroup.getWindowMode());

        tap(R.id.liveview_page_sixteen_img);
        assertEquals(4, fragment.windowManager.windowGroup.getWindowMode());
        tap(R.id.liveview_page_one_img);
        assertEquals(1, fragment.windowManager.windowGroup.getWindowMode());
        tap(R.id.liveview_page_four_img);
        assertEquals(2, fragment.windowManager.windowGroup.getWindowMode());
        tap(R.id.liveview_page_nine_img);

        assertEquals(3, fragment.windowManager.windowGroup.getWindowMode());
        // The last choice is saved in the app preference, and only the nine selector stays
        // selected.
        assertEquals(3, AppPreference.getInstance().getWindowMode());
        assertTrue(view(R.id.liveview_page_nine_img).isSelected());
        assertFalse(view(R.id.liveview_page_four_img).isSelected());
        // nine windows numbered on the one page, the rest hidden
        assertEquals(8, fragment.windowManager.windowList.get(8).container.getWindowSerial());
        // Windows past the ninth get serial -1 while nine windows show.
        assertEquals(-1, fragment.windowManager.windowList.get(9).container.getWindowSerial());
    }

    @Test
    public void ptzOpensItsPanelAndASwipeOnTheWindowTurnsTheCamera() throws Exception {
        openAndPlay();

        click(Toolbar.ACTION_ENUM.PTZ);
        assertEquals(View.VISIBLE, view(R.id.liveview_ptz_frame).getVisibility());
        assertEquals(View.VISIBLE, window.container.getPTZPopFrame().getVisibility());
        // Opening PTZ switches to one window (mode 1) and titles the screen PTZ control. Closing
        // it returns to mode 2.
        assertEquals(1, fragment.windowManager.windowGroup.getWindowMode());
        assertEquals(activity.getString(R.string.kPtzControl), fragment.viewHolder.contentTitle.getText().toString());

        long t = SystemClock.uptimeMillis();
        View frame = window.container.getPTZPopFrame();
        // A drag 100 pixels to the right within 50 ms on the PTZ frame shows the right arrow and
        // hides the left one.
        frame.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
        assertEquals(View.VISIBLE, window.container.findViewById(R.id.arrow_right).getVisibility());
        assertEquals(View.INVISIBLE, window.container.findViewById(R.id.arrow_left).getVisibility());

        click(Toolbar.ACTION_ENUM.PTZ);
        assertEquals(View.GONE, window.container.getPTZPopFrame().getVisibility());
        assertEquals(2, fragment.windowManager.windowGroup.getWindowMode());
    }

    @Test
    public void ptzRowAndItsPopUpsDriveTheCameraWithOneAndWithFourWindowsAndTurned() throws Exception {
        openAndPlay();
        // Row 0 holds the upright PTZ choices and row 1 the turned ones. words gives the content
        // description each choice must carry, in the same order.
        int[][] choices = {{R.id.ptz_auto, R.id.ptz_focal_length, R.id.ptz_focus, R.id.ptz_aperture, R.id.ptz_preset_point},
                {R.id.landscape_ptz_auto_img, R.id.landscape_ptz_focal_length_img, R.id.landscape_ptz_focus_img,
                        R.id.landscape_ptz_aperture_img, R.id.landscape_ptz_preset_point_img}};
        int[] words = {R.string.kAuto, R.string.kPtzZoom, R.string.kPtzFocus, R.string.kPtzIris, R.string.realplay_preset};
        // The add and subtract buttons of the zoom, focus and iris pop-ups, in the same order as
        // choices 1 to 3.
        int[][] pops = {{R.id.ptz_pop_focal_length_add, R.id.ptz_pop_focal_length_subtract},
                {R.id.ptz_pop_focus_add, R.id.ptz_pop_focus_subtract},
                {R.id.ptz_pop_aperture_add, R.id.ptz_pop_aperture_subtract}};
        // four windows, one window, then the phone turned
        for (int split : new int[]{R.id.liveview_page_four_img, R.id.liveview_page_one_img, 0}) {
            // A split of 0 means turn the phone instead of tapping a split button. The turn comes
            // last because the test never turns back.
            if (split != 0) {
                tap(split);
            } else {
                com.hikvision.hikconnect.realplay.PlayTestSupport.turnToLandscape(controller);
            }
            boolean turned = split == 0;
            int[] ids = choices[turned ? 1 : 0];
            Toolbar row = turned ? fragment.viewHolder.landscapeToolbarContainer.getToolbar() : toolbar();
            int frame = turned ? R.id.landscape_ptz_control_frame : R.id.liveview_ptz_frame;
            PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.PTZ);
            assertEquals(View.VISIBLE, view(frame).getVisibility());
            for (int i = 0; i < ids.length; i++) {
                assertEquals(activity.getString(words[i]), view(ids[i]).getContentDescription());
            }
            if (turned) {
                // the turned title, Ptz control, lies on the strip's own solid dark background over the window
                View strip = view(R.id.landscape_title_layout);
                TextView title = (TextView) view(R.id.land_title_textview);
                int background = ((ColorDrawable) strip.getBackground()).getColor();
                // The strip behind the turned title must be fully opaque, with alpha 255.
                assertEquals(255, Color.alpha(background));
                assertTrue(strip.isShown() && title.isShown());
                assertEquals(activity.getString(R.string.kPtzControl), title.getText().toString());
                // The title's text must be brighter than the strip by more than 0.5 in luminance,
                // so it reads on the dark background.
                assertTrue(IvmsFixture.luminance(title.getCurrentTextColor()) - IvmsFixture.luminance(background) > 0.5f);
            }

            int off = colour(view(ids[0]));
            tap(ids[0]);
            // Auto starts a camera move. The wait also needs Auto to show as selected.
            assertTrue(PlayTestSupport.waitFor(() -> camera()[0] != null && view(ids[0]).isSelected()));
            // the chosen one reads apart from the rest
            assertNotEquals(off, colour(view(ids[0])));
            tap(ids[0]);
            // Tapping Auto again ends the move.
            assertTrue(PlayTestSupport.waitFor(() -> camera()[0] == null));

            java.util.Set<Integer> commands = new java.util.HashSet<Integer>();
            for (int p = 0; p < pops.length; p++) {
                // Opens the pop-up. Each of its buttons moves the camera while held down and stops
                // on release.
                tap(ids[p + 1]);
                for (int id : pops[p]) {
                    View button = view(id);
                    assertTrue(button.isShown());
                    touch(button, MotionEvent.ACTION_DOWN);
                    assertTrue(PlayTestSupport.waitFor(() -> camera()[0] != null));
                    // The move command of each button is collected. Zoom, focus and iris in and
                    // out give six distinct commands.
                    commands.add(camera()[0][0]);
                    touch(button, MotionEvent.ACTION_UP);
                    assertTrue(PlayTestSupport.waitFor(() -> camera()[0] == null));
                }
                tap(ids[p + 1]);
                // Tapping the same choice again closes its pop-up.
                assertEquals(View.GONE, view(R.id.ptz_pop_frame).getVisibility());
            }
            // zoom, focus and iris each in and out
            assertEquals(6, commands.size());

            // The fifth choice opens the preset pop-up.
            tap(ids[4]);
            int[] presetButtons = {R.id.ptz_pop_preset_set, R.id.ptz_pop_preset_get, R.id.ptz_pop_preset_del};
            // the preset bar, its wheels and buttons show whole in the pop-up over the play area, clear of the title
            // (the turned screen's title lies over the top of the play area)
            Rect popUp = onScreen(view(R.id.ptz_pop_frame));
            Rect title = onScreen(view(turned ? R.id.landscape_title_layout : R.id.liveview_title_framelayout));
            for (int id : new int[]{R.id.ptz_pop_preset_frame, R.id.hundred_picker_view, R.id.ten_picker_view,
                    R.id.one_picker_view, presetButtons[0], presetButtons[1], presetButtons[2]}) {
                Rect bar = onScreen(view(id));
                // Each part must be non-empty, lie wholly inside the pop-up and not overlap the
                // title.
                assertTrue(bar + " in " + popUp, !bar.isEmpty() && popUp.contains(bar));
                assertFalse(bar + " under the title " + title, Rect.intersects(bar, title));
            }
            // the wheels turned to 0-0-0 settle on 0-0-1; turned to 2-0-3, then the tens on one by one, 2-6-3 settles on 2-5-6
            int[][][] turns = {{{R.id.one_picker_view, -1}},
                    {{R.id.hundred_picker_view, -1}, {R.id.one_picker_view, 2}, {R.id.ten_picker_view, 6}}};
            for (int t = 0; t < turns.length; t++) {
                for (int[] turn : turns[t]) {
                    turnWheel(turn[0], turn[1]);
                }
                // The number is read as hundreds times 100 plus tens times 10 plus ones: 1 after
                // the first set of turns, 256 after the second.
                int number = t == 0 ? 1 : 256;
                assertEquals(number, wheel(R.id.hundred_picker_view) * 100 + wheel(R.id.ten_picker_view) * 10
                        + wheel(R.id.one_picker_view));
                commands.clear();
                for (final int id : presetButtons) {
                    final int[] before = camera()[1];
                    tap(id);
                    // Waits until the recorded preset call differs from the one before the tap,
                    // then checks it names the wheels' number.
                    assertTrue(PlayTestSupport.waitFor(() -> camera()[1] != before));
                    assertEquals(number, camera()[1][1]);
                    commands.add(camera()[1][0]);
                }
                // Set, get and delete each send a distinct preset command.
                assertEquals(3, commands.size());
            }
            PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.PTZ);
            assertEquals(View.GONE, view(frame).getVisibility());
        }
    }

    /**
     * The mode the play library shows on the window's port: the effect of its one corrected view, drawn
     * on the window in place of the plain picture, or 0 for the plain picture with no corrected view.
     */
    private int shownMode(int port) {
        Player player = Player.getInstance();
        SurfaceHolder holder = window.container.getSurfaceView().getHolder();
        List<Player.FECView> views = player.getFECViews(port);
        // No corrected view means the plain picture, so the window's holder must be the port's
        // video window.
        if (views.isEmpty()) {
            assertSame(holder, player.getVideoWindow(port));
            return 0;
        }
        assertEquals(1, views.size());
        // With one corrected view, fisheye correction is on, the view draws on the window's holder
        // and the port has no plain video window.
        assertTrue(player.isFECEnabled(port));
        assertSame(holder, views.get(0).window);
        assertNull(player.getVideoWindow(port));
        return views.get(0).effect;
    }

    /** Fingers on the window's picture: one dragged, then two spread apart (the second as far out on the other side). */
    private void dragAndSpread() {
        View picture = window.container.getWindowSurfaceViewBG();
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        float x = at[0] + picture.getWidth() / 2f;
        float y = at[1] + picture.getHeight() / 2f;
        // The second pointer's index is shifted into the action bits for its POINTER_DOWN and
        // POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // {action, fingers, first finger's x and y from the centre}
        int[][] steps = {{MotionEvent.ACTION_DOWN, 1, 0, 0}, {MotionEvent.ACTION_MOVE, 1, 60, 40}, {MotionEvent.ACTION_UP, 1, 60, 40},
                {MotionEvent.ACTION_DOWN, 1, -20, 0}, {MotionEvent.ACTION_POINTER_DOWN | second, 2, -20, 0},
                {MotionEvent.ACTION_MOVE, 2, -80, 0}, {MotionEvent.ACTION_POINTER_UP | second, 2, -80, 0},
                {MotionEvent.ACTION_UP, 1, -80, 0}};
        long down = SystemClock.uptimeMillis();
        for (int[] step : steps) {
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[step[1]];
            MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[step[1]];
            for (int f = 0; f < step[1]; f++) {
                ids[f] = new MotionEvent.PointerProperties();
                ids[f].id = f;
                places[f] = new MotionEvent.PointerCoords();
                // The second finger mirrors the first about the centre. At -20 and +20 they are 40
                // pixels apart; at -80 and +80 they are 160 apart, a spread.
                places[f].x = x + (f == 0 ? step[2] : -step[2]);
                places[f].y = y + (f == 0 ? step[3] : -step[3]);
            }
            // Every event shares one down time, with event time 100 ms later; pressure and size
            // are 1.
            picture.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 100, step[0], step[1], ids, places,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void fisheyeModesArePickedFromTheirRowAsTheMountAllowsUprightAndTurned() throws Exception {
        openAndPlay();
        int[][] modes = {{R.id.fisheye_180, R.id.fisheye_360, R.id.fisheye_wideangle, R.id.fisheye_ptz},
                {R.id.landscape_fisheye_180_img, R.id.landscape_fisheye_360_img, R.id.landscape_fisheye_wideangle_img,
                        R.id.landscape_fisheye_ptz_img}};
        int[] words = {R.string.realplay_panorama_180, R.string.realplay_panorama_360, R.string.kWideAngle, R.string.realplay_ptz};
        // the play library's mode of each choice on a ceiling, a desk and a wall mount; 0 where the mount has none
        int[][] sent = {{5, 4, 0, 1}, {7, 6, 0, 2}, {0, 0, 8, 3}};
        // each mount upright, then with the phone turned
        for (int pass = 0; pass < 6; pass++) {
            // Passes 0 to 2 cover mounts 0, 1 and 2 upright, and passes 3 to 5 cover them turned.
            // Pass 4, for example, gives turned 1 and mount 1.
            int turned = pass / 3;
            int mount = pass % 3;
            // The phone is turned once, at pass 3, and stays turned for the remaining passes.
            if (pass == 3) {
                com.hikvision.hikconnect.realplay.PlayTestSupport.turnToLandscape(controller);
            }
            Toolbar row = turned == 1 ? fragment.viewHolder.landscapeToolbarContainer.getToolbar() : toolbar();
            int frame = turned == 1 ? R.id.landscape_fisheye_control_frame : R.id.liveview_fisheye_frame;
            NET_DVR_PREVIEW_DISPLAYCFG display = new NET_DVR_PREVIEW_DISPLAYCFG();
            display.byMountType = (byte) mount;
            // The mount type is set on the recorder through the device SDK before the fisheye row
            // opens, so the row reflects that mount. The test logs in and out around the call.
            int user = HCNetSDK.getInstance().NET_DVR_Login_V30(device.host, device.port, "admin", "abc12345", new NET_DVR_DEVICEINFO_V30());
            assertTrue(HCNetSDK.getInstance().NET_DVR_SetDVRConfig(user, 3211, window.channel.channelNumber, display));
            HCNetSDK.getInstance().NET_DVR_Logout_V30(user);
            // The port the play library uses for this window's holder, which shownMode inspects.
            int port = Player.getInstance().getPortOn(window.container.getSurfaceView().getHolder());

            PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.FISHEYE);
            assertEquals(View.VISIBLE, view(frame).getVisibility());
            int first = -1;
            int disabled = 0;
            for (int i = 0; i < 4; i++) {
                View mode = view(modes[turned][i]);
                assertEquals(activity.getString(words[i]), mode.getContentDescription());
                // A choice is enabled exactly when this mount's row of sent has a nonzero mode for
                // it.
                assertEquals(sent[mount][i] != 0, mode.isEnabled());
                if (mode.isEnabled()) {
                    int off = colour(mode);
                    com.hikvision.hikconnect.realplay.PlayTestSupport.tap(mode);
                    assertTrue(mode.isSelected());
                    // switching leaves only the chosen one on the window
                    assertEquals(sent[mount][i], shownMode(port));
                    // the chosen one reads apart from the rest
                    assertNotEquals(off, colour(mode));
                    // first keeps the index of the first enabled choice, used later to switch a
                    // corrected view back on.
                    first = first == -1 ? i : first;
                } else {
                    // Records a disabled choice's colour. Each mount's row of sent has a zero, so
                    // this runs on every pass.
                    disabled = colour(mode);
                }
            }
            // and apart from the one(s) the mount does not allow (each mount has some; PTZ is chosen last)
            assertNotEquals(0, disabled);
            // PTZ is chosen last on every mount, so it is still selected, and its colour must
            // differ from a disabled choice's.
            assertNotEquals(disabled, colour(view(modes[turned][3])));
            // PTZ: a drag turns the corrected view and two fingers spread zoom it
            Player.MPVR_FISH_PARAM before = Player.getInstance().getFECViews(port).get(0).displayParam;
            dragAndSpread();
            Player.MPVR_FISH_PARAM after = Player.getInstance().getFECViews(port).get(0).displayParam;
            // The drag must move the corrected view's PTZ position on both axes, and the spread
            // must raise its zoom.
            assertTrue(after.PTZX != before.PTZX && after.PTZY != before.PTZY && after.zoom > before.zoom);
            // the active choice touched again, and Fisheye off, each give the plain picture back
            com.hikvision.hikconnect.realplay.PlayTestSupport.tap(view(modes[turned][3]));
            assertEquals(0, shownMode(port));
            com.hikvision.hikconnect.realplay.PlayTestSupport.tap(view(modes[turned][first]));
            assertEquals(sent[mount][first], shownMode(port));
            PlayTestSupport.tapTool(row, Toolbar.ACTION_ENUM.FISHEYE);
            assertEquals(View.GONE, view(frame).getVisibility());
            assertEquals(0, shownMode(port));
        }
    }

    @Test
    public void clearQualityInOneWindowModeReplaysOnTheMainStream() throws Exception {
        openAndPlay();
        // four windows: the fluent stream is forced and clear cannot be picked
        assertEquals(1, window.channel.getQuality());
        click(Toolbar.ACTION_ENUM.QUALITY);
        // While four windows show, the clear choice is disabled. The second quality tap closes the
        // panel.
        assertFalse(view(R.id.quality_clear).isEnabled());
        click(Toolbar.ACTION_ENUM.QUALITY);

        tap(R.id.liveview_page_one_img);
        click(Toolbar.ACTION_ENUM.QUALITY);
        assertTrue(view(R.id.quality_clear).isEnabled());
        // In one-window mode clear is enabled. Picking it sets quality 0 and replays the channel,
        // so the test waits for PLAYING again.
        tap(R.id.quality_clear);

        assertEquals(0, window.channel.getQuality());
        assertTrue(view(R.id.quality_clear).isSelected());
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
        tap(R.id.quality_fluent);
        assertEquals(1, window.channel.getQuality());
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
    }

    @Test
    public void customQualitySetsTheStreamOfTheChannelOnTheDevice() throws Exception {
        openAndPlay();
        click(Toolbar.ACTION_ENUM.QUALITY);
        tap(R.id.quality_custom);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomQualityActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(device.getDeviceId(), started.intent.getLongExtra("device_db_id", -1));
        // The fragment marks a custom change as pending while the custom screen is open.
        assertTrue(fragment.qualityController.customQualityPending);

        CustomQualityActivity screen = Robolectric.buildActivity(CustomQualityActivity.class, started.intent).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.quality_custom_expandablelistview);
        // four windows: only the sub stream is offered; its resolution group is the second
        QualityGroupInfo resolutions = (QualityGroupInfo) list.getExpandableListAdapter().getGroup(1);
        assertEquals(QualityGroupInfo.QualityGroupTypeEnum.RESOLUTION, resolutions.type);
        int chosen = -1;
        int child = 0;
        // Picks the first resolution that is not already selected, so the change shows on the
        // device.
        for (; child < resolutions.items.size(); child++) {
            if (!resolutions.items.get(child).selected) {
                chosen = resolutions.items.get(child).qualityIndex;
                break;
            }
        }
        list.expandGroup(1);
        // The group is expanded first so the child has a flat position for the click.
        list.performItemClick(new View(screen), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, child)), 0);
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(screen.findViewById(R.id.custom_quality_confirm_btn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        IvmsFixture.assertReadable(confirm);
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(confirm.findViewById(R.id.dialog_negative_btn));
        // The negative button closes the dialog and leaves the screen open. A second confirm with
        // the positive button finishes it.
        assertFalse(confirm.isShowing() || screen.isFinishing());
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(screen.findViewById(R.id.custom_quality_confirm_btn));
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn));
        assertTrue(screen.isFinishing());

        ShadowActivity shadowScreen = shadowOf(screen);
        shadowOf(activity).receiveResult(started.intent, shadowScreen.getResultCode(), shadowScreen.getResultIntent());
        // Handing the screen's result back clears the pending flag.
        assertFalse(fragment.qualityController.customQualityPending);
        NET_DVR_COMPRESSIONCFG_V30 config = new NET_DVR_COMPRESSIONCFG_V30();
        int user = HCNetSDK.getInstance().NET_DVR_Login_V30(device.host, device.port, "admin", "abc12345", new NET_DVR_DEVICEINFO_V30());
        // Reads the compression settings back from the recorder. The sub stream's resolution must
        // equal the chosen index.
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetDVRConfig(user, 1040, window.channel.channelNumber, config));
        HCNetSDK.getInstance().NET_DVR_Logout_V30(user);
        assertEquals(chosen, config.struSubStream.byResolution);
    }

    @Test
    public void talkOnAnIpChannelAsksWhetherToTalkWithTheDeviceOrTheCamera() throws Exception {
        PlayTestSupport.mountStorage();
        // A recorder added through the other addRecorder overload. Its channel at position 2 has
        // channel index 0, which the next assertion checks.
        device = PlayTestSupport.addRecorder("Hall", 2, 2, System.currentTimeMillis() - 86400000L);
        controller = Robolectric.buildActivity(RootActivity.class).setup();
        activity = controller.get();
        fragment = (LiveViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_content_frame);
        window = fragment.windowManager.windowList.get(0);
        pickChannel(window, 2);
        assertEquals(0, window.channel.channelIndex);

        // On this channel, voice talk first opens a screen to choose where to talk, so no talk has
        // started yet.
        click(Toolbar.ACTION_ENUM.VOICE_TALK);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VoiceTalkActivity.class.getName(), started.intent.getComponent().getClassName());
        assertFalse(VoiceTalkManager.getInstance().talking);

        VoiceTalkActivity screen = Robolectric.buildActivity(VoiceTalkActivity.class, started.intent).setup().get();
        screen.findViewById(R.id.voice_talk_channel_btn).performClick();
        ShadowActivity shadowScreen = shadowOf(screen);
        // The channel button returns is_voicetalk_via_ipc 1. Handing that result back starts the
        // talk and selects the tool.
        assertEquals(1, shadowScreen.getResultIntent().getIntExtra("is_voicetalk_via_ipc", -1));
        shadowOf(activity).receiveResult(started.intent, shadowScreen.getResultCode(), shadowScreen.getResultIntent());

        assertTrue(VoiceTalkManager.getInstance().talking);
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK));
    }

    @Test
    public void voiceTalkStartsOnTheDeviceAndASecondPressStopsIt() throws Exception {
        openAndPlay();

        click(Toolbar.ACTION_ENUM.VOICE_TALK);
        // On the plain recorder channel, talk starts at once, marks the window and turns off the
        // windows' sound.
        assertTrue(VoiceTalkManager.getInstance().talking);
        assertTrue(window.voiceTalking);
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK));
        // talking closes the windows' sound
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.SOUND));

        click(Toolbar.ACTION_ENUM.SOUND);
        // While talking, the sound tool only shows a toast asking to close voice talk first.
        assertEquals(activity.getString(R.string.kCloseVoiceTalkFirst), ShadowToast.getTextOfLatestToast());

        click(Toolbar.ACTION_ENUM.VOICE_TALK);
        assertFalse(VoiceTalkManager.getInstance().talking);
        assertFalse(window.voiceTalking);
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK));
    }

    @Test
    public void alarmOutputScreenListsTheOutputsAndSwitchesOneOnTheDevice() throws Exception {
        openAndPlay();
        click(Toolbar.ACTION_ENUM.ALARM);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlarmOutputActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(toolbar().isItemSelected(Toolbar.ACTION_ENUM.ALARM));
        // The recorder reports two alarm outputs.
        assertEquals(2, device.getStatusList().size());

        AlarmOutputActivity screen = Robolectric.buildActivity(AlarmOutputActivity.class, started.intent).setup().get();
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.alarm_output_listview);
        // Row 1 is built through the adapter and its switch clicked, which turns output 1 on.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.alarm_output_switch).performClick();

        assertTrue(device.getStatusList().get(1).enabled);
        NET_DVR_ALARMOUTSTATUS_V30 status = new NET_DVR_ALARMOUTSTATUS_V30();
        int user = HCNetSDK.getInstance().NET_DVR_Login_V30(device.host, device.port, "admin", "abc12345", new NET_DVR_DEVICEINFO_V30());
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(user, status));
        HCNetSDK.getInstance().NET_DVR_Logout_V30(user);
        // Read back from the recorder, output 0 stays off and output 1 is on.
        assertEquals(0, status.Output[0]);
        assertTrue(status.Output[1] > 0);

        // Returning from the screen with code 0 and no data deselects the alarm tool.
        shadowOf(activity).receiveResult(started.intent, 0, null);
        assertFalse(toolbar().isItemSelected(Toolbar.ACTION_ENUM.ALARM));
    }

    @Test
    public void digitalZoomIsEnteredAndLeftFromTheToolbar() throws Exception {
        openAndPlay();

        click(Toolbar.ACTION_ENUM.ENLARGE);
        assertTrue(fragment.zoomController.enlarged);
        assertEquals(activity.getString(R.string.kDigitalZooming), fragment.viewHolder.contentTitle.getText().toString());
        // The split-page frame is hidden while zoomed and shows again after zoom ends.
        assertEquals(View.GONE, view(R.id.liveview_splite_page_frame).getVisibility());

        click(Toolbar.ACTION_ENUM.ENLARGE);
        assertFalse(fragment.zoomController.enlarged);
        assertEquals(activity.getString(R.string.kLiveView), fragment.viewHolder.contentTitle.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.liveview_splite_page_frame).getVisibility());
    }

    @Test
    public void aChannelOfARecorderThatCannotBeReachedShowsTheErrorAndARefreshIcon() throws Exception {
        openLiveView();
        // the recorder goes away after it was added
        HCNetSDK.getInstance().addSimulatedDevice(device.host, device.port, "other", "admin", "other-password", 1, 0, 0, 0L);
        unnamed.LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);
        window.container.getAddChannelImageView().performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        LocalChannel channel = device.getChannelsCopy().get(0);
        Intent data = new Intent();
        data.putExtra("selected_channel", new MemoryChannel(0, device.getDeviceId(), device.getSerialNumber(),
                channel.channelIndex, channel.channelNumber, 0));
        shadowOf(activity).receiveResult(started.intent, 444, data);

        // The failed window shows the refresh icon and an error text.
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAY_FAIL);
        assertEquals(View.VISIBLE, window.container.getRefreshImageView().getVisibility());
        assertNotNull(window.container.getWindowInfoText().getText());

        // the recorder answers again: a finger on Refresh plays the channel
        HCNetSDK.getInstance().addSimulatedDevice(device.host, device.port, PlayTestSupport.SERIAL + device.port, "admin", "abc12345",
                6, 0, 2, System.currentTimeMillis() - 86400000L);
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(window.container.getRefreshImageView());
        waitForStatus(window, WindowStruct.WindowStatusEnum.PLAYING);
        assertEquals(View.GONE, window.container.getRefreshImageView().getVisibility());
    }

    @Test
    public void playbackOnTheTitleOpensThePlaybackScreen() throws Exception {
        openLiveView();
        // The title's right button starts the root activity again with the playback mode in its
        // switch_to_fragment extra.
        tap(R.id.content_right_button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(com.elvoro.iVMS.ui.control.main.BaseFragment.MODE_PLAYBACK, started.getIntExtra("switch_to_fragment", -1));
    }
}
