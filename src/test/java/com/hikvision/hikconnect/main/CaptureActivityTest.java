/*
 * Tests of the screen that adds a device to the signed-in account, run against the fake cloud
 * server that CloudFixture signs in to before each test and closes after. A device is entered in
 * one of two ways. The first is typing its serial and verify code and pressing the manual add
 * button, as typeAndAdd does. The second is a QR label seen by the camera preview, which showLabel
 * paints into a raw NV21 frame and hands to the screen's camera through its preview callback. A
 * successful add finishes the screen with a result, an offline device is sent on to network setup,
 * and the refusal cases show a toast and leave the screen open. Outcomes that need the server are
 * polled with CloudFixture.waitUntil.
 */
package com.hikvision.hikconnect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicelist.ChooseDeviceModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import unnamed.DeviceManager2;
import unnamed.LoginManager;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    /**
     * Returns right after the click without waiting, so callers wait for the outcome they expect.
     */
    private CaptureActivity typeAndAdd(String serial, String code) {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.capture_serial_et)).setText(serial);
        ((EditText) activity.findViewById(R.id.capture_code_et)).setText(code);
        activity.findViewById(R.id.capture_manual_btn).performClick();
        return activity;
    }

    @Test
    public void addsTheTypedDeviceToTheAccount() throws Exception {
        cloud.server.addDevice("D12345678", "QWERTY", "DS-2CD2032", 1);
        final CaptureActivity activity = typeAndAdd("D12345678", "QWERTY");
        // Finishing marks the end of the add, so the server and the local list are checked only
        // after it.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(CloudFixture.USER, cloud.server.getDevice("D12345678").getOwner());
        // Result code 1 and the follow_success extra are what the screen hands back to its caller
        // on a successful add.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("follow_success", false));
        // The device also appears in the app's local device list, not only on the server.
        assertNotNull(DeviceManager2.getInstance().getDeviceBySerial("D12345678"));
    }

    @Test
    public void aDeviceOffLineGoesToNetworkSetup() throws Exception {
        // The same setup as the previous test, except that the device is offline.
        cloud.server.addDevice("D12345679", "QWERTY", "DS-2CD2032", 1).setOnline(false);
        final CaptureActivity activity = typeAndAdd("D12345679", "QWERTY");
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseDeviceModeActivity.class.getName(), next.getComponent().getClassName());
        // The serial and code travel on under the extra keys SerialNo and very_code.
        assertEquals("D12345679", next.getStringExtra("SerialNo"));
        assertEquals("QWERTY", next.getStringExtra("very_code"));
        // Going on to network setup does not claim the device.
        assertEquals(null, cloud.server.getDevice("D12345679").getOwner());
    }

    @Test
    public void aWrongCodeADeviceOfAnotherAccountAndAnUnknownSerialEachTellTheirOwn() throws Exception {
        cloud.friendOwns("friend1", "D12345670");
        // Each case below runs under the test user's own session.
        LoginManager.getInstance().login(CloudFixture.USER, CloudFixture.PASSWORD);
        cloud.server.addDevice("D12345671", "QWERTY", "DS-2CD2032", 1);
        // Each row holds a serial, the typed code and the name of the string resource the toast
        // must show: a wrong code for a known device, a device of another account, and an unknown
        // serial.
        String[][] cases = {{"D12345671", "ZZZZZZ", "kVerifyCodeError"}, {"D12345670", "ABCDEF", "kDeviceAddedByOtherAccount"},
                {"D99999999", "QWERTY", "kDeviceNotExist"}};
        // The expected text is looked up by resource name through getIdentifier, so the case table
        // can hold names rather than R ids.
        Application app = RuntimeEnvironment.getApplication();
        for (String[] c : cases) {
            // Clearing toasts first lets the wait below see only this case's toast.
            ShadowToast.reset();
            CaptureActivity activity = typeAndAdd(c[0], c[1]);
            CloudFixture.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            assertEquals(app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // The wrong-code attempt left the device unclaimed.
        assertNull(cloud.server.getDevice("D12345671").getOwner());
    }

    @Test
    public void serialRules() throws Exception {
        // These checks are asserted right after the click with no wait, so each toast must already
        // be shown when the click returns.
        typeAndAdd("", "QWERTY");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.serial_number_is_null), ShadowToast.getTextOfLatestToast());
        // A five-character serial is refused as illegal.
        typeAndAdd("D1234", "QWERTY");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.serial_number_is_illegal), ShadowToast.getTextOfLatestToast());
        // The device is owned before the add, so the screen reports it as already added and
        // finishes.
        cloud.ownDevice("E12345678", "DS-2CD2032", 1);
        CaptureActivity again = typeAndAdd("E12345678", "ABCDEF");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auto_wifi_device_added_already), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    /** The camera the screen has open, or null. */
    private static Camera cameraOf(CaptureActivity activity) throws Exception {
        // Reads the private camera field by reflection.
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(activity);
    }

    /** The camera shows a device label: a QR code of its text at the top left of an NV21 frame. */
    private static void showLabel(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR is square and sized to the shorter preview side, so a 640 by 480 preview gives a
        // 480 by 480 code.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is a full-size luminance plane followed by half as many bytes of
        // interleaved chroma, so 640 by 480 gives 307200 plus 153600, or 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 255 makes the whole luminance plane white, the label's background.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // Dark modules go into the luminance plane at row y times the preview width
                    // plus x, which puts the code in the top-left corner.
                    frame[y * size.width + x] = 0;
                }
            }
        }
        // Delivers the frame as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aSecondLabelIsScannedAfterARefusedOne() throws Exception {
        cloud.server.addDevice("D12345672", "QWERTY", "DS-2CD2032", 1);
        final CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The preview surface is shown before the camera is read.
        AlarmFixture.showSurface((SurfaceView) activity.findViewById(R.id.capture_preview_view));
        // The label text is the serial and the code on two lines, and this serial is unknown to
        // the server.
        showLabel(cameraOf(activity), "D99999999\nQWERTY");
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Also waits until the screen holds a camera again, because the second label is
                // fed through it.
                return ShadowToast.getTextOfLatestToast() != null && cameraOf(activity) != null;
            }
        });
        assertEquals(activity.getString(R.string.kDeviceNotExist), ShadowToast.getTextOfLatestToast());
        // The second label names a device the server has, so this scan should add it.
        showLabel(cameraOf(activity), "D12345672\nQWERTY");
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(CloudFixture.USER, cloud.server.getDevice("D12345672").getOwner());
    }
}
