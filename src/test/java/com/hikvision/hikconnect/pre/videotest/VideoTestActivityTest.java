/*
 * Checks the video test screen with the AlarmFixture. When the account owns the station with
 * serial 528375043, the screen plays it once its surface is shown; when no such device is owned,
 * the screen finishes at once. The play button's tag records the play state: 2 before and after
 * playing, and 1 while playing. The mute button flips the shared sound setting.
 */
package com.hikvision.hikconnect.pre.videotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hikvision.hikconnect.AlarmFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import unnamed.AppConfig;

/**
 * The developer's video test screen plays the one door station it names.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTestActivityTest {
    private AlarmFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AlarmFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    private VideoTestActivity open() {
        return fixture.start(VideoTestActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoTestActivity.class));
    }

    @Test
    public void theStationPlaysOnceTheSurfaceIsThere() throws Exception {
        fixture.ownDevice("528375043", "DS-KV8102-IP", 1);
        final VideoTestActivity a = open();
        // Before the surface exists the tag is 2; playing starts only after showSurface, which
        // shows as the tag turning to 1.
        assertEquals(2, a.mPlayButton.getTag());
        AlarmFixture.showSurface(a.mSurfaceView);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(1).equals(a.mPlayButton.getTag());
            }
        });
        // The global sound setting is saved here and restored at the end, because the mute click
        // changes it for the whole app.
        boolean sound = AppConfig.getInstance().soundEnabled;
        a.mMuteButton.performClick();
        assertEquals(!sound, AppConfig.getInstance().soundEnabled);
        // The button ends up checked exactly when sound was on before the click, that is, when it
        // is now muted.
        assertEquals(sound, a.mMuteButton.isChecked());
        a.mPlayButton.performClick();
        // Clicking play while playing stops it and returns the tag to 2, its value before playing.
        assertEquals(2, a.mPlayButton.getTag());
        AppConfig.getInstance().soundEnabled = sound;
    }

    @Test
    public void withoutThatStationTheScreenCloses() {
        assertTrue(open().isFinishing());
    }
}
