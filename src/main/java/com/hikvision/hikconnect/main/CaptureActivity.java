/*
 * Adds a device from a scanned QR label or from a typed serial and code. The camera opens once the
 * surface exists and the screen is resumed, and it asks for one preview frame at a time. Each
 * frame is decoded on one background thread; when nothing is found, the next frame is requested on
 * the UI thread. A decoded label or the manual button leads to onScanned, which checks the serial
 * and then opens the alarm-panel search result, stops on a known device, or runs AddDeviceTask.
 * The volatile finished flag halts scanning and is cleared again after an add failure the user can
 * retry.
 */
package com.hikvision.hikconnect.main;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicelist.ChooseDeviceModeActivity;
import com.hikvision.hikconnect.pre.alarmhost.activity.SearchDefendIdActivity;
import com.hikvision.hikconnect.pre.alarmhost.activity.SearchDefendResultActivity;
import com.hikvision.hikconnect.pyronix.AddPyroOneActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;

/**
 * Scans the QR label of a device, or types its serial and code, to add it. A device the server
 * can reach is added at once and the screen returns result 1 with "follow_success"; one that is
 * not on the network yet goes to network setup. Started with EXTRA_DEFEND_SUBSYSID, it scans a
 * detector of an alarm panel's subsystem instead.
 */
public class CaptureActivity extends RootActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";

    /**
     * A single thread, so decoding stays off the UI thread and never runs twice in parallel; it is
     * shut down in onDestroy.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Read on the decoder thread and the UI thread, hence volatile. It becomes true once a serial
     * is accepted or onDestroy runs, and false again after a retryable add failure.
     */
    private volatile boolean finished = false;
    private boolean defendMode;
    private int subsysId;
    private EditText serialText;
    private EditText codeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        // Alarm-panel mode depends on whether the extra is present, not on its value, so a
        // subsystem id of 0 still selects it.
        defendMode = getIntent().hasExtra("com.videogo.EXTRA_DEFEND_SUBSYSID");
        subsysId = getIntent().getIntExtra("com.videogo.EXTRA_DEFEND_SUBSYSID", 0);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.scan_title_txt);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview_view);
        preview.getHolder().addCallback(this);

        serialText = (EditText) findViewById(R.id.capture_serial_et);
        codeText = (EditText) findViewById(R.id.capture_code_et);
        serialText.setHint(R.string.serial_input_text);
        codeText.setHint(R.string.verify_code_txt);
        // In alarm-panel mode only a serial is used, so the code field and the other-device button
        // are hidden.
        codeText.setVisibility(defendMode ? View.GONE : View.VISIBLE);
        Button manualButton = (Button) findViewById(R.id.capture_manual_btn);
        manualButton.setText(R.string.scan_device_search);
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In alarm-panel mode an empty serial opens the search screen instead of showing
                // an error.
                if (defendMode && TextUtils.isEmpty(serialText.getText())) {
                    Intent intent = new Intent(CaptureActivity.this, SearchDefendIdActivity.class);
                    intent.putExtra("com.videogo.EXTRA_DEFEND_SUBSYSID", subsysId);
                    startActivity(intent);
                    finish();
                    return;
                }
                onScanned(serialText.getText().toString().trim(), codeText.getText().toString().trim());
            }
        });
        View pyroButton = findViewById(R.id.capture_pyro_btn);
        pyroButton.setVisibility(defendMode ? View.GONE : View.VISIBLE);
        pyroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CaptureActivity.this, AddPyroOneActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // surfaceHolder is non-null only between surfaceCreated and surfaceDestroyed. If the
        // surface is not ready yet, surfaceCreated opens the camera later.
        if (surfaceHolder != null && !finished) {
            openCamera(surfaceHolder);
        }
    }

    @Override
    public void onPause() {
        // Releasing on pause frees the camera. onResume, or surfaceCreated, opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        finished = true;
        // shutdownNow interrupts a decode in progress. Any UI runnable it still posts checks
        // finished and does nothing.
        decoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (!finished) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // onResume and surfaceCreated can both call this, so a call while a camera is open does
        // nothing.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // The rotation turns only the on-screen preview for portrait use. The frame bytes
            // given to onPreviewFrame stay in the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback delivers a single frame, and each empty decode asks for the next
            // one, so at most one frame is decoded at a time.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // No camera: the serial can still be typed in.
            LogUtil.errorLog(TAG, "camera: " + e.getMessage());
            closeCamera();
        }
    }

    private void closeCamera() {
        // Order matters: the callback is removed, the preview stopped and the camera released. The
        // field is then cleared so openCamera can open the camera again.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (data == null || cam == null || finished) {
            return;
        }
        // The width and height come from the current preview size, because the byte array alone
        // does not carry them.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                // The decode runs on the decoder thread. Only its result goes to the UI thread,
                // where the camera field and the views are touched.
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While decoding, a serial may have been accepted or the screen destroyed;
                        // the late result is then dropped.
                        if (finished) {
                            return;
                        }
                        if (text != null) {
                            onScannedText(text);
                        } else if (camera != null) {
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
            // The whole frame is the scan area, without rotation. NV21 begins with a width×height
            // luminance plane, and that plane is all this source reads.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A device label lists its lines one under another: the 9-character serial and, after it, the
     * 6-letter verification code. Other lines (a web address, the model) are skipped.
     */
    private void onScannedText(String text) {
        String serial = null;
        String code = null;
        // Runs of \r and \n count as one break, so blank lines disappear. For example, the lines
        // "MODEL-7", "A1B2C3D4E" and "QWERTY" give serial A1B2C3D4E and code QWERTY. A
        // six-capital-letter line before the serial is ignored, because a code is taken only after
        // a serial is found.
        for (String line : text.trim().split("[\\r\\n]+")) {
            String value = line.trim();
            if (serial == null && value.matches("[A-Za-z0-9]{9}")) {
                serial = value;
            } else if (serial != null && code == null && value.matches("[A-Z]{6}")) {
                code = value;
            }
        }
        // Text with no 9-character alphanumeric line is not a device label, so scanning continues
        // with the next frame. A missing code is allowed and stays null.
        if (serial == null) {
            showToastRes(R.string.scan_probe_qrcode_error);
            if (camera != null) {
                camera.setOneShotPreviewCallback(this);
            }
            return;
        }
        onScanned(serial, code);
    }

    private void onScanned(String serial, String code) {
        if (TextUtils.isEmpty(serial)) {
            showToastRes(R.string.serial_number_is_null);
            return;
        }
        // A typed serial must meet the same 9-character alphanumeric rule as a scanned one, and a
        // scanned serial always passes.
        if (!serial.matches("[A-Za-z0-9]{9}")) {
            showToastRes(R.string.serial_number_is_illegal);
            return;
        }
        // Set before anything else so that decodes still in flight are dropped and the camera
        // stays closed during the add.
        finished = true;
        closeCamera();
        if (defendMode) {
            Intent intent = new Intent(this, SearchDefendResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("com.videogo.EXTRA_DEFEND_SUBSYSID", subsysId);
            bundle.putString("com.videogo.EXTRA_DEFEND_SERIAL", serial);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return;
        }
        // A serial already in the local device list is not added again; a notice is shown and the
        // screen closes.
        if (DeviceManager2.getInstance().getDeviceBySerial(serial) != null) {
            showToastRes(R.string.auto_wifi_device_added_already);
            finish();
            return;
        }
        // code may be null (a label without a code line) or empty (nothing typed), and it is
        // passed on as it is.
        new AddDeviceTask(serial, code).execute();
    }

    private final class AddDeviceTask extends AsyncTask<Void, Void, Integer> {
        private final String serial;
        private final String code;

        AddDeviceTask(String serial, String code) {
            this.serial = serial;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            List<CameraInfoEx> cameras = new ArrayList<CameraInfoEx>();
            List<DeviceInfoEx> devices = new ArrayList<DeviceInfoEx>();
            try {
                // addDevice fills both lists. They are stored locally only when it returns without
                // an exception.
                CloudApi.getInstance().addDevice(serial, code, 0, null, cameras, devices);
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
            CameraManager.getInstance().addCameras(cameras);
            for (DeviceInfoEx device : devices) {
                DeviceManager2.getInstance().addDeviceInfo(device, false);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (errorCode) {
                case 0:
                    Intent data = new Intent();
                    data.putExtra("follow_success", true);
                    // Result code 1 with follow_success set to true tells the caller that the
                    // device was added.
                    setResult(1, data);
                    finish();
                    break;
                case 99991:
                    showToastRes(R.string.scan_network_unavailible);
                    // This failure can be retried: clearing finished lets the check after the
                    // switch reopen the camera so the user can scan or type again.
                    finished = false;
                    break;
                case 99997:
                    // Session and terminal errors are handed to ActivityUtils. finished stays
                    // true, so the camera is not reopened.
                    ActivityUtils.handleSessionError(CaptureActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(CaptureActivity.this, null);
                    break;
                case 105002:
                    showToastRes(R.string.kVerifyCodeError);
                    finished = false;
                    break;
                case 105001:
                    showToastRes(R.string.kDeviceAddedByOtherAccount);
                    finished = false;
                    break;
                case 102000:
                    showToastRes(R.string.kDeviceNotExist);
                    finished = false;
                    break;
                default:
                    // The device is not reachable yet: its network is set up first.
                    LogUtil.infoLog(TAG, "add " + serial + " failed:" + errorCode + ", network setup");
                    Intent intent = new Intent(CaptureActivity.this, ChooseDeviceModeActivity.class);
                    // The serial and code go to network setup under the keys "SerialNo" and
                    // "very_code", and the code may be null.
                    intent.putExtra("SerialNo", serial);
                    intent.putExtra("very_code", code);
                    startActivity(intent);
                    finish();
                    break;
            }
            // The camera reopens only when a retryable error cleared finished and the surface
            // still exists.
            if (!finished && surfaceHolder != null) {
                openCamera(surfaceHolder);
            }
        }
    }
}
