/*
 * Drives the QR scanner end to end under Robolectric: each test starts the scanner activity, fakes
 * its preview surface, and feeds the camera one synthetic NV21 frame that holds a QR code built
 * with ZXing. A scanned device list goes from the scanner to the result screen and back to the
 * local device list. A cloud device label and a damaged list are checked for the toasts they
 * raise. The shared fixture is reset before and after each test, so singletons such as the device
 * manager start empty.
 */
package com.elvoro.iVMS.ui.control.devices.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.control.devices.LocalDevicesTest;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import unnamed.LocalDeviceManager3;

/**
 * Scanning a shared device list with the camera and adding what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void setUp() {
        IvmsFixture.reset();
        // Registers one back-facing camera at index 0, so camera queries made by the scanner find
        // a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        IvmsFixture.reset();
    }

    /** Opens the scanner, lets its preview start and shows the camera a QR code of text. */
    private static CaptureActivity scan(Intent intent, String text) throws Exception {
        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates the surface by itself, so each callback the activity
        // registered is told it exists; the private camera field is read only after this.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        // The frame is built at the preview size the camera reports, so the byte count matches
        // what the preview callback expects for those dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21(text, size.width, size.height));
        // The scanner finishes once it has handled a frame, so waiting for that means its
        // follow-up intent or toast is already there.
        IvmsFixture.waitFor(capture::isFinishing);
        return capture;
    }

    /** A camera frame (NV21) of a QR code on white. */
    private static byte[] nv21(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the size,
        // so a 640x480 frame is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the chroma bytes give a grey-free image; the loop below then
        // overwrites only the luma plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become luma 0 and the rest 255, giving black on white; matrix.get
                // takes (x, y), the reverse of the row-major index.
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void devicesOfAScannedListAreLoggedInAndShowInTheList() throws Exception {
        IvmsFixture.addRecorder("10.0.0.95", "SN95", "Abc12345", 4, 0);
        IvmsFixture.addRecorder("10.0.0.96", "SN96", "Abc12345", 2, 0);
        RootActivity root = LocalDevicesTest.openList();
        LocalDevicesTest.chooseAddMethod(root, 1);
        // The add method chosen opens the scanner for a result, and that request intent is reused
        // to deliver the result further down.
        ShadowActivity.IntentForResult sweep = shadowOf(root).getNextStartedActivityForResult();
        // A header followed by two entries separated by semicolons, each entry's fields separated
        // by commas.
        String shared = "DEVLIST1;Shop,1,10.0.0.95,8000,,admin,Abc12345;Office,1,10.0.0.96,8000,,admin,Abc12345";
        CaptureActivity capture = scan(sweep.intent, shared);
        Intent found = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), found.getComponent().getClassName());
        assertEquals(shared, found.getStringExtra("scan_result"));

        final ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, found).setup().get();
        ListView list = (ListView) result.findViewById(R.id.scan_result_listview);
        assertEquals(2, list.getAdapter().getCount());
        result.findViewById(R.id.scan_result_add_btn).performClick();
        IvmsFixture.waitFor(result::isFinishing);

        // the scanner hands the result on to the list, as Android does for FLAG_ACTIVITY_FORWARD_RESULT
        assertTrue((found.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // Robolectric does not route a forwarded result by itself, so the result screen's code is
        // handed to the list under the original request.
        shadowOf(root).receiveResult(sweep.intent, shadowOf(result).getResultCode(), null);
        assertEquals(2, ((ListView) root.findViewById(R.id.local_device_listview)).getAdapter().getCount());
        // Index 0 holds the first entry of the scanned text, whose recorder was given serial SN95
        // above.
        LocalDevice shop = LocalDeviceManager3.getInstance().getDevices().get(0);
        assertEquals("SN95", shop.getSerialNumber());
        assertTrue(shop.isEnabled());
        // the four cameras and the recorder's zero channel
        assertEquals(5, shop.getEnabledChannels().size());
    }

    @Test
    public void anUnknownCloudDeviceLabelIsRefused() throws Exception {
        // With the type extra the scanner treats the text as a cloud device label rather than a
        // list; no cloud is started in this class.
        scan(new Intent().putExtra("scan_device_qrcode_type", "EZVIZ"), "C99999999\nABCDEF\nCS-C6");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kDeviceNotExist),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDamagedListAddsNothing() {
        // The first entry has a non-number where the good list has 1, and the second has only two
        // fields; the expected count of zero shows one bad entry rejects the whole list.
        Intent intent = new Intent().putExtra("scan_result", "DEVLIST1;Shop,x,10.0.0.97,8000,,admin,pw;Short,1");
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        assertEquals(result.getString(R.string.kQRCodeInvalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) result.findViewById(R.id.scan_result_listview)).getAdapter().getCount());
    }
}
