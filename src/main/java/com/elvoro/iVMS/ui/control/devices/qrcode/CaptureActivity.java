/*
 * Shows the camera preview and looks for a QR code one frame at a time. A one-shot preview
 * callback passes a frame to onPreviewFrame, a single worker thread decodes it with zxing, and the
 * UI thread then either acts on the text or re-arms the callback, so only one frame is decoded at
 * a time. The camera is held only while the surface exists and the activity is resumed; the
 * finished flag stops all work once a code is found or the activity is destroyed.
 */
package com.elvoro.iVMS.ui.control.devices.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.ezviz.EZVIZDeviceInfoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.EzvizDeviceManager;

/**
 * 扫描二维码：相机预览，逐帧用 zxing 识别
 * <p>
 * Extra "scan_device_qrcode_type": "EZVIZ" for a cloud device label (its first line is the serial;
 * a device of the account opens its info screen), anything else for a local device list (shown in
 * ScanResultActivity).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";

    /**
     * Null or any value other than "EZVIZ" takes the local device path in onScanned.
     */
    private String scanType;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Read on the worker thread and in posted runnables, hence volatile; once true it is never
     * reset.
     */
    private volatile boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        scanType = getIntent().getStringExtra("scan_device_qrcode_type");
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview_view);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera after onPause closed it while the surface stayed alive; on first
        // launch surfaceCreated opens it instead.
        if (surfaceHolder != null) {
            openCamera(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        finished = true;
        // Interrupts a running decode; any result still posted is dropped because finished is
        // already true.
        decoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so onResume won't open the camera onto a destroyed surface.
        surfaceHolder = null;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // surfaceCreated and onResume can both reach here; a camera already held is kept.
        if (camera != null) {
            return;
        }
        try {
            // Returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // Rotates only the on-screen preview; frame bytes reach onPreviewFrame in sensor
            // order.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            CustomLog.logError(TAG, "camera: " + e.getMessage());
            closeCamera();
            CustomToast.makeText(this, R.string.kOpenCameraFailed, Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // openCamera and the re-arm step both test this null, so a late decode result never
            // touches a released camera.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (data == null || cam == null || finished) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) {
                            return;
                        }
                        if (text != null) {
                            onScanned(text);
                        } else if (camera != null) {
                            // No code found: request the next frame, but only while a camera is
                            // open.
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * The text of a QR code in an NV21 frame, or null.
     */
    private static String decode(byte[] data, int width, int height) {
        try {
            // Uses the whole frame; this source reads the first width*height bytes, the NV21
            // luminance plane, unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // zxing signals no code, or a damaged one, by throwing.
            return null;
        }
    }

    private void onScanned(String text) {
        finished = true;
        closeCamera();
        if ("EZVIZ".equals(scanType)) {
            // Example: "AB12\r\nxyz" splits into ["AB12", "xyz"] and gives "AB12".
            String serial = text.trim().split("[\\r\\n]+")[0].trim();
            EZVIZDevice device = TextUtils.isEmpty(serial) ? null : EzvizDeviceManager.getInstance().getDevice(serial);
            if (device == null) {
                CustomToast.makeText(this, R.string.kDeviceNotExist, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, EZVIZDeviceInfoActivity.class);
                intent.putExtra("device_item_device_id", device.getDeviceId());
                intent.putExtra("device_item_name", device.getName());
                intent.putExtra("device_item_channal_count", device.getChannelCount());
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("scan_result", text);
            // the added devices' result goes to the screen that opened the scanner
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        }
        // Runs on every path, the not-found toast included.
        finish();
    }
}
