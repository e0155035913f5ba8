/*
 * Tests the language, time pattern and daylight-saving rows of the device settings screen. setUp
 * builds the screen for a fresh device. pick takes the next started intent, clicks a row in that
 * picker and hands the result back to the settings screen. Each test waits until the screen's text
 * or the cached DeviceInfoEx changes, because saves are asynchronous. It then checks what the
 * StandinDevice stored.
 */
package com.hikvision.hikconnect.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicelist.ChooseLanguageActivity;
import com.hikvision.hikconnect.devicelist.ChooseTimeActivity;
import com.videogo.device.DeviceInfoEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.DeviceManager2;

/** The language, time pattern and daylight-saving rows of the device settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTimeAndLanguageTest {

    private CloudFixture cloud;
    private StandinDevice device;
    /**
     * Built in setUp after the device exists, so the screen loads that device's settings.
     */
    private DeviceSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
        device = cloud.ownDevice("W12345678", "DS-2CD2032", 1);
        settings = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "W12345678")).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    /**
     * Reads a TextView's text as a String; used both in waits and in direct checks.
     */
    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Must follow the row click that started the picker, because it consumes the next started
     * intent. The chosen row is passed as both position and id.
     */
    private void pick(Class<? extends Activity> picker, int row) {
        Intent ask = shadowOf(settings).getNextStartedActivity();
        assertEquals(picker.getName(), ask.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(picker, ask).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), row, row);
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    @Test
    public void aLanguageOfTheDevicesListIsSentToIt() throws Exception {
        assertEquals(View.VISIBLE, settings.findViewById(R.id.deviceLanguageLly).getVisibility());
        assertEquals("ENGLISH", text(R.id.deviceLanguage));
        settings.findViewById(R.id.deviceLanguageLly).performClick();
        // Picking row 2 is expected to show "FRENCH" once the device accepts it.
        pick(ChooseLanguageActivity.class, 2);
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "FRENCH".equals(text(R.id.deviceLanguage));
            }
        });
        assertEquals("FRENCH", device.getLanguage());
    }

    @Test
    public void aTimePatternIsSentWithTheDevicesZone() throws Exception {
        assertEquals(View.VISIBLE, settings.findViewById(R.id.timeZoneMainLly).getVisibility());
        settings.findViewById(R.id.deviceTimePatternLly).performClick();
        // Picking row 1 shows "MM-DD-YYYY" and stores timeFormat "1".
        pick(ChooseTimeActivity.class, 1);
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "MM-DD-YYYY".equals(text(R.id.deviceTimePattern));
            }
        });
        assertEquals("1", device.getTimeZone("timeFormat"));
        // The time pattern is sent together with the zone the screen shows, so the device's zone
        // matches the zone row's text.
        assertEquals(text(R.id.timeZone), device.getTimeZone("timeZone"));
    }

    @Test
    public void daylightSavingIsSwitchedOnAndOff() throws Exception {
        // The cached device info is checked, because its dstEnabled changes only after the device
        // call returns.
        final DeviceInfoEx deviceInfo = DeviceManager2.getInstance().getDeviceBySerial("W12345678");
        // The first click turns daylight saving on and the second turns it off. Each is checked on
        // both the cached info and the device.
        settings.findViewById(R.id.daylightSavingBtn).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return deviceInfo.dstEnabled == 1;
            }
        });
        assertEquals("1", device.getTimeZone("daylightSaving"));
        settings.findViewById(R.id.daylightSavingBtn).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return deviceInfo.dstEnabled == 0;
            }
        });
        assertEquals("0", device.getTimeZone("daylightSaving"));
    }
}
