/*
 * Drives the device-rename screen under Robolectric against a CloudFixture that signs in and owns
 * device G12345678 before each test and is closed after it. Each test opens the screen with that
 * serial in the intent, then types or clears a name. It then checks the places the name lives: the
 * server's StandinDevice, the activity result and the DeviceManager2 cache. The success case and
 * the refusal cases both go through renameTo, so both use the same title-bar save button.
 */
package com.hikvision.hikconnect.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.DeviceManager2;

@RunWith(RobolectricTestRunner.class)
public class ModifyDeviceNameActivityTest {

    private CloudFixture cloud;
    private StandinDevice device;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
        device = cloud.ownDevice("G12345678", "DS-2CD2032", 1);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    /**
     * Opens a fresh activity on each call, so a second call in one test starts from the server's
     * current name and not from the previous screen. The save is the title bar's right-hand
     * button, reached through CloudFixture.rightButtonOf.
     */
    private ModifyDeviceNameActivity renameTo(String name) throws Exception {
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "G12345678");
        ModifyDeviceNameActivity activity = Robolectric.buildActivity(ModifyDeviceNameActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.name_text)).setText(name);
        TitleBar bar = (TitleBar) activity.findViewById(R.id.title_bar);
        CloudFixture.rightButtonOf(bar).performClick();
        return activity;
    }

    @Test
    public void renamesTheDeviceOnTheServer() throws Exception {
        final ModifyDeviceNameActivity activity = renameTo("Front door");
        // The test waits for the screen to finish before it reads the server, which could
        // otherwise still hold the old name.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("Front door", device.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Besides the server record, the device cached locally under this serial must carry the
        // new name too.
        assertEquals("Front door", DeviceManager2.getInstance().getDeviceBySerial("G12345678").getName());
    }

    @Test
    public void clearEmptiesTheNameAndHidesItself() throws Exception {
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "G12345678");
        ModifyDeviceNameActivity activity = Robolectric.buildActivity(ModifyDeviceNameActivity.class, intent).setup().get();
        View clear = activity.findViewById(R.id.name_del);
        // Checked before the tap, so the button is found by its accessibility label as well as by
        // its id.
        assertEquals("Clear", clear.getContentDescription());
        PlayTestSupport.tap(clear);
        assertEquals("", ((EditText) activity.findViewById(R.id.name_text)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void anEmptyOrOverlongNameIsRefused() throws Exception {
        String before = device.getName();
        // Whitespace only; it is expected to be refused like an empty name.
        renameTo("   ");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_device_info_warn), ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion can only pass on a toast raised by the second
        // attempt.
        ShadowToast.reset();
        // 51 characters: four blocks of "n123456789" followed by "n1234567890".
        renameTo("n123456789n123456789n123456789n123456789n1234567890");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_device_info_warn), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may change the name held by the server.
        assertEquals(before, device.getName());
    }
}
