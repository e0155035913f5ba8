/*
 * Shows one locally known device and lets the user delete it, open its user list, or start a login
 * with its serial and password. onCreate binds the views, looks up the device by the serial in the
 * intent extra, and closes the screen if the lookup gives nothing. onResume redraws the picture,
 * name, user count and online-dependent visibility each time the screen comes back. The more
 * action sheet opens dialog 3, whose confirm button starts DeleteDeviceTask. That task deletes the
 * device on the server, then from the local capture, camera and device stores, and returns to the
 * main tab screen.
 */
package com.hikvision.hikconnect.devicemgt.guest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.open.common.OpenService;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import unnamed.ActionSheetDialog;
import unnamed.AppConfig;
import unnamed.CameraGroupManager;
import unnamed.CameraManager;
import unnamed.CaptureManager;
import unnamed.DeviceManager2;
import unnamed.LoadingDialog;
import unnamed.PreferenceKey;

public class GuestSettingActivity extends RootActivity {
    /**
     * Key under which the caller passes the device serial. The same key is reused to forward the
     * serial to TerminalBingingDetailActivity.
     */
    private static final String EXTRA_DEVICE_ID = "com.videogo.EXTRA_DEVICE_ID";
    private String logTag = "GSetting";
    @Bind(R.id.btn_binding)
    Button btnBinding;
    /**
     * DeleteDeviceTask reads remoteApi and featureCode from this manager for the server-side
     * delete.
     */
    private CameraGroupManager bindingManager;
    /**
     * Stays null when the lookup in initData finds nothing. onCreate then finishes the screen, and
     * onResume checks it again before drawing.
     */
    private DeviceInfoEx deviceInfo;
    /**
     * Set only after the null check on deviceInfo, so it is present whenever deviceInfo is.
     * onResume uses it for the picture of any device whose type is not SCP.
     */
    private DeviceModel deviceModel;
    @Bind(R.id.iv_right_more)
    ImageView ivRightMore;
    @Bind(R.id.iv_terminal_pic)
    ImageView ivTerminalPic;
    @Bind(R.id.rl_terminal_use_mount)
    RelativeLayout rlTerminalUseMount;
    @Bind(R.id.title_bar)
    TitleBar titleBar;
    @Bind(R.id.tv_more)
    TextView tvMore;
    @Bind(R.id.tv_terminal_name)
    TextView tvTerminalName;
    @Bind(R.id.tv_terminal_use_mount)
    TextView tvTerminalUseMount;
    /**
     * The two hints and the divider are changed only in onResume, and only for offline devices.
     * When the device is online they keep the visibility the layout gives them.
     */
    @Bind(R.id.tv_bound_hint)
    TextView tv_bound_hint;
    @Bind(R.id.tv_offLine_hint)
    TextView tv_offLine_hint;
    @Bind(R.id.view_line)
    View view_line;

    /**
     * Runs the delete off the UI thread. onPreExecute shows a blocking loading dialog,
     * doInBackground calls deleteDevice, and onPostExecute dismisses the dialog and then either
     * leaves the screen or reports errorCode.
     */
    final class DeleteDeviceTask extends HikAsyncTask {
        /**
         * Left at 0 on success. Otherwise it holds the SDK's error code, or 99991 when no network
         * was available; onPostExecute branches on it.
         */
        private int errorCode;
        private Dialog loadingDialog;

        private DeleteDeviceTask() {
            this.errorCode = 0;
        }

        private Boolean deleteDevice() {
            if (ConnectionDetector.isNetworkAvailable(GuestSettingActivity.this)) {
                try {
                    CameraGroupManager groupManager = GuestSettingActivity.this.bindingManager;
                    String deviceSerial = GuestSettingActivity.this.deviceInfo.getDeviceSerial();
                    // The server call comes first. If it throws VideoGoNetSDKException, the local
                    // capture, camera and device entries below are never reached, so local data is
                    // cleared only after the remote delete returns.
                    groupManager.remoteApi.deleteDevice(deviceSerial, groupManager.featureCode, 1);
                    CaptureManager.getInstance().deleteCaptures(deviceSerial);
                    CameraManager.getInstance().deleteCameras(deviceSerial);
                    DeviceManager2.getInstance().deleteDevice(deviceSerial);
                    return Boolean.valueOf(true);
                } catch (VideoGoNetSDKException e) {
                    this.errorCode = e.getErrorCode();
                    return Boolean.valueOf(false);
                }
            }
            // 99991 marks the no-network case, so onPostExecute can show the network-specific
            // failure text.
            this.errorCode = 99991;
            return Boolean.valueOf(false);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return deleteDevice();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Boolean res = (Boolean) result;
            super.onPostExecute(res);
            // Relies on onPreExecute having created loadingDialog. This is the only place it is
            // dismissed.
            this.loadingDialog.dismiss();
            if (res.booleanValue()) {
                GuestSettingActivity.this.showToastRes(R.string.detail_del_device_success);
                // The device this screen showed is gone, so the screen starts the main tab
                // activity with the flags below and finishes itself.
                Intent intent = new Intent(GuestSettingActivity.this, MainTabActivity.class);
                intent.setFlags(67108864);
                GuestSettingActivity.this.startActivity(intent);
                GuestSettingActivity.this.finish();
                return;
            }
            // 99991 shows the network message, 99997 goes to the session-error handler and 106002
            // to the terminal-exception handler. Any other code is shown together with the generic
            // delete-failure text.
            switch (this.errorCode) {
                case 99991:
                    GuestSettingActivity.this.showToastRes(R.string.alarm_message_del_fail_network_exception);
                    return;
                case 99997:
                    ActivityUtils.handleSessionError(GuestSettingActivity.this);
                    return;
                case 106002:
                    ActivityUtils.handleTerminalException(GuestSettingActivity.this, null);
                    return;
                default:
                    GuestSettingActivity.this.showToastWithCode(R.string.alarm_message_del_fail_txt, this.errorCode);
                    return;
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            this.loadingDialog = new LoadingDialog(GuestSettingActivity.this);
            // Not cancelable, so the user cannot dismiss the loading dialog while the delete is
            // running.
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_setting);
        ButterKnife.bind(this);
        this.titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuestSettingActivity.this.finish();
            }
        });
        DeviceManager2 deviceManager = DeviceManager2.getInstance();
        this.bindingManager = CameraGroupManager.getInstance();
        // initData sets deviceInfo from DeviceManager2. The check below closes the screen with a
        // toast when the serial is not found.
        initData(deviceManager, getIntent().getStringExtra(EXTRA_DEVICE_ID));
        if (this.deviceInfo == null) {
            showToastRes(R.string.device_have_not_added);
            finish();
            return;
        }
        this.deviceModel = this.deviceInfo.getDeviceModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and redraws from the same deviceInfo object. Any change made to
        // that object while another screen was in front therefore shows up here.
        if (this.deviceInfo != null) {
            if ("SCP".equals(this.deviceInfo.deviceType)) {
                this.ivTerminalPic.setImageResource(R.drawable.ic_alarm_host);
            } else {
                this.ivTerminalPic.setImageResource(this.deviceModel.getDrawable1ResId());
            }
            this.tvTerminalName.setText(this.deviceInfo.getName());
            // Concatenating with an empty string turns userCount into text, so setText shows the
            // number itself.
            this.tvTerminalUseMount.setText("" + this.deviceInfo.userCount);
            LogUtil.debugLog(this.logTag, "renderView: 使用人数" + this.deviceInfo.userCount);
            // An offline device hides both the binding button and the user-count row.
            this.btnBinding.setVisibility(this.deviceInfo.isOnline() ? View.VISIBLE : View.GONE);
            this.rlTerminalUseMount.setVisibility(this.deviceInfo.isOnline() ? View.VISIBLE : View.GONE);
            if (!this.deviceInfo.isOnline()) {
                this.tv_offLine_hint.setVisibility(View.VISIBLE);
                this.tv_bound_hint.setVisibility(View.GONE);
                this.view_line.setVisibility(View.GONE);
            }
        }
    }

    private void initData(DeviceManager2 deviceManager, String deviceId) {
        LogUtil.debugLog(this.logTag, "initData:deviceId" + deviceId);
        this.deviceInfo = deviceManager.getDeviceBySerial(deviceId);
        if (this.deviceInfo != null) {
            LogUtil.debugLog(this.logTag, "测试mDevice使用人数" + this.deviceInfo.userCount);
        }
    }

    @OnClick({R.id.tv_more, R.id.rl_terminal_use_mount, R.id.btn_binding, R.id.rl_terminal_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more:
                // A one-entry action sheet. Index 0 is the delete entry, and it calls
                // showDialog(3) so onCreateDialog builds the confirmation.
                ActionSheetDialog.show(this, new String[]{getString(R.string.device_info_del)}, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public final void onClick(int which) {
                        if (which == 0) {
                            GuestSettingActivity.this.showDialog(3);
                        }
                    }
                });
                return;
            case R.id.rl_terminal_use_mount:
                // Passes the serial and the password to the detail screen, reusing EXTRA_DEVICE_ID
                // as the key for the serial.
                Intent intent = new Intent(this, TerminalBingingDetailActivity.class);
                intent.putExtra(EXTRA_DEVICE_ID, this.deviceInfo.getDeviceSerial());
                intent.putExtra("password", this.deviceInfo.getPassword());
                startActivity(intent);
                return;
            case R.id.btn_binding:
                // Saves the device serial as the last user and its password as the login token,
                // with auto-login and push switched on, before going to login.
                PreferenceKey.AUTO_LOGIN.set(Boolean.valueOf(true));
                PreferenceKey.LAST_USER.set(this.deviceInfo.getDeviceSerial());
                PreferenceKey.LOGIN_TOKEN.set(this.deviceInfo.getPassword());
                PreferenceKey.PUSH_ENABLED.set(Boolean.valueOf(true));
                ActivityUtils.goToLogin(this);
                return;
            default:
                return;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only id 3 builds a dialog; any other id returns null.
        switch (id) {
            case 3:
                return new AlertDialog.Builder(this).setMessage(getString(R.string.detail_del_device_btn_tip)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(AppConfig.getInstance().oAuthType);
                        if (oAuthType != null) {
                            switch (oAuthType) {
                                default:
                                    break;
                            }
                        }
                        HikStat.onEvent(GuestSettingActivity.this, HikAction.DD_delete);
                        // A managed dialog is built once by onCreateDialog and then reused by
                        // showDialog. The confirm listener therefore creates a new
                        // DeleteDeviceTask on each confirm instead of holding one.
                        new DeleteDeviceTask().execute(new Void[0]);
                    }
                }).create();
            default:
                return dialog;
        }
    }

    /**
     * Only delegates to the base class, because the screens opened here are started with
     * startActivity rather than for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
