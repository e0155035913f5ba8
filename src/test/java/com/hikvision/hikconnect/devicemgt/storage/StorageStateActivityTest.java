/*
 * Tests that the storage screen formats a device's storage only after the user confirms. The
 * device is owned through CloudFixture, and the server's StandinDevice counts format requests.
 * This lets the test show that tapping the button alone sends nothing and that confirming the
 * dialog leads to exactly one request.
 */
package com.hikvision.hikconnect.devicemgt.storage;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;

@RunWith(RobolectricTestRunner.class)
public class StorageStateActivityTest {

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
    public void formatsTheDevicesStorageAfterConfirmation() throws Exception {
        final StandinDevice device = cloud.ownDevice("K12345678", "DS-2CD2032", 1);
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "K12345678");
        StorageStateActivity activity = Robolectric.buildActivity(StorageStateActivity.class, intent).setup().get();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        activity.findViewById(R.id.storage_format_btn).performClick();
        // The button only opens a dialog; no format request has reached the server yet.
        assertEquals(0, device.getFormatCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request arrives asynchronously after confirmation, so the count is polled until it
        // reaches 1.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return device.getFormatCount() == 1;
            }
        });
    }
}
