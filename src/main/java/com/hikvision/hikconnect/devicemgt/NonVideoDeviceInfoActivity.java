/*
 * Shows the DeviceInfoEx looked up from the EXTRA_DEVICE_ID serial and offers two actions through
 * the single onClick. One opens ModifyDeviceNameActivity for the same serial; the other deletes
 * the device after a confirmation dialog. The fixed fields are filled once in onCreate, while the
 * name is set in onResume so it is read again whenever the screen returns to the front. DeleteTask
 * checks the network first, calls CameraGroupManager.deleteDevice off the main thread and, on
 * success, starts the main activity and closes this screen.
 */
package com.hikvision.hikconnect.devicemgt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

import unnamed.CameraGroupManager;
import unnamed.DeviceManager2;

/**
 * Details of a device without video (EXTRA_DEVICE_ID): name, serial, model, version and whether it
 * is online, with renaming and deleting it.
 */
public class NonVideoDeviceInfoActivity extends RootActivity implements View.OnClickListener {
    /**
     * Null only when the lookup failed, and in that case onCreate has already called finish.
     */
    private DeviceInfoEx deviceInfo;
    /**
     * Kept as a field, unlike the other text views, because onResume writes to it again.
     */
    private TextView nameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.non_video_device_info_page);
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        if (deviceInfo == null) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.kOnlineDeviceDetail);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameText = (TextView) findViewById(R.id.device_name_tv);
        TextView serialText = (TextView) findViewById(R.id.device_serial_tv);
        TextView modelText = (TextView) findViewById(R.id.device_model_tv);
        TextView versionText = (TextView) findViewById(R.id.device_version_tv);
        TextView statusText = (TextView) findViewById(R.id.device_status_tv);
        Button deleteButton = (Button) findViewById(R.id.device_delete_btn);
        serialText.setText(deviceInfo.getDeviceSerial());
        modelText.setText(deviceInfo.getModel());
        versionText.setText(deviceInfo.getVersion());
        // The online state is read once here and is not refreshed on resume.
        statusText.setText(deviceInfo.isOnline() ? R.string.kOnlineDevice : R.string.camera_not_online);
        findViewById(R.id.device_name_layout).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the case where onCreate finished early without a device; nameText is also unset
        // then.
        if (deviceInfo != null) {
            nameText.setText(deviceInfo.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_name_layout:
                Intent intent = new Intent(this, ModifyDeviceNameActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
                // Opens the rename screen for the same serial; on return, onResume sets the name
                // text from deviceInfo again.
                startActivityForResult(intent, 0);
                break;
            case R.id.device_delete_btn:
                // Deletion starts only from the dialog's positive button; the negative button has
                // no listener and just closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.detail_del_device_btn_tip)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DeleteTask().execute();
                            }
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    private final class DeleteTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Without a network, the delete call is skipped and 99991 is returned, which
            // onPostExecute shows as the network-failure toast.
            if (!ConnectionDetector.isNetworkAvailable(NonVideoDeviceInfoActivity.this)) {
                return 99991;
            }
            try {
                CameraGroupManager.getInstance().deleteDevice(deviceInfo.getDeviceSerial());
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (errorCode) {
                case 0:
                    showToastRes(R.string.detail_del_device_success);
                    // Moves to the main activity and then closes this screen, because the device
                    // it shows has just been removed.
                    ActivityUtils.startMainActivity(NonVideoDeviceInfoActivity.this, true);
                    finish();
                    break;
                case 99991:
                    showToastRes(R.string.alarm_message_del_fail_network_exception);
                    break;
                case 99997:
                    ActivityUtils.handleSessionError(NonVideoDeviceInfoActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(NonVideoDeviceInfoActivity.this, null);
                    break;
                // Other codes show the delete-failure text together with the code.
                default:
                    showToastWithCode(R.string.alarm_message_del_fail_txt, errorCode);
                    break;
            }
        }
    }
}
