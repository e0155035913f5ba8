/*
 * Shows a form for one IP/domain device, loaded by id or created new, and saves, deletes or opens
 * its remote screens. onCreate keeps the device in the static localDevice, which the config and
 * remote-control screens read through getLocalDevice, and fills the fields from it. save checks
 * the fields, writes them into that same object, stores it through LocalDeviceManager3 and then
 * runs LoginTask on a background thread, which finishes the screen. delete logs out before
 * removing the device.
 */
package com.elvoro.iVMS.ui.control.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.devices.config.LocalDeviceConfigActivity;
import com.elvoro.iVMS.ui.control.devices.remotecontrol.RemoteControlActivity;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;

import unnamed.AppErrorManager;
import unnamed.LocalDeviceBusinessImpl;
import unnamed.LocalDeviceManager3;

/**
 * 本地设备信息：查看、修改或新增一台 IP/域名 方式的设备；从这里进入远程配置和遥控
 * <p>
 * Extra "local_device_id" (long) picks a stored device; without it a new device is added. The
 * device shown is kept for the config and remote-control screens (getLocalDevice). Saving logs in
 * to the device, which reads its channels, and returns RESULT_OK; so does deleting a stored device.
 */
public class LocalDeviceInfoActivity extends Activity {

    /**
     * Replaced on every onCreate.
     */
    private static LocalDevice localDevice = null;

    /**
     * Row of the account device list chosen in the device picker, -1 for none.
     */
    public int selectedDevice = -1;

    /**
     * Row of the shared device list chosen in the device picker, -1 for none.
     */
    public int selectedShare = -1;

    /**
     * True when no id was given or no stored device has it.
     */
    private boolean newDevice = false;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText portEdit;
    private EditText userEdit;
    private EditText passwordEdit;

    /**
     * 当前界面的设备
     */
    public static LocalDevice getLocalDevice() {
        return localDevice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_device_info_activity);
        nameEdit = (EditText) findViewById(R.id.local_device_name_edit);
        addressEdit = (EditText) findViewById(R.id.local_device_address_edit);
        portEdit = (EditText) findViewById(R.id.local_device_port_edit);
        userEdit = (EditText) findViewById(R.id.local_device_user_edit);
        passwordEdit = (EditText) findViewById(R.id.local_device_password_edit);
        // Masks the password and opens a numeric keyboard for the port.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        portEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button saveButton = (Button) findViewById(R.id.local_device_save_btn);
        Button configButton = (Button) findViewById(R.id.local_device_config_btn);
        Button remoteButton = (Button) findViewById(R.id.local_device_remote_btn);
        Button deleteButton = (Button) findViewById(R.id.local_device_delete_btn);

        // −1 marks a missing extra.
        long deviceId = getIntent().getLongExtra("local_device_id", -1);
        LocalDevice device = deviceId >= 0 ? LocalDeviceManager3.getInstance().getDeviceById(deviceId) : null;
        newDevice = device == null;
        if (newDevice) {
            device = new LocalDevice();
            // A new device is registered by IP or domain; config, remote control and delete stay
            // hidden until it is stored.
            device.regMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN;
            configButton.setVisibility(View.GONE);
            remoteButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        localDevice = device;
        nameEdit.setText(device.getName());
        addressEdit.setText(device.host);
        // The port is shown as a number, so a new device shows its default.
        portEdit.setText(String.valueOf(device.port));
        userEdit.setText(device.getUserName());
        passwordEdit.setText(device.getPassword());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LocalDeviceInfoActivity.this, LocalDeviceConfigActivity.class));
            }
        });
        remoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LocalDeviceInfoActivity.this, RemoteControlActivity.class));
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog passes the device id back to onConfirm.
                WidgetHelper.createDeleteConfirmDialog(new WidgetHelper.DeleteConfirmListener() {
                    @Override
                    public void onConfirm(long deviceId) {
                        delete(deviceId);
                    }
                }, LocalDeviceInfoActivity.this, localDevice.getDeviceId()).show();
            }
        });
    }

    private void delete(long deviceId) {
        // Logs out first; if removing the device fails, the last error code is shown and the
        // screen stays open.
        LocalDeviceBusinessImpl.getInstance().logoutImmediately(localDevice);
        if (!LocalDeviceManager3.getInstance().deleteDevice(deviceId)) {
            WidgetHelper.showToastByCode(this, AppErrorManager.getInstance().getLastError());
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        int port;
        try {
            // Text that is not a number becomes −1 and fails the range check below.
            port = Integer.parseInt(portEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            port = -1;
        }
        // Name and address must be non-empty after trimming and the port must lie in 1–65535, so
        // "70000" or an empty port is refused.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || port <= 0 || port > 65535) {
            CustomToast.makeText(this, R.string.kParameterError, Toast.LENGTH_SHORT).show();
            return;
        }
        // The edits go into the shared object that getLocalDevice returns.
        LocalDevice device = localDevice;
        device.setName(name);
        device.host = address;
        device.port = port;
        // User name and password are kept as typed, untrimmed and possibly empty.
        device.setUserName(userEdit.getText().toString());
        device.setPassword(passwordEdit.getText().toString());
        boolean saved = newDevice ? LocalDeviceManager3.getInstance().addDevice(device)
                : LocalDeviceManager3.getInstance().updateDevice(device, false);
        if (!saved) {
            // The last error code is turned into a message for the toast.
            String message = AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().getLastError());
            CustomToast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }
        new LoginTask(device).execute();
    }

    /**
     * Logs in to the saved device again, which reads its channels; a failed login is shown, the
     * device stays saved.
     */
    private final class LoginTask extends AsyncTask<Object, Object, Boolean> {
        private final LocalDevice device;
        private int errorCode = 0;

        LoginTask(LocalDevice device) {
            this.device = device;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // An old session is ended first, so the login uses the saved address and credentials.
            LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);
            boolean success = LocalDeviceBusinessImpl.getInstance().loginDevice(device);
            if (success) {
                LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(device);
            } else {
                // The error code is read here on the background thread and shown later on the UI
                // thread.
                errorCode = AppErrorManager.getInstance().getLastError();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (!success) {
                WidgetHelper.showToastByCode(LocalDeviceInfoActivity.this, errorCode);
            }
            // Finishes with RESULT_OK even after a failed login, because the device is already
            // saved.
            setResult(RESULT_OK);
            finish();
        }
    }
}
