/*
 * Tests the door station call screen against a device that the AlarmFixture adds as owned, with a
 * ring already under way. open builds the Intent the screen is opened with, carrying the station
 * serial, channel 1 and a CallerInfo that matches the ring. The tests tap the screen's buttons and
 * read the outcome from the station's call status, its unlock count, toasts and view visibility.
 * waitFinished and answer poll with AlarmFixture.waitUntil for results that only arrive after a
 * tap.
 */
package com.hikvision.hikconnect.pre.videointercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.eventbus.VideoIntercomEvent;
import com.videogo.pre.model.device.doorbell.CallerInfo;
import com.videogo.widget.CheckTextButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.server.StandinDevice;
import unnamed.AppConfig;

/**
 * A visitor rings at the door station; the call screen answers, refuses, hangs up and unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoIntercomActivityTest {
    private static final String STATION = "V10000002";
    /**
     * Call status values read back from the station: IDLE after a call is refused or ended, and
     * TALKING once it is answered.
     */
    private static final int IDLE = 1;
    private static final int TALKING = 3;

    private AlarmFixture fixture;
    private StandinDevice station;

    @Before
    public void setUp() throws Exception {
        fixture = new AlarmFixture();
        station = fixture.ownDevice(STATION, "DS-KV8102-IP", 1);
        // The ring's arguments take the same values as the CallerInfo built in open: 1, 2, 3, 4, 5
        // and 1.
        station.ring(1, 2, 3, 4, 5, 1);
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    /** As the push receiver opens it for the ringing station. */
    private VideoIntercomActivity open() {
        // Of this caller address, the expected caller line shows building, unit, floor and device
        // number joined by dashes as 2-3-4-5; the zone does not appear in it.
        CallerInfo caller = new CallerInfo();
        caller.zoneNo = 1;
        caller.buildingNo = 2;
        caller.unitNo = 3;
        caller.floorNo = 4;
        caller.devNo = 5;
        caller.devType = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoIntercomActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", STATION);
        intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", 1);
        intent.putExtra("com.videogo.EXTRA_CALLER_INFO", caller);
        return fixture.start(VideoIntercomActivity.class, intent);
    }

    /**
     * Polls until the activity is finishing, since closing the call happens only after the station
     * has been told.
     */
    private static void waitFinished(final Activity a) throws Exception {
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * Taps answer and waits until the answer button is gone, which is how the screen shows that
     * the call has been taken.
     */
    private void answer(final VideoIntercomActivity a) throws Exception {
        PlayTestSupport.tap(a.findViewById(R.id.answer_button));
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.answer_button).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void theCallShowsWhoRings() {
        VideoIntercomActivity a = open();
        // The caller line is the master-door-station label, then a space and 2-3-4-5.
        assertEquals(AlarmFixture.text(R.string.video_intercom_master_door_station) + " 2-3-4-5",
                ((TextView) a.findViewById(R.id.caller_info_tv)).getText().toString());
    }

    @Test
    public void refusingTheCallEndsItAtTheStation() throws Exception {
        VideoIntercomActivity a = open();
        PlayTestSupport.tap(a.findViewById(R.id.close_button));
        waitFinished(a);
        // Refusing before answering returns the station to IDLE.
        assertEquals(IDLE, station.getCallStatus());
    }

    @Test
    public void answeringStartsTheTalk() throws Exception {
        VideoIntercomActivity a = open();
        answer(a);
        assertEquals(TALKING, station.getCallStatus());
        // After answering, the caller line may carry a prefix, so only its ending is checked.
        assertTrue(((TextView) a.findViewById(R.id.caller_info_tv)).getText().toString()
                .endsWith(AlarmFixture.text(R.string.video_intercom_master_door_station) + " 2-3-4-5"));
    }

    @Test
    public void hangingUpEndsTheTalk() throws Exception {
        VideoIntercomActivity a = open();
        answer(a);
        PlayTestSupport.tap(a.findViewById(R.id.close_button));
        waitFinished(a);
        assertEquals(IDLE, station.getCallStatus());
    }

    @Test
    public void theDoorIsUnlocked() throws Exception {
        VideoIntercomActivity a = open();
        PlayTestSupport.tap(a.findViewById(R.id.unlock_button));
        assertEquals(AlarmFixture.text(R.string.video_intercom_unlocked), AlarmFixture.toast());
        // The argument 1 matches the channel passed in open; one tap counts one unlock.
        assertEquals(1, station.getUnlockCount(1));
    }

    @Test
    public void muteTurnsTheSoundOffAndOnAgain() throws Exception {
        // The sound setting is forced on first, so the first tap always mutes.
        AppConfig.getInstance().soundEnabled = true;
        VideoIntercomActivity a = open();
        CheckTextButton mute = (CheckTextButton) a.findViewById(R.id.mute_button);
        String soundOn = look(mute);
        PlayTestSupport.tap(mute);
        assertFalse(AppConfig.getInstance().soundEnabled);
        assertTrue(mute.isChecked());
        // muted reads apart: other text and background colours
        assertNotEquals(soundOn.split("/")[0], look(mute).split("/")[0]);
        assertNotEquals(soundOn.split("/")[1], look(mute).split("/")[1]);
        PlayTestSupport.tap(mute);
        assertTrue(AppConfig.getInstance().soundEnabled);
        assertFalse(mute.isChecked());
        // A second tap restores exactly the look the button started with.
        assertEquals(soundOn, look(mute));
    }

    /** The text colour and the background colour the button is drawn in now. */
    private static String look(TextView button) {
        // getCurrent picks the drawable for the button's current state, which must be a
        // ColorDrawable or the cast fails. The two colours are joined with a slash so callers can
        // split them.
        return button.getCurrentTextColor() + "/" + ((ColorDrawable) button.getBackground().getCurrent()).getColor();
    }

    @Test
    public void aCallNoLongerRingingCannotBeAnswered() throws Exception {
        VideoIntercomActivity a = open();
        // The station answers the pending Call command with cmdId 3 before the user taps. The
        // accept then fails with 5 in brackets in the toast, and the answer button stays visible.
        station.answer("{\"command\":\"Call\",\"cmdId\":3}");
        PlayTestSupport.tap(a.findViewById(R.id.answer_button));
        assertEquals(AlarmFixture.text(R.string.video_intercom_failed_in_accept) + " (5)", AlarmFixture.toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.answer_button).getVisibility());
    }

    @Test
    public void theCallerHangingUpClosesTheRingingScreen() throws Exception {
        VideoIntercomActivity a = open();
        // A VideoIntercomEvent posted on the default bus stands for the caller hanging up. The
        // screen toasts and finishes at once, with no wait needed.
        EventBus.getDefault().post(new VideoIntercomEvent());
        assertEquals(AlarmFixture.text(R.string.video_intercom_call_ended), AlarmFixture.toast());
        assertTrue(a.isFinishing());
    }
    @Test
    public void theDoorsPictureIsWatchedBeforeAnswering() throws Exception {
        final VideoIntercomActivity a = open();
        // The surface is shown before Play so that the preview has somewhere to draw. Play hides
        // itself at once, the loading indicator goes away once the picture arrives, and no failure
        // text appears.
        AlarmFixture.showSurface((SurfaceView) a.findViewById(R.id.surface_view));
        PlayTestSupport.tap(a.findViewById(R.id.play_btn));
        assertEquals(View.GONE, a.findViewById(R.id.play_btn).getVisibility());
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.realplay_loading_pb_ly).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.play_failure_tv).getVisibility());
    }
}
