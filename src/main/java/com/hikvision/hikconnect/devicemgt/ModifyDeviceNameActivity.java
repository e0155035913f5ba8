/*
 * Edits a device name in a text field that has a clear button. When the title bar's confirm button
 * is tapped, save validates the trimmed name and RenameTask posts it to /api/device/updateName.
 * The device is resolved in onCreate from the EXTRA_DEVICE_ID serial, and the screen finishes at
 * once if there is none. Only a successful post writes the name into the DeviceInfoEx and returns
 * it to the caller.
 */
package com.hikvision.hikconnect.devicemgt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.widget.TitleBar;

import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.HttpParam;

/**
 * Renames a device (EXTRA_DEVICE_ID). On success the new name is kept on the device and the
 * screen finishes with RESULT_OK and the name under "name".
 */
public class ModifyDeviceNameActivity extends RootActivity {
    /**
     * Measured in Java chars after trimming: a 50-character name passes and a 51-character name is
     * refused.
     */
    private static final int MAX_NAME_LENGTH = 50;

    private DeviceInfoEx deviceInfo;
    private EditText nameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_name_page);
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        if (deviceInfo == null) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.set_device_info);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addRightButton(getString(R.string.certain), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        nameText = (EditText) findViewById(R.id.name_text);
        final ImageButton deleteButton = (ImageButton) findViewById(R.id.name_del);
        TextView hintText = (TextView) findViewById(R.id.input_hint);
        hintText.setText(R.string.set_device_info_tip);
        // The field starts with the current name, and the cursor is placed after its last
        // character.
        nameText.setText(deviceInfo.getName());
        nameText.setSelection(nameText.getText().length());
        // The watcher fires only on later edits, so the clear button's first visibility comes from
        // the layout. After that, the button hides whenever the field is empty.
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deleteButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers onTextChanged, which then hides this button.
                nameText.setText("");
            }
        });
    }

    private void save() {
        // Trimmed before the checks and before sending, so "  Cam  " is saved as "Cam".
        String name = nameText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastRes(R.string.set_device_info_warn);
            return;
        }
        if (name.length() > MAX_NAME_LENGTH) {
            showToastRes(R.string.set_device_info_warn);
            return;
        }
        // Compared after trimming, so adding only spaces around the old name counts as no change.
        // finish without setResult leaves the caller with RESULT_CANCELED and no "name" extra.
        if (name.equals(deviceInfo.getName())) {
            finish();
            return;
        }
        new RenameTask().execute(name);
    }

    private final class RenameTask extends AsyncTask<String, Void, Integer> {
        private String name;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(String... params) {
            name = params[0];
            final String serial = deviceInfo.getDeviceSerial();
            final String newName = name;
            try {
                // The anonymous BaseInfo carries the request fields: each @HttpParam gives a
                // field's name and value. The values come from the final locals above, which the
                // anonymous class captures.
                CloudApi.getInstance().apiClient.post(new BaseInfo() {
                    @HttpParam(name = "deviceSerial")
                    private String deviceSerial = serial;

                    @HttpParam(name = "deviceName")
                    private String deviceName = newName;
                }, "/api/device/updateName", new BooleanResponse());
                // The BooleanResponse is not inspected; reaching this line without an exception is
                // taken as success.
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
                    // Uses the name stored by doInBackground, which is the trimmed value that was
                    // actually sent.
                    deviceInfo.setName(name);
                    Intent data = new Intent();
                    data.putExtra("name", name);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case 99997:
                    ActivityUtils.handleSessionError(ModifyDeviceNameActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(ModifyDeviceNameActivity.this, null);
                    break;
                // Everything other than 0, 99997 and 106002, including 99991, ends in the generic
                // modify-failure toast with the code.
                default:
                    showToastWithCode(R.string.detail_modify_fail, errorCode);
                    break;
            }
        }
    }
}
