/*
 * Opens the door station's voice screen for either the microphone or the speaker and moves its
 * slider with synthetic touches. It then reads both volumes back from the station with a
 * GetBeelVoice command to check what was stored. setUp registers the station with the fixture, and
 * tearDown closes it. The sensitivity test checks only that screen's own field and toast, not the
 * station.
 */
package com.hikvision.hikconnect.pre.doorbell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.PlayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;

/**
 * The door station's microphone and speaker volumes, and the sensitivity slider.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorbellScreensTest {
    private static final String STATION = "V10000001";

    private AlarmFixture fixture;
    private StandinDevice station;

    @Before
    public void setUp() throws Exception {
        fixture = new AlarmFixture();
        station = fixture.ownDevice(STATION, "DS-KV8102-IP", 1);
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    private JsonObject volumes() {
        // The reply carries the microphone volume as auIn and the speaker volume as auOut.
        return JsonParser.parseString(station.answer("{\"command\":\"GetBeelVoice\"}")).getAsJsonObject();
    }

    /** As the device settings open it: 0 the microphone, 1 the speaker. */
    private MicphoneVoiceActivity open(int voiceType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicphoneVoiceActivity.class);
        intent.putExtra("com.videogo.EXTRA_BEEL_VOICE_TYPE", voiceType);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", STATION);
        // Loading is asynchronous; either the content or the failure layout ends the wait.
        final MicphoneVoiceActivity a = fixture.start(MicphoneVoiceActivity.class, intent);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mMainLayout.getVisibility() == View.VISIBLE || a.mLoadingFailLayout.getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    /** Drags the slider from its middle to the given end (0 the left, 1 the right). */
    private static void slide(View bar, int end) {
        // Presses at the center and lifts 50 ms later at the chosen edge, with no moves in
        // between. end 0 lifts at x = 0 and end 1 lifts at x = the width.
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, end * bar.getWidth(), y, 0));
    }

    private static int iconOf(android.widget.ImageView v) {
        // Compares icons by the resource their drawable came from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theMicrophoneIsTurnedDownOnTheStation() throws Exception {
        final MicphoneVoiceActivity a = open(0);
        // The microphone starts on its low icon.
        assertEquals(R.drawable.microphone_low_icon, iconOf(a.mLeftIv));
        slide(a.mTrackBar, 0);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return iconOf(a.mLeftIv) == R.drawable.microphone_mute_icon;
            }
        });
        // The microphone reads 0 while the speaker stays at 5, so only the chosen volume changed.
        assertEquals(0, volumes().get("auIn").getAsInt());
        assertEquals(5, volumes().get("auOut").getAsInt());
    }

    @Test
    public void theSpeakerIsTurnedUpOnTheStation() throws Exception {
        MicphoneVoiceActivity a = open(1);
        assertEquals(AlarmFixture.text(R.string.doorbell_loudspeak_hint), a.mHintTv.getText().toString());
        slide(a.mTrackBar, 1);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Dragging to the right edge stores 10; the wait polls the station until it does.
                return volumes().get("auOut").getAsInt() == 10;
            }
        });
        assertEquals(5, volumes().get("auIn").getAsInt());
    }

    @Test
    public void anOfflineStationCanBeRetried() throws Exception {
        // The station is offline before the screen opens, so the first load fails.
        station.setOnline(false);
        final MicphoneVoiceActivity a = open(0);
        assertEquals(View.VISIBLE, a.mLoadingFailLayout.getVisibility());
        station.setOnline(true);
        PlayTestSupport.tap(a.mRefreshLoadingTv);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mMainLayout.getVisibility() == View.VISIBLE;
            }
        });
        // The station goes offline again after loading, so the save fails and a toast reports it.
        station.setOnline(false);
        slide(a.mTrackBar, 1);
        assertEquals(AlarmFixture.text(R.string.operational_fail), AlarmFixture.toast());
    }

    @Test
    public void theSensitivitySliderShowsTheValueChosen() throws Exception {
        SensitivityActivity a = fixture.start(SensitivityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SensitivityActivity.class));
        slide(a.mTrackBar, 1);
        // Dragging to the right edge sets the field to 10, and the toast shows that value.
        assertEquals(10, a.sensitivity);
        assertEquals("10", ShadowToast.getTextOfLatestToast());
    }
}
