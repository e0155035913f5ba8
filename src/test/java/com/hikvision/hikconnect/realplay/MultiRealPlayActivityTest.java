/*
 * Robolectric tests for the multi-cell live view. They cover playing, stopping and retrying cells,
 * sound, capture and recording into the app's picture store, quality and grid size, the PTZ and
 * fish-eye panels, talk, encrypted cameras, landscape and picking a second camera into an empty
 * cell. PlayTestSupport provides the device, server and camera list, and is started and stopped
 * around each test. Most tests call openPlaying first and then act on activity and screen. The
 * local-recorder test sets up IvmsFixture instead and reads commands back from HCNetSDK, while the
 * cloud PTZ test reads positions from CASClient. Many checks poll with PlayTestSupport.waitFor
 * because results appear after background work or main-looper posts.
 */
package com.hikvision.hikconnect.realplay;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.ui.control.channel.ChannelListActivity;
import com.hik.CASClient.CASClient;
import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.DeviceSettingActivity;
import com.hikvision.hikconnect.filesmgt.ImagesManagerActivity;
import com.hikvision.hikconnect.login.DeviceVerifyCodeActivity;
import com.hikvision.hikconnect.remoteplayback.list.PlayBackListActivity;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.filesmgt.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import unnamed.AppConfig;
import unnamed.CameraGroupManager;
import unnamed.CameraManager;
import unnamed.ImageItem;
import unnamed.LocalDeviceBusinessImpl;
import unnamed.RealPlayerControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiRealPlayActivityTest {
    /**
     * The environment the live view talks to: env.device for abilities and video level, env.server
     * for sent codes, and the camera list. It is started in setUp and stopped in tearDown for
     * every test.
     */
    private final PlayTestSupport env = new PlayTestSupport();
    /**
     * Set by openPlaying, openLocalChannel or a test's own controller setup; helpers that read it
     * need one of these to have run first.
     */
    private MultiRealPlayActivity activity;
    /**
     * The current cell's controller, from which tests read playState, captureView, cameraInfo and
     * the fish-eye modes.
     */
    private RealPlayerControl screen;

    @Before
    public void setUp() throws Exception {
        env.start();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private void openPlaying() throws Exception {
        // Opens channel 1 of the standard serial and waits for playState 3. The assertTrue fails
        // the test if the wait gives up, instead of letting later checks run on a cell that never
        // reached that state.
        activity = PlayTestSupport.openLiveView(PlayTestSupport.SERIAL, 1);
        screen = activity.getCurrentScreen();
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
    }

    /** The file of the newest row of the app's picture and video store. */
    private String lastImagePath() {
        return lastImage("filePath");
    }

    /** A column of the newest row of the app's picture and video store. */
    private String lastImage(String column) {
        // The query has no selection or order, and moveToLast takes the last row it returns, which
        // these tests treat as the newest picture or video.
        Cursor cursor = activity.getContentResolver().query(Image.ImageContent.CONTENT_URI, null, null, null, null);
        assertNotNull(cursor);
        assertTrue(cursor.moveToLast());
        String path = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // The cursor is closed before returning so repeated lookups in one test do not leave
        // cursors open.
        cursor.close();
        return path;
    }

    @Test
    public void opensCameraAndPlays() throws Exception {
        openPlaying();
        // The title shows the camera's name, the cell opened is index 0, and the play button is
        // selected while playing.
        assertEquals(env.camera().getCameraName(), activity.titleText.getText().toString());
        assertEquals(0, screen.screenLayout.getScreenIndex());
        assertTrue(activity.opControl.playBtn.isSelected());
    }

    @Test
    public void playButtonStopsAndStartsAgain() throws Exception {
        openPlaying();
        // Stopping takes effect at once: playState is 2 right after the click, while the restart
        // is polled back to 3.
        PlayTestSupport.click(activity.opControl.playBtn);
        assertEquals(2, screen.playState);
        assertFalse(activity.opControl.playBtn.isSelected());
        PlayTestSupport.click(activity.opControl.playBtn);
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
        // stopped, the cell itself offers Play
        PlayTestSupport.click(activity.opControl.playBtn);
        // The status view in the cell is tapped after the bar's button stops play, and it alone
        // must bring the cell back to 3.
        PlayTestSupport.tap(screen.screenLayout.findViewById(R.id.control_status_tv));
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
    }

    @Test
    public void aCellThatFailedToPlayRetriesWhenTapped() throws Exception {
        // the live view plays before its window made the cells' pictures: the start fails
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class)
                .putExtra("deviceSerial", PlayTestSupport.SERIAL).putExtra("channelNo", 1);
        // setup() runs the activity through resume without the surfaces that PlayTestSupport
        // creates, so the first start fails.
        ActivityController<MultiRealPlayActivity> controller = Robolectric.buildActivity(MultiRealPlayActivity.class, intent).setup();
        try {
            activity = controller.get();
            screen = activity.getCurrentScreen();
            final View retry = screen.screenLayout.findViewById(R.id.control_status_tv);
            // The status view is also the retry control: the wait is for it to carry tag 1 and be
            // shown.
            assertTrue(PlayTestSupport.waitFor(() -> Integer.valueOf(1).equals(retry.getTag()) && retry.isShown()));
            // The surfaces are created before the tap, so the retried start has them when it runs.
            PlayTestSupport.createSurfaces(activity);
            PlayTestSupport.tap(retry);
            assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
        } finally {
            // This test builds its own activity rather than using openPlaying, so it tears its
            // controller down in finally.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void soundButtonTurnsSoundOn() throws Exception {
        // AppConfig is a single shared instance, so sound is forced off first to make the toggle's
        // direction known.
        AppConfig.getInstance().soundEnabled = false;
        openPlaying();
        PlayTestSupport.click(activity.opControl.soundBtn);
        assertTrue(AppConfig.getInstance().soundEnabled);
        assertTrue(activity.opControl.soundBtn.isSelected());
        // Sound is switched off again so later tests start from the same setting.
        AppConfig.getInstance().soundEnabled = false;
    }

    @Test
    public void captureSavesPictureAndRecordsIt() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.mRealPlayCaptureBtn);
        // The thumbnail over the video must appear before the store's last row is read as the
        // picture's path.
        assertTrue(PlayTestSupport.waitFor(() -> screen.captureView.getVisibility() == View.VISIBLE));
        String path = lastImagePath();
        // The picture must sit under the app's root path and be named .jpg.
        assertTrue(path.startsWith(AppConfig.getInstance().rootPath));
        assertTrue(path.endsWith(".jpg"));
        // The first two bytes read from the file must be 0xFF 0xD8, the JPEG start-of-image
        // marker, so JPEG data was written rather than only a file with that name.
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(new File(path));
        assertEquals(2, in.read(head));
        in.close();
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    public void capturedPictureIsListedByTheImagesManagerThatItsThumbnailOpens() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.mRealPlayCaptureBtn);
        assertTrue(PlayTestSupport.waitFor(() -> screen.captureView.getVisibility() == View.VISIBLE));
        String path = lastImagePath();
        // the thumbnail over the video opens the phone's pictures and videos
        PlayTestSupport.tap(screen.captureView);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagesManagerActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so that intent is built into a real images
        // screen and set up.
        ImagesManagerActivity images = Robolectric.buildActivity(ImagesManagerActivity.class, next).setup().get();
        final GridView grid = (GridView) images.findViewById(R.id.images_gv);
        // The grid fills after its own load; it must hold exactly one item, the captured file,
        // with the empty-state text hidden.
        assertTrue(PlayTestSupport.waitFor(() -> grid.getAdapter().getCount() == 1));
        assertEquals(path, ((ImageItem) grid.getAdapter().getItem(0)).filePath);
        assertEquals(View.GONE, images.findViewById(R.id.images_empty_tv).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordButtonRecordsUntilPressedAgain() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.videoBtn);
        // The bar is refreshed by a post that the recording thread makes after it started.
        assertTrue(PlayTestSupport.waitFor(() -> screen.isRecording()
                && activity.opControl.videoStartBtn.getVisibility() == View.VISIBLE));
        // While recording, the store's last row is the video: it must be an .mp4 file, and its
        // thumbPath column must name an image that BitmapFactory can decode.
        final String video = lastImagePath();
        assertTrue(video.endsWith(".mp4"));
        assertNotNull(BitmapFactory.decodeFile(lastImage("thumbPath")));
        PlayTestSupport.click(activity.opControl.videoStartBtn);
        // Stopping takes effect at once and shows the thumbnail over the video; the file's length
        // is then polled until it holds bytes.
        assertFalse(screen.isRecording());
        assertEquals(View.VISIBLE, screen.captureView.getVisibility());
        assertTrue(PlayTestSupport.waitFor(() -> new File(video).length() > 0));
    }

    @Test
    public void qualityPickIsSavedAndReplayed() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.mRealPlayQualityBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the quality dialog must end with the device's channel 1 at video level 2 and
        // the button reading the HD label.
        shadowOf(dialog).clickOnItem(0);
        // The server answers before the app takes the new level on its main thread: wait for both.
        assertTrue(PlayTestSupport.waitFor(() -> env.device.getVideoLevel(1) == 2
                && screen.cameraInfo.getVideoLevel() == 2 && screen.playState == 3));
        assertEquals(activity.getString(R.string.quality_hd), activity.opControl.mRealPlayQualityBtn.getText().toString());
    }

    @Test
    public void multiScreenSwitchGoesToOneScreen() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.mMultiFrameBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.multiswitch_one_btn));
        assertTrue(PlayTestSupport.waitFor(() -> activity.frameLayout.getDefaultMode() == 1));
        // Counts the grid's visible children: in one-cell mode exactly one is visible, the button
        // reads "1" and quality stays enabled, unlike the nine-cell case below.
        int visible = 0;
        for (int i = 0; i < activity.frameLayout.getChildCount(); i++) {
            visible += activity.frameLayout.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, visible);
        assertEquals("1", activity.opControl.mMultiFrameBtn.getText().toString());
        assertTrue(activity.opControl.mRealPlayQualityBtn.isEnabled());
    }

    @Test
    public void settingsButtonOpensDeviceSettings() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.settingsButton);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        // The serial is passed on under the same device-id extra that the panel tests put in their
        // intents.
        assertEquals(PlayTestSupport.SERIAL, next.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
    }

    @Test
    public void playbackButtonOpensFileListAndStopsLiveView() throws Exception {
        // The two cloud abilities are set and the camera list reloaded before opening, so the live
        // view is built with them.
        env.device.setAbility("support_cloud", "1");
        env.device.setAbility("support_cloud_version", "1");
        env.reloadCameras();
        openPlaying();
        PlayTestSupport.click(activity.findViewById(R.id.realplay_playback_ly));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PlayTestSupport.SERIAL, next.getStringExtra("deviceSerial"));
        assertEquals(1, next.getIntExtra("channelNo", 0));
        // Leaving for the file list stops the live cell, at state 2, the same value the play
        // button's stop gives.
        assertEquals(2, screen.playState);
    }

    /** The grid switched to one cell through the multi-screen popup. */
    private void showOneScreen() throws Exception {
        PlayTestSupport.click(activity.opControl.mMultiFrameBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.multiswitch_one_btn));
        // the grid is laid out again a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // One-cell mode is confirmed through the frame layout's default mode before PTZ or
        // fish-eye controls are used.
        assertTrue(PlayTestSupport.waitFor(() -> activity.frameLayout.getDefaultMode() == 1));
    }

    /** A finger event at the centre of the view, moved left by dx and up by dy, dispatched on its window. */
    private static void finger(View view, int action, float dx, float dy) {
        // For example, a 100 by 80 view at window position (10, 20) with dx 0 and dy 40 gets its
        // event at (60, 20): its centre x of 60 and centre y of 60 less 40.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        PlayTestSupport.touch(view.getRootView(), action, at[0] + view.getWidth() / 2f - dx, at[1] + view.getHeight() / 2f - dy);
    }

    /** The screen size, which the main tab keeps when the app starts. */
    private static void keepScreenSize() {
        // Reads the application's display metrics, the same width and height that the live view's
        // layout is expected to be sized from.
        android.util.DisplayMetrics screenSize = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        AppConfig.getInstance().setScreenSize(screenSize.widthPixels, screenSize.heightPixels);
    }

    /** Swipes the page up until the whole view shows (a square fish-eye picture pushes the bars down). */
    private void showOnScreen(View view) {
        Rect shown = new Rect();
        View root = view.getRootView();
        // At most five swipes are made; the loop stops as soon as the view's on-screen rectangle
        // exists and is as tall as the view.
        for (int i = 0; i < 5 && (!view.getGlobalVisibleRect(shown) || shown.height() < view.getHeight()); i++) {
            float x = root.getWidth() / 2f;
            // Each swipe goes down 60 px above the bottom edge and moves up in five 30 px steps,
            // 20 ms apart, ending 150 px higher at height minus 210.
            PlayTestSupport.touch(root, MotionEvent.ACTION_DOWN, x, root.getHeight() - 60);
            for (int step = 1; step <= 5; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                PlayTestSupport.touch(root, MotionEvent.ACTION_MOVE, x, root.getHeight() - 60 - step * 30);
            }
            // the finger rests before it lifts, so the page does not fling on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // A last move at the same point comes before the up, so the gesture ends without extra
            // distance.
            PlayTestSupport.touch(root, MotionEvent.ACTION_MOVE, x, root.getHeight() - 210);
            PlayTestSupport.touch(root, MotionEvent.ACTION_UP, x, root.getHeight() - 210);
        }
    }

    /** Where the camera points: {pan, tilt, zoom, moving}. */
    private static int[] ptz() {
        // Channel 1 of the standard serial; index 1 is tilt, 2 is zoom and 3 is the moving flag
        // read by the waits below.
        return CASClient.getInstance().getPtzPosition(PlayTestSupport.SERIAL, 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ptzPanelTurnsAndZoomsTheCameraAndCloses() throws Exception {
        env.device.setAbility("support_ptz", "1");
        env.device.setAbility("ptz_zoom", "1");
        env.reloadCameras();
        openPlaying();
        showOneScreen();
        // The PTZ button is polled until enabled after the switch to one cell, before it is
        // tapped.
        assertTrue(PlayTestSupport.waitFor(() -> activity.opControl.mRealPlayPtzBtn.isEnabled()));
        PlayTestSupport.tap(activity.opControl.mRealPlayPtzBtn);
        View panel = activity.findViewById(R.id.multirealplay_expand_ly);
        // the tab the panel opens on reads white on its dark checked background, the others dark on light
        TextView controlTab = (TextView) panel.findViewById(R.id.ptz_control_tab);
        TextView moreTab = (TextView) panel.findViewById(R.id.more_tab);
        assertEquals(Color.WHITE, controlTab.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.c1), ((ColorDrawable) controlTab.getBackground().getCurrent()).getColor());
        assertEquals(activity.getResources().getColor(R.color.c4), moreTab.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.ptz_tab_bg_color), ((ColorDrawable) moreTab.getBackground().getCurrent()).getColor());
        View pad = panel.findViewById(R.id.ptz_prompt_ly);
        // Tilt is read before the drag. Moving the finger 40 px up from the pad's centre must
        // raise tilt by exactly one and set the moving flag to 1, and lifting the finger must
        // clear the flag.
        final int tilt = ptz()[1];
        finger(pad, MotionEvent.ACTION_DOWN, 0, 0);
        finger(pad, MotionEvent.ACTION_MOVE, 0, 40);
        assertTrue(PlayTestSupport.waitFor(() -> ptz()[1] == tilt + 1 && ptz()[3] == 1));
        finger(pad, MotionEvent.ACTION_UP, 0, 40);
        assertTrue(PlayTestSupport.waitFor(() -> ptz()[3] == 0));

        PlayTestSupport.tap(panel.findViewById(R.id.more_tab));
        // On the more tab, holding plus must raise zoom by one and holding minus must bring it
        // back to the value read here, each with the moving flag set while held.
        final int zoom = ptz()[2];
        View plus = panel.findViewById(R.id.ptz_add_btn);
        finger(plus, MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(PlayTestSupport.waitFor(() -> ptz()[2] == zoom + 1 && ptz()[3] == 1));
        finger(plus, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(PlayTestSupport.waitFor(() -> ptz()[3] == 0));
        View minus = panel.findViewById(R.id.ptz_minus_btn);
        finger(minus, MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(PlayTestSupport.waitFor(() -> ptz()[2] == zoom && ptz()[3] == 1));
        finger(minus, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(PlayTestSupport.waitFor(() -> ptz()[3] == 0));

        PlayTestSupport.tap(panel.findViewById(R.id.ptz_control_tab));
        // Back on the control tab the pad is visible again; close then leaves PTZ mode and hides
        // the whole panel.
        assertEquals(View.VISIBLE, pad.getVisibility());
        PlayTestSupport.tap(panel.findViewById(R.id.close_btn));
        assertFalse(activity.opControl.isPtzMode);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A recorder's channel ticked in the LOCAL tab's channel list, and the live view its Start opens, playing. */
    private ActivityController<MultiRealPlayActivity> openLocalChannel() throws Exception {
        // IvmsFixture is cleared and the screen size stored before the recorder is added and
        // logged in.
        IvmsFixture.reset();
        keepScreenSize();
        IvmsFixture.addRecorder(RECORDER, "SN72", "Abc12345", 1, 0);
        // as adding it in the device management does: logged in, its channels listed
        assertTrue(LocalDeviceBusinessImpl.getInstance().loginDevice(IvmsFixture.storeDevice("Gate", RECORDER, "Abc12345")));
        ChannelListActivity tab = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
        // Group 0 is clicked, then its child 0, selecting the first channel; flat positions are
        // worked out from packed positions because the child's place depends on which groups are
        // expanded.
        tab.channelList.performItemClick(null, tab.channelList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        tab.channelList.performItemClick(null, tab.channelList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        tab.findViewById(R.id.liveview_start_btn).performClick();
        // the main tab opens the live view of the stored channels
        Intent live = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class).putExtra("isLocalDevice", true);
        ActivityController<MultiRealPlayActivity> controller = Robolectric.buildActivity(MultiRealPlayActivity.class, live).setup();
        activity = controller.get();
        screen = activity.getCurrentScreen();
        // A local cell is driven by localControl, so the wait checks its play status rather than
        // playState.
        assertTrue(PlayTestSupport.waitFor(() -> screen.localControl.getPlayStatus() == PCCmd.CommandStatus.PLAYING));
        // The caller owns the returned controller and must pause, stop and destroy it.
        return controller;
    }

    /**
     * Address the recorder is added under, and the key that the preset and move lookups take
     * together with 8000 and channel 1.
     */
    private static final String RECORDER = "10.0.0.72";

    /** The last preset command {command, number} the recorder's channel took. */
    private static int[] preset() {
        return HCNetSDK.getInstance().getPtzPreset(RECORDER, 8000, 1);
    }

    /** The move {command, speed} the recorder's channel makes; null while it stands still. */
    private static int[] move() {
        return HCNetSDK.getInstance().getPtzMove(RECORDER, 8000, 1);
    }

    /** The ones wheel turned on by one (to preset 1), then Set, Call and Delete pressed: commands 19, 21, 20. */
    private void setCallAndDeletePresetOne(View presets, float dx, float dy) throws Exception {
        // The down, move by (dx, dy) and up around the picker's centre turn the ones wheel;
        // callers pass a fifth of its height or width less 2 along the axis it scrolls.
        View ones = presets.findViewById(R.id.one_picker_view);
        finger(ones, MotionEvent.ACTION_DOWN, 0, 0);
        finger(ones, MotionEvent.ACTION_MOVE, dx, dy);
        finger(ones, MotionEvent.ACTION_UP, dx, dy);
        int[][] presses = {{R.id.ptz_pop_preset_set, 19}, {R.id.ptz_pop_preset_get, 21}, {R.id.ptz_pop_preset_del, 20}};
        for (final int[] press : presses) {
            // Each button is scrolled fully into view before the tap, and the wait needs that
            // button's exact command with preset number 1.
            showOnScreen(presets.findViewById(press[0]));
            PlayTestSupport.tap(presets.findViewById(press[0]));
            assertTrue(PlayTestSupport.waitFor(() -> preset() != null && preset()[0] == press[1] && preset()[1] == 1));
        }
    }

    @Test
    @Config(shadows = com.elvoro.iVMS.ui.control.PlayTestSupport.ValidSurfaceShadow.class)
    public void localFishEyePtzPanelAndLandscapePresetBarSteerTheRecorder() throws Exception {
        ActivityController<MultiRealPlayActivity> controller = openLocalChannel();
        try {
            showOneScreen();
            // the recorder's channel is a fish-eye one: its panel opens, and PTZ steers a corrected view
            View fishEye = activity.findViewById(R.id.fisheye_layout);
            // The fish-eye panel appears on its own for this channel; the 180 panorama button is
            // tapped before the panel is closed.
            assertTrue(PlayTestSupport.waitFor(() -> fishEye.isShown()));
            showOnScreen(fishEye.findViewById(R.id.play_180panorama_btn));
            PlayTestSupport.tap(fishEye.findViewById(R.id.play_180panorama_btn));
            // the corrected view is drawn a moment later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            PlayTestSupport.tap(fishEye.findViewById(R.id.close_btn));
            showOnScreen(activity.opControl.mRealPlayPtzBtn);
            PlayTestSupport.tap(activity.opControl.mRealPlayPtzBtn);
            View panel = activity.findViewById(R.id.multirealplay_expand_ly);
            // After the PTZ button is scrolled into view and tapped, the live view must be in PTZ
            // mode.
            assertTrue(activity.opControl.isPtzMode);

            PlayTestSupport.tap(panel.findViewById(R.id.quickly_locate_tab));
            // Here the wheel scrolls vertically: a picker 100 px high gets dy = 100 / 5 - 2 = 18
            // with integer division.
            setCallAndDeletePresetOne(panel.findViewById(R.id.quickly_locate_ly), 0, panel.findViewById(R.id.one_picker_view).getHeight() / 5 - 2);

            PlayTestSupport.tap(panel.findViewById(R.id.more_tab));
            View plus = panel.findViewById(R.id.ptz_add_btn);
            // Each lens button chooses what plus drives. Holding plus must start a move with
            // command 9, 11 or 13 for focal length, focus and aperture, and releasing it must
            // clear the move to null.
            int[][] lenses = {{R.id.ptz_focal_length, 9}, {R.id.ptz_focus, 11}, {R.id.ptz_aperture, 13}};
            for (final int[] lens : lenses) {
                PlayTestSupport.tap(panel.findViewById(lens[0]));
                showOnScreen(plus);
                finger(plus, MotionEvent.ACTION_DOWN, 0, 0);
                assertTrue(PlayTestSupport.waitFor(() -> move() != null && move()[0] == lens[1]));
                finger(plus, MotionEvent.ACTION_UP, 0, 0);
                assertTrue(PlayTestSupport.waitFor(() -> move() == null));
            }
            final View auto = panel.findViewById(R.id.ptz_auto);
            PlayTestSupport.tap(auto);
            // Auto is a toggle: once it is selected, the recorder reports a move with command 0.
            assertTrue(PlayTestSupport.waitFor(() -> auto.isSelected() && move() != null && move()[0] == 0));
            PlayTestSupport.tap(panel.findViewById(R.id.close_btn));
            assertFalse(activity.opControl.isPtzMode);

            // in landscape the bar over the video opens the preset bar
            PlayTestSupport.turnToLandscape(controller);
            // A tap on the video brings up the bar over it, whose collection button opens the
            // preset bar.
            PlayTestSupport.tap(activity.frameLayout);
            PlayTestSupport.tap(activity.findViewById(R.id.horizontal_collection_btn));
            View bar = activity.findViewById(R.id.ptz_open_local_layout);
            assertTrue(bar.isShown());
            // In landscape the wheel scrolls sideways, so the offset goes on x instead of y.
            setCallAndDeletePresetOne(bar, bar.findViewById(R.id.one_picker_view).getWidth() / 5 - 2, 0);
        } finally {
            controller.pause().stop().destroy();
            // IvmsFixture is cleared again, even on failure, so the recorder does not carry into
            // later tests.
            IvmsFixture.reset();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fishEyePanelPicksMountAndCorrectionAndCloses() throws Exception {
        // The screen size is stored first, as the main tab does on start, before the fish-eye
        // ability is added.
        keepScreenSize();
        env.device.setAbility("support_fisheye_mode", "1");
        env.reloadCameras();
        openPlaying();
        showOneScreen();
        PlayTestSupport.tap(activity.opControl.mFishEyeBtn);
        View panel = activity.findViewById(R.id.fisheye_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Each row is {button, expected placeMode, expected correctMode}. The wall mount gives 1
        // with correction -1, the ceiling mount 3 with -1, and the 180, 360 and 4-PTZ corrections
        // keep 3 with 1, 2 and 0.
        int[][] picks = {{R.id.play_install_wall_btn, 1, -1}, {R.id.play_install_top_btn, 3, -1},
                {R.id.play_180panorama_btn, 3, 1}, {R.id.play_360panorama_btn, 3, 2},
                {R.id.play_4ptz_btn, 3, 0}, {R.id.play_fisheye_btn, 3, -1}};
        for (int[] pick : picks) {
            showOnScreen(panel.findViewById(pick[0]));
            PlayTestSupport.tap(panel.findViewById(pick[0]));
            assertEquals(pick[1], screen.placeMode);
            assertEquals(pick[2], screen.correctMode);
        }
        PlayTestSupport.tap(panel.findViewById(R.id.close_btn));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void talkOnARecorderAsksWhichWayToTalk() throws Exception {
        // With talk and multi-channel abilities, the talk button first opens a dialog offering two
        // ways, and each way is tried in turn.
        env.device.setAbility("support_talk", "1");
        env.device.setAbility("support_multi_channel", "1");
        env.reloadCameras();
        openPlaying();
        View talk = activity.opControl.mRealPlayTalkBtn;
        for (int way : new int[] {R.id.voicetalk_nvr_layout, R.id.voicetalk_ipc_layout}) {
            PlayTestSupport.tap(talk);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            // Picking a way must close the dialog, select talk and show the talk layout; the next
            // tap on talk must end it.
            PlayTestSupport.tap(dialog.findViewById(way));
            assertFalse(dialog.isShowing());
            assertTrue(talk.isSelected());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.realplay_talk_layout).getVisibility());
            PlayTestSupport.tap(talk);
            assertFalse(talk.isSelected());
        }
        PlayTestSupport.tap(talk);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without selecting talk.
        PlayTestSupport.tap(dialog.findViewById(R.id.voicetalk_cancel_btn));
        assertFalse(dialog.isShowing());
        assertFalse(talk.isSelected());
    }

    @Test
    public void anEncryptedCameraAsksForItsPasswordUntilRightAndForgetPasswordBringsItBack() throws Exception {
        env.device.setAbility("support_remote_auth_randcode", "1");
        // signed in as the login screen does, which keeps the account that the SMS code is sent for
        AccountFixture.signIn(PlayTestSupport.USER, PlayTestSupport.PASSWORD);
        // encryption turned on from another phone: this one does not know the password
        CameraGroupManager.getInstance().setDeviceEncrypt(PlayTestSupport.SERIAL, 1, "", "secret12");
        env.reloadCameras();
        activity = PlayTestSupport.openLiveView(PlayTestSupport.SERIAL, 1);
        screen = activity.getCurrentScreen();
        // The cell waits at state 5 while the password dialog is up; each later passwordDialog
        // call is given the dialog seen before it.
        AlertDialog asked = PlayTestSupport.passwordDialog(null);
        PlayTestSupport.assertShownWhole(asked);
        assertEquals(5, screen.playState);
        // A wrong password must bring up the dialog again; the right one lets the cell reach state
        // 3.
        PlayTestSupport.confirm(asked, "wrong123");
        AlertDialog again = PlayTestSupport.passwordDialog(asked);
        PlayTestSupport.confirm(again, "secret12");
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));

        // changed again elsewhere: played anew it asks, and Forget password with the SMS code brings the new one back
        CameraGroupManager.getInstance().setDeviceEncrypt(PlayTestSupport.SERIAL, 1, "secret12", "fresh789");
        // Stopping and starting plays the camera anew, so it meets the changed password.
        PlayTestSupport.click(activity.opControl.playBtn);
        PlayTestSupport.click(activity.opControl.playBtn);
        AlertDialog forgot = PlayTestSupport.passwordDialog(again);
        PlayTestSupport.tap(forgot.findViewById(R.id.forget_pwd));
        // Forget password starts the code screen for a result; the screen is built from that
        // intent, and its result is handed back by hand once it finishes.
        ShadowActivity.IntentForResult asking = shadowOf(activity).getNextStartedActivityForResult();
        DeviceVerifyCodeActivity verify = Robolectric.buildActivity(DeviceVerifyCodeActivity.class, asking.intent).setup().get();
        assertTrue(PlayTestSupport.waitFor(() -> env.server.getSentCode("8613800000001") != null));
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(env.server.getSentCode("8613800000001"));
        PlayTestSupport.tap(verify.findViewById(R.id.next_btn));
        assertTrue(PlayTestSupport.waitFor(verify::isFinishing));
        shadowOf(activity).receiveResult(asking.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        // The returned result fills the new-password field with the current password, and the
        // dialog is then confirmed with null.
        assertEquals("fresh789", ((EditText) forgot.findViewById(R.id.new_password)).getText().toString());
        PlayTestSupport.confirm(forgot, null);
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));

        // encryption turned off: played anew it plays at once
        CameraGroupManager.getInstance().setDeviceEncrypt(PlayTestSupport.SERIAL, 0, "ABCDEF", null);
        env.reloadCameras();
        PlayTestSupport.click(activity.opControl.playBtn);
        PlayTestSupport.click(activity.opControl.playBtn);
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
        // No new dialog appears once encryption is off: the latest dialog is still the Forget
        // password one.
        assertEquals(forgot, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backLeavesTheLiveView() throws Exception {
        openPlaying();
        PlayTestSupport.tap(activity.findViewById(R.id.preview_device_text));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyScreenPicksAnotherCamera() throws Exception {
        env.addDevice("D87654321");
        openPlaying();
        final RealPlayerControl empty = activity.screens.get(1);
        // The second cell is empty, and tapping its status view opens the camera picker popup.
        PlayTestSupport.tap(empty.screenLayout.findViewById(R.id.control_status_tv));
        assertNotNull(empty.cameraPopup);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PullToRefreshListView list = (PullToRefreshListView) popup.getContentView().findViewById(R.id.camera_list);
        ListView rows = list.getRefreshableView();
        // Header and footer rows are subtracted so that only camera rows are counted; exactly one
        // is expected.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first camera row sits right after the headers.
        int position = rows.getHeaderViewsCount();
        View row = rows.getAdapter().getView(position, null, rows);
        rows.performItemClick(row, position, rows.getAdapter().getItemId(position));
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.complete_layout));
        assertEquals("D87654321", empty.cameraInfo.getDeviceSerial());
        assertTrue(PlayTestSupport.waitFor(() -> empty.playState == 3));
        // After the pick, the second cell plays the second device's camera and the camera list
        // holds both cameras.
        assertEquals(2, CameraManager.getInstance().getCameraList().size());
    }

    /** A second device's camera picked into the second cell, both playing. */
    private RealPlayerControl playTwoCameras() throws Exception {
        env.addDevice("D87654321");
        openPlaying();
        final RealPlayerControl second = activity.screens.get(1);
        PlayTestSupport.tap(second.screenLayout.findViewById(R.id.control_status_tv));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = ((PullToRefreshListView) popup.getContentView().findViewById(R.id.camera_list)).getRefreshableView();
        int position = rows.getHeaderViewsCount();
        // The row right after the headers is picked into the second cell, and the wait needs both
        // cells back at state 3.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.complete_layout));
        assertTrue(PlayTestSupport.waitFor(() -> second.playState == 3 && screen.playState == 3));
        return second;
    }

    @Test
    public void playAllStopsThenStartsEveryShownCamera() throws Exception {
        final RealPlayerControl second = playTwoCameras();

        View playAll = activity.findViewById(R.id.play_all_btn);
        // Play all stops every shown cell at once, to state 2, and a second press restarts both.
        PlayTestSupport.click(playAll);
        assertEquals(2, screen.playState);
        assertEquals(2, second.playState);
        PlayTestSupport.click(playAll);
        assertTrue(PlayTestSupport.waitFor(() -> second.playState == 3 && screen.playState == 3));
    }

    @Test
    public void largeGridTurnsQualityOffAndDropsToFluent() throws Exception {
        openPlaying();
        // The cell starts at video level 1. The nine-cell grid sets level 0 at once on the cell
        // and later on the device, and disables the quality button.
        assertEquals(1, screen.cameraInfo.getVideoLevel());
        PlayTestSupport.click(activity.opControl.mMultiFrameBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.multiswitch_nine_btn));
        assertTrue(PlayTestSupport.waitFor(() -> activity.frameLayout.getDefaultMode() == 9));
        assertFalse(activity.opControl.mRealPlayQualityBtn.isEnabled());
        assertEquals(0, screen.cameraInfo.getVideoLevel());
        assertTrue(PlayTestSupport.waitFor(() -> env.device.getVideoLevel(1) == 0));
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
    }

    @Test
    public void landscapeBarShowsOnTheVideoAndItsPlayStops() throws Exception {
        openPlaying();
        // In landscape the play button must be at least partly on screen over the video, and its
        // click stops the cell at once.
        PlayTestSupport.turnToLandscape(activity);
        View play = activity.findViewById(R.id.realplay_btn);
        assertTrue(play.getGlobalVisibleRect(new Rect()));
        PlayTestSupport.click(play);
        assertEquals(2, screen.playState);
    }

    @Test
    public void turningThePhoneKeepsBothCamerasOfTheGridPlaying() throws Exception {
        final RealPlayerControl second = playTwoCameras();

        PlayTestSupport.turnToLandscape(activity);
        // After turning, both cells must play again, and the second cell must still hold the
        // second device's camera.
        assertEquals(android.content.res.Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        assertTrue(PlayTestSupport.waitFor(() -> second.playState == 3 && screen.playState == 3));
        assertEquals("D87654321", activity.screens.get(1).cameraInfo.getDeviceSerial());
    }
}
