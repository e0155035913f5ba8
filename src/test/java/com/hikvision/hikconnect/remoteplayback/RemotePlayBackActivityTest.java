/*
 * Tests the device-recording playback page under Robolectric against the fake device and server in
 * PlayTestSupport, where the test camera reports card storage. Each test opens the page through
 * open or openWith, which keep the activity controller so a later step can turn the screen or
 * destroy the page, and waits until playState reaches PLAYING before checking the controls. The
 * encryption tests switch a camera's encryption through CameraGroupManager and reload the cameras,
 * then judge whether a password was asked for by comparing the latest dialog with one seen
 * earlier. Captured pictures and recordings are found through the newest row of the app's image
 * content provider.
 */
package com.hikvision.hikconnect.remoteplayback;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.CaptureActivity;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.hikvision.hikconnect.remoteplayback.list.calendar.RemoteListCalendarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import unnamed.CameraGroupManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemotePlayBackActivityTest {
    private final PlayTestSupport env = new PlayTestSupport();

    @Before
    public void setUp() throws Exception {
        // Sends the app's log output to the console so a failing wait can be traced.
        ShadowLog.stream = System.out;
        env.start();
        // The card-storage ability is set before the cameras are reloaded, so the reloaded camera
        // has the card recordings these tests play.
        env.device.setAbility("support_disk", "1");
        env.reloadCameras();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /**
     * The controller of the page opened last, kept for turning it to landscape and for destroying
     * it before another page is opened.
     */
    private ActivityController<RemotePlayBackActivity> controller;

    /**
     * A null alarm time opens today's recordings; otherwise the page is opened for that alarm
     * moment, in yyyy-MM-dd HH:mm:ss form.
     */
    private RemotePlayBackActivity open(String alarmTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemotePlayBackActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", PlayTestSupport.SERIAL);
        intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", 1);
        intent.putExtra("com.videogo.EXTRA_NETWORK_TIP", false);
        if (alarmTime != null) {
            intent.putExtra("com.videogo.EXTRA_ALARM_TIME", alarmTime);
        }
        return openWith(intent);
    }

    private RemotePlayBackActivity openWith(Intent intent) {
        ActivityController<RemotePlayBackActivity> c = Robolectric.buildActivity(RemotePlayBackActivity.class, intent);
        controller = c;
        // The page is created, started and post-created first so its views exist; its surface is
        // then created by hand before resume, so the surface is ready when the resumed page begins
        // to play.
        c.create().start().postCreate(null);
        PlayTestSupport.createSurface((SurfaceView) c.get().findViewById(R.id.remoteplayback_sv));
        return c.resume().visible().get();
    }

    /** The page's playState while a stream plays. */
    private static final int PLAYING = 3;

    @Test
    public void playsTheCardRecordingOfToday() throws Exception {
        final RemotePlayBackActivity activity = open(null);
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));
        assertEquals(View.GONE, activity.findViewById(R.id.remoteplayback_loading_ly).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remoteplayback_flow_tv).getVisibility());
        assertTrue(activity.findViewById(R.id.remoteplayback_previously_btn).isEnabled());
    }

    @Test
    public void anEncryptedCamerasCardRecordingAsksForItsPasswordAndPlaysOnlyWithTheRightOne() throws Exception {
        // encryption turned on from another phone: this one does not know the password
        CameraGroupManager.getInstance().setDeviceEncrypt(PlayTestSupport.SERIAL, 1, "", "secret12");
        env.reloadCameras();
        final RemotePlayBackActivity activity = open(null);
        // With the stored password empty the page asks for one; passing null takes the first
        // password dialog that shows.
        AlertDialog asked = PlayTestSupport.passwordDialog(null);
        PlayTestSupport.assertShownWhole(asked);
        PlayTestSupport.confirm(asked, "wrong123");
        // The wrong password brings up a second dialog, told apart from the first by passing the
        // first in, and nothing plays.
        AlertDialog refused = PlayTestSupport.passwordDialog(asked);
        assertTrue(activity.playState != PLAYING);
        PlayTestSupport.confirm(refused, "secret12");
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));

        // encryption turned off: opened anew it plays at once
        CameraGroupManager.getInstance().setDeviceEncrypt(PlayTestSupport.SERIAL, 0, "ABCDEF", null);
        env.reloadCameras();
        // The old page is torn down before a new one opens, so only the new page can start a
        // stream or show a dialog.
        controller.pause().stop().destroy();
        final RemotePlayBackActivity again = open(null);
        assertTrue(PlayTestSupport.waitFor(() -> again.playState == PLAYING));
        // The newest dialog is still the refused one, which shows the reopened page played without
        // asking.
        assertEquals(refused, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCameraAddedHereWithItsLabelsCodeAndEncryptedWithItPlaysAtOnceLiveAndFromTheCard() throws Exception {
        // The new camera's verification code is what the capture screen's manual add sends below;
        // it supports card storage like the test camera.
        env.server.addDevice("C87654321", "QWERTY", "DS-2CD2132", 1).setAbility("support_disk", "1");
        CaptureActivity add = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.capture_serial_et)).setText("C87654321");
        ((EditText) add.findViewById(R.id.capture_code_et)).setText("QWERTY");
        PlayTestSupport.tap(add.findViewById(R.id.capture_manual_btn));
        assertTrue(PlayTestSupport.waitFor(add::isFinishing));
        // The last dialog seen while adding; after playback starts it must still be the latest, so
        // no password was asked for.
        android.app.Dialog adding = ShadowDialog.getLatestDialog();
        // encryption turned on without a new password: the device's password is its label's code
        CameraGroupManager.getInstance().setDeviceEncrypt("C87654321", 1, "", null);
        env.reloadCameras();
        MultiRealPlayActivity live = PlayTestSupport.openLiveView("C87654321", 1);
        // The live view's first screen reaching playState 3, the same value as PLAYING here, shows
        // the label's code opened the live stream before playback is tried.
        assertTrue(PlayTestSupport.waitFor(() -> live.screens.get(0).playState == 3));
        PlayTestSupport.tap(live.findViewById(R.id.realplay_playback_ly));
        // The playback page is opened from the intent the live view's playback control started, so
        // it gets the live view's extras.
        final RemotePlayBackActivity activity = openWith(shadowOf(live).getNextStartedActivity());
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));
        assertEquals(adding, ShadowDialog.getLatestDialog());
    }

    @Test
    public void alarmPlaysFromTenSecondsBeforeToTwoMinutesAfter() throws Exception {
        Calendar alarm = Calendar.getInstance();
        alarm.add(Calendar.DATE, -1);
        alarm.set(Calendar.HOUR_OF_DAY, 12);
        alarm.set(Calendar.MINUTE, 30);
        alarm.set(Calendar.SECOND, 0);
        // The alarm is yesterday at 12:30:00, given in the form the page parses.
        final RemotePlayBackActivity activity = open(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(alarm.getTime()));
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));
        assertEquals("12:29:50", ((TextView) activity.findViewById(R.id.remoteplayback_begin_time_tv)).getText().toString());
        assertEquals("12:32:00", ((TextView) activity.findViewById(R.id.remoteplayback_end_time_tv)).getText().toString());
        // The range is 10 seconds before the alarm to 2 minutes after: 12:29:50 to 12:32:00 is 130
        // seconds, which is the seek bar's maximum.
        assertEquals(130, ((SeekBar) activity.findViewById(R.id.remoteplayback_progress_seekbar)).getMax());
    }

    @Test
    public void pauseAndSoundAnswerTheirButtons() throws Exception {
        final RemotePlayBackActivity activity = open(null);
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));
        // The sound setting lives in the shared app config, so the test compares against its value
        // before the click rather than a fixed state.
        boolean soundOn = unnamed.AppConfig.getInstance().soundOn;
        PlayTestSupport.click(activity.findViewById(R.id.remoteplayback_sound_btn));
        assertEquals(!soundOn, unnamed.AppConfig.getInstance().soundOn);
        // The full-screen sound button toggles the same setting, bringing it back to where it
        // began.
        PlayTestSupport.click(activity.findViewById(R.id.remoteplayback_full_sound_btn));
        assertEquals(soundOn, unnamed.AppConfig.getInstance().soundOn);
        PlayTestSupport.click(activity.findViewById(R.id.remoteplayback_play_btn));
        // Tapping the play button while playing moves playState from PLAYING to 4; a second tap
        // returns it to PLAYING.
        assertEquals(4, activity.playState);
        PlayTestSupport.click(activity.findViewById(R.id.remoteplayback_play_btn));
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));
    }

    @Test
    public void theDateButtonShowsItsWordAndOpensTheCalendar() throws Exception {
        final RemotePlayBackActivity activity = open(null);
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));
        // The first control on the title bar's right side.
        TextView calendar = (TextView) AlarmFixture.titleBarRight(activity.findViewById(R.id.title_bar), 0);
        assertEquals("Date", calendar.getText().toString());
        PlayTestSupport.tap(calendar);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteListCalendarActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void inLandscapeTheOpenTimeBarLeavesTheBarsControlsToTap() throws Exception {
        final RemotePlayBackActivity activity = open(null);
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));
        PlayTestSupport.turnToLandscape(controller);
        // a tap on the picture shows the landscape bar
        PlayTestSupport.tap(activity.findViewById(R.id.remoteplayback_sv));
        // Idling the looper beyond the double-tap timeout lets the tap be taken as a single tap,
        // since a gesture detector only confirms a single tap once no second tap can follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        final View timeBar = activity.findViewById(R.id.remoteplayback_timebar_rl);
        final View toggle = activity.findViewById(R.id.remoteplayback_full_down_btn);
        // Waiting for a non-zero height as well as isShown makes sure the bar has been laid out
        // before the toggle is tapped.
        assertTrue(PlayTestSupport.waitFor(() -> toggle.isShown() && toggle.getHeight() > 0));
        PlayTestSupport.tap(toggle);
        assertTrue(PlayTestSupport.waitFor(() -> timeBar.isShown() && timeBar.getHeight() > 0));
        // With the time bar open, these three landscape controls must still be shown with a real
        // width and height, so it does not cover them.
        for (int id : new int[] {R.id.remoteplayback_full_previously_btn, R.id.remoteplayback_full_video_btn, R.id.remoteplayback_full_down_btn}) {
            View control = activity.findViewById(id);
            assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        }
        PlayTestSupport.tap(toggle);
        assertTrue(PlayTestSupport.waitFor(() -> timeBar.getVisibility() == View.GONE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureAndRecordShowTheirFilesNamedForTheCamera() throws Exception {
        com.elvoro.iVMS.ui.control.PlayTestSupport.mountStorage();
        final RemotePlayBackActivity activity = open(null);
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));
        final View thumbnail = activity.findViewById(R.id.remoteplayback_capture_rl);
        PlayTestSupport.click(activity.findViewById(R.id.remoteplayback_previously_btn));
        assertTrue(PlayTestSupport.waitFor(() -> thumbnail.getVisibility() == View.VISIBLE));
        // lastFile also checks that the newest store row belongs to this device and camera.
        assertTrue(lastFile(activity).getName().endsWith(".jpg"));

        final View indicator = activity.findViewById(R.id.remoteplayback_record_ly);
        PlayTestSupport.click(activity.findViewById(R.id.remoteplayback_video_btn));
        assertTrue(PlayTestSupport.waitFor(() -> indicator.getVisibility() == View.VISIBLE));
        View stop = activity.findViewById(R.id.remoteplayback_video_start_btn);
        assertEquals(View.VISIBLE, stop.getVisibility());
        // Stopping hides the record indicator at once, before the file has been written out.
        PlayTestSupport.click(stop);
        assertEquals(View.GONE, indicator.getVisibility());
        File video = lastFile(activity);
        // The recording is named with the serial and the camera id, each followed by an
        // underscore.
        assertTrue(video.getName().startsWith(PlayTestSupport.SERIAL + "_" + env.camera().getCameraId() + "_"));
        // The file is filled after stopping, so the test waits for it to have content.
        assertTrue(PlayTestSupport.waitFor(() -> video.length() > 0));
        // The same newest row also names a thumbnail, which must decode to a bitmap.
        assertNotNull(BitmapFactory.decodeFile(lastFile(activity, "thumbPath").getPath()));
    }

    /** The file of the newest row of the app's picture and video store, checked to be the camera's. */
    private File lastFile(RemotePlayBackActivity activity) {
        // Uses the file-path column of the newest row.
        return lastFile(activity, "filePath");
    }

    private File lastFile(RemotePlayBackActivity activity, String column) {
        // With no selection or sort order, the last row the cursor reaches is taken as the newest
        // entry.
        Cursor cursor = activity.getContentResolver().query(com.videogo.filesmgt.Image.ImageContent.CONTENT_URI, null, null, null, null);
        assertTrue(cursor.moveToLast());
        assertEquals(env.camera().getCameraId(), cursor.getString(cursor.getColumnIndexOrThrow("cameraID")));
        assertEquals(PlayTestSupport.SERIAL, cursor.getString(cursor.getColumnIndexOrThrow("deviceID")));
        // The path is read before the cursor is closed, since the cursor cannot be read
        // afterwards.
        File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        cursor.close();
        return file;
    }
}
