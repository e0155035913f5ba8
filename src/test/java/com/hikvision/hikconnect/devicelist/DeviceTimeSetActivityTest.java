/*
 * Tests the device time and language setup screen through Robolectric, with a signed-in
 * CloudFixture that owns one StandinDevice per test. Each test opens DeviceTimeSetActivity by its
 * "device_id" extra and clicks its rows. The pick helper feeds each picker's result back to the
 * screen. The test then presses finish, waits for the screen to close and reads what the
 * StandinDevice stored. The cases are a full save, a device whose ability hides the zone rows, a
 * save that fails while the device is offline, and a device model for which the screen closes at
 * once.
 */
package com.hikvision.hikconnect.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.CameraListController;

@RunWith(RobolectricTestRunner.class)
public class DeviceTimeSetActivityTest {

    /**
     * Replaced in setUp before each test and closed in tearDown, so no device or sign-in carries
     * over between tests.
     */
    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
    }

    @After
    public void tearDown() throws Exception {
        // As an @After method this runs even when the test fails.
        cloud.close();
    }

    /**
     * setup() drives create, start and resume, so the returned activity has its views laid out.
     * This screen reads the serial from "device_id"; the other screens in these tests use other
     * keys.
     */
    private static DeviceTimeSetActivity open(String serial) {
        return Robolectric.buildActivity(DeviceTimeSetActivity.class, new Intent().putExtra("device_id", serial))
                .setup().get();
    }

    /** Starts the picker the screen asked for and picks the row; the screen gets its result. */
    private static void pick(Activity screen, Class<? extends Activity> picker, int row) {
        // Each call takes the next intent the screen started, in order, so pick must follow the
        // one click that opened that picker. A stray click before it would hand pick the wrong
        // intent.
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(picker.getName(), ask.getComponent().getClassName());
        // The picker is built from the same intent the screen sent, so it sees the screen's
        // extras.
        Activity chooser = Robolectric.buildActivity(picker, ask).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        // The chosen row is passed as both position and id, and the first visible child serves as
        // the view argument. That lets rows below the visible ones be picked without scrolling.
        list.performItemClick(list.getChildAt(0), row, row);
        // Robolectric does not carry results between activities built by hand, so the picker's
        // result intent is delivered to the screen here with RESULT_OK.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    @Test
    public void zoneDaylightSavingPatternAndLanguageAreSavedTogether() throws Exception {
        final StandinDevice device = cloud.ownDevice("Z12345678", "DS-2CD2032", 1);
        final DeviceTimeSetActivity activity = open("Z12345678");
        // The language row shows the device's current language before any pick.
        assertEquals("ENGLISH", ((TextView) activity.findViewById(R.id.deviceLanguage)).getText().toString());

        // Each row click is followed at once by its pick, because pick consumes the next started
        // intent. Daylight saving is toggled in between without a picker.
        activity.findViewById(R.id.timeZoneLly).performClick();
        pick(activity, ChooseTimeZoneActivity.class, 5);
        activity.findViewById(R.id.daylightSavingBtn).performClick();
        activity.findViewById(R.id.deviceTimePatternLly).performClick();
        pick(activity, ChooseTimeActivity.class, 2);
        activity.findViewById(R.id.deviceLanguageLly).performClick();
        pick(activity, ChooseLanguageActivity.class, 1);
        assertEquals("SPANISH", ((TextView) activity.findViewById(R.id.deviceLanguage)).getText().toString());

        activity.findViewById(R.id.finishBtn).performClick();
        // Finishing happens only after the asynchronous save returns, so the test waits on it
        // rather than checking right away.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The expected zone value comes from the same TimeZoneManager list the picker shows, at
        // the picked row 5.
        TimeZoneData zone = unnamed.TimeZoneManager.getInstance().getTimeZone(5);
        assertEquals(zone.getTzValue(), device.getTimeZone("timeZone"));
        // Picking row 5 is expected to store timeZoneNo "5". Likewise, one daylight-saving click
        // stores "1" and pattern row 2 stores timeFormat "2".
        assertEquals("5", device.getTimeZone("timeZoneNo"));
        assertEquals("1", device.getTimeZone("daylightSaving"));
        assertEquals("2", device.getTimeZone("timeFormat"));
        assertEquals("SPANISH", device.getLanguage());
        // After a successful save the screen moves on to MainTabActivity.
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLanguageOnlyDeviceSavesTheLanguageWithoutATimeZoneAndLeaves() throws Exception {
        StandinDevice device = cloud.ownDevice("Z12345671", "DS-2CD2032", 1);
        // The ability is changed first and the camera list refreshed before the screen opens, so
        // the screen reads the changed ability when it builds its rows.
        device.setAbility("support_timezone", "0");
        CameraListController.getInstance().refreshCameraList();
        final DeviceTimeSetActivity activity = open("Z12345671");
        assertEquals(View.GONE, activity.findViewById(R.id.deviceZoneLly).getVisibility());

        activity.findViewById(R.id.deviceLanguageLly).performClick();
        pick(activity, ChooseLanguageActivity.class, 2);
        assertEquals("FRENCH", ((TextView) activity.findViewById(R.id.deviceLanguage)).getText().toString());

        activity.findViewById(R.id.finishBtn).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("FRENCH", device.getLanguage());
        // With the zone rows hidden, only the language reaches the device and no time zone is
        // stored.
        assertNull(device.getTimeZone("timeZone"));
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSaveKeepsTheScreenOpen() throws Exception {
        StandinDevice device = cloud.ownDevice("Z12345679", "DS-2CD2032", 1);
        final DeviceTimeSetActivity activity = open("Z12345679");
        // The device goes offline only after the screen has opened, so loading works and only the
        // save fails.
        device.setOnline(false);
        activity.findViewById(R.id.finishBtn).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait is for exactly two toasts; the last one is checked below.
                return ShadowToast.shownToastCount() == 2;
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(device.getTimeZone("timeZone"));
        // startsWith allows more text after the language failure message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.config_language_failed)));
    }

    @Test
    public void aDeviceWithoutTimeOrLanguageSettingsLeavesForTheMainTab() throws Exception {
        // For this model the screen finishes during setup, without any clicks, and starts
        // MainTabActivity.
        cloud.ownDevice("Z12345670", "DS-19A08-BN", 1);
        DeviceTimeSetActivity activity = open("Z12345670");
        assertTrue(activity.isFinishing());
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
