/*
 * Exercises the single-device firmware upgrade screen against a CloudFixture server. setUp only
 * adds device U12345678 to the server. addAndLoad then binds the device to the signed-in account
 * with its code and reloads the camera list, and tests call it before opening the settings or
 * upgrade screen. One test offers newer firmware, follows the settings version row into the
 * upgrade screen, starts the upgrade and polls the status text until it reads as newest. The other
 * offers nothing and expects the version row to start nothing and the upgrade button to stay
 * disabled.
 */
package com.hikvision.hikconnect.deviceupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.DeviceSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.CameraListController;
import unnamed.CloudApi;

@RunWith(RobolectricTestRunner.class)
public class UpgradeOneDeviceActivityTest {

    private static final String SERIAL = "U12345678";
    private static final String NEW_FIRMWARE = "V5.5.0 build 180101";

    private CloudFixture cloud;
    private StandinDevice device;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
        // Registered on the server but not yet owned by the account; addAndLoad does the binding.
        device = cloud.server.addDevice(SERIAL, "ABCDEF", "DS-2CD2032", 1);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    private void addAndLoad() throws Exception {
        // Binds the device with its code "ABCDEF" and two empty lists. It then refreshes the
        // camera list so the app's device list holds the device.
        CloudApi.getInstance().addDevice(SERIAL, "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        CameraListController.getInstance().refreshCameraList();
    }

    private static UpgradeOneDeviceActivity open() {
        // Builds the intent with the "deviceID" and "deviceInfo" extras, unlike the settings
        // screen, which is opened with EXTRA_DEVICE_ID. Used when the settings screen starts no
        // activity to follow.
        Intent intent = new Intent().putExtra("deviceID", SERIAL).putExtra("deviceInfo", true);
        return Robolectric.buildActivity(UpgradeOneDeviceActivity.class, intent).setup().get();
    }

    private static String status(UpgradeOneDeviceActivity activity) {
        return ((TextView) activity.findViewById(R.id.upgrade_status_tv)).getText().toString();
    }

    /** Runs the screen's 3 s status polls until the condition holds, for at most 10 s. */
    private static void pollUntil(Callable<Boolean> condition) throws Exception {
        // 10,000,000,000 ns is 10 s of real time. The deadline is wall-clock time, separate from
        // the looper's virtual clock.
        long end = System.nanoTime() + 10000000000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // Each round advances the main looper by 500 ms, so a 3 s poll comes due about every
            // sixth round. The short real sleep gives background work time to answer in between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    @Test
    public void theOfferedFirmwareIsInstalledFromTheSettingsVersionRow() throws Exception {
        device.offerFirmware(NEW_FIRMWARE);
        addAndLoad();
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", SERIAL)).setup().get();
        settings.findViewById(R.id.version_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpgradeOneDeviceActivity.class.getName(), next.getComponent().getClassName());

        final UpgradeOneDeviceActivity activity = Robolectric.buildActivity(UpgradeOneDeviceActivity.class, next)
                .setup().get();
        // Waits for the upgrade button to become enabled before the status text is read.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.upgrade_now_btn).isEnabled();
            }
        });
        assertEquals(activity.getString(R.string.update_new_version), status(activity));

        activity.findViewById(R.id.upgrade_now_btn).performClick();
        // Uses pollUntil and not waitUntil, because the status changes only when the screen's
        // timed polls run, and those need looper time to be advanced.
        pollUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.version_newest).equals(status(activity));
            }
        });
        // The server device now reports the offered version, and the button is disabled again.
        assertEquals(NEW_FIRMWARE, device.getVersion());
        assertFalse(activity.findViewById(R.id.upgrade_now_btn).isEnabled());
    }

    @Test
    public void withoutNewerFirmwareNothingCanBeStarted() throws Exception {
        addAndLoad();
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", SERIAL)).setup().get();
        settings.findViewById(R.id.version_layout).performClick();
        // With no newer firmware the version row starts no activity, so the upgrade screen is
        // opened directly with open().
        assertNull(shadowOf(settings).getNextStartedActivity());

        final UpgradeOneDeviceActivity activity = open();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.version_newest).equals(status(activity));
            }
        });
        assertFalse(activity.findViewById(R.id.upgrade_now_btn).isEnabled());
    }
}
