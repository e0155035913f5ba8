/*
 * Checks the warning-tone screen, opened by its "serialno" extra. Tapping the silent row must send
 * an alarm sound type to the device and leave that row as the checked one. The test first waits
 * until the StandinDevice reports type 2, because the update is asynchronous. It then reads the
 * check marks.
 */
package com.hikvision.hikconnect.devicemgt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckedTextView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceDefenceWarningToneActivityTest {

    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    @Test
    public void theChosenAlarmSoundIsSetOnTheDevice() throws Exception {
        final StandinDevice device = cloud.ownDevice("H12345678", "DS-2CD2032", 1);
        Intent intent = new Intent().putExtra("serialno", "H12345678");
        DeviceDefenceWarningToneActivity activity = Robolectric.buildActivity(DeviceDefenceWarningToneActivity.class, intent).setup().get();
        CheckedTextView silent = (CheckedTextView) activity.findViewById(R.id.silent_warningtone_ctv);
        silent.performClick();
        // The checks below are read only after the device has stored the new type, so they reflect
        // the state after the server reply.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return device.getAlarmSoundType() == 2;
            }
        });
        assertEquals(true, silent.isChecked());
        // The short-tone row is expected to lose its check when silent is chosen.
        assertEquals(false, ((CheckedTextView) activity.findViewById(R.id.short_warningtone_ctv)).isChecked());
    }
}
