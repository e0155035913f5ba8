/*
 * Settings screen for the alarm host whose serial is held in AppConfig: it shows the device name
 * and lets the user toggle the voice prompt, rename the device or delete it. The activity acts as
 * the SettingView of an AlarmHostSettingPresenter. User actions call presenter methods, and the
 * presenter answers through showLoadState, showVoiceState, onLoadFailed, onDeleteSuccess and
 * onDeleteFail. The voice state is requested in onCreate only when the device reports online. The
 * last GetVoiceStateResp received is kept so that the voice button can send the opposite state.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.ModifyDeviceNameActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.videogo.util.Utils;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import unnamed.ActionSheetDialog;
import unnamed.AlarmHostSettingPresenter;
import unnamed.DeviceManager2;
import unnamed.AppConfig;

public class AlarmHostSettingActivity extends BaseActivity implements AlarmHostSettingActivityContract.SettingView {

    /**
     * Serial of the alarm host, read from AppConfig in onCreate and passed to the presenter for
     * deletes and voice updates.
     */
    String deviceId;

    /**
     * Last state delivered by showVoiceState; the voice button reads its soundStatus to choose the
     * value to send.
     */
    private GetVoiceStateResp voiceState;

    private DeviceInfoEx deviceInfo;
    @Bind
    TitleBar mTitleBar;

    @Bind
    ImageView mDeviceImage;

    @Bind
    TextView mAlarmhostName;

    @Bind
    Button mVoicePromptBtn;

    @Bind
    LinearLayout mLoadingLayout;
    @Bind
    LinearLayout mLoadingFailLayout;

    @Bind
    RelativeLayout mMainLoadLayout;

    @Bind
    LinearLayout mMainContentLayout;

    @Bind
    TextView mNotOnlineLayout;

    @Bind
    GroupLayout mVoicePromptLayout;

    /**
     * Created in onCreate with this activity as its view, before any line that calls it.
     */
    AlarmHostSettingActivityContract.SettingPresenter presenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmhost_setting);
        ButterKnife.bind(this);
        presenter = new AlarmHostSettingPresenter(this);
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Builds a "more" label in code: wrap-content size (-2), text size 16 in unit 1
        // (TypedValue.COMPLEX_UNIT_DIP), a selector colour and a 15dp right padding converted to
        // pixels, then adds it on the title bar's right side.
        TextView moreView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        moreView.setLayoutParams(params);
        moreView.setTextSize(1, 16.0F);
        moreView.setTextColor(this.getResources().getColorStateList(R.color.next_step_selector));
        moreView.setText(R.string.tab_more);
        moreView.setPadding(0, 0, Utils.dip2px(this, 15.0F), 0);
        mTitleBar.addRightView(moreView, 0);
        moreView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The action sheet has a single entry, so only index 0 (delete) acts, and it still
                // asks for confirmation before calling the presenter.
                ActionSheetDialog.show(AlarmHostSettingActivity.this, new String[]{AlarmHostSettingActivity.this.getString(R.string.device_info_del)}, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onClick(int which) {
                        if(0 == which) {
                            new AlertDialog.Builder(AlarmHostSettingActivity.this).setMessage(AlarmHostSettingActivity.this.getString(R.string.detail_del_device_btn_tip)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The outcome comes back through onDeleteSuccess or
                                    // onDeleteFail.
                                    presenter.deleteDevice(deviceId);
                                }
                            }).create().show();
                        }
                    }
                });
            }
        });
        // The serial comes from AppConfig rather than from the intent, and the matching
        // DeviceInfoEx comes from DeviceManager2.
        deviceId = AppConfig.getInstance().alarmHostSerial;
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(this.deviceId);
        // An online device has its voice state loaded; an offline one instead shows the not-online
        // notice and hides the voice prompt row. The name is set in both cases.
        if (deviceInfo.isOnline()) {
            presenter.loadVoiceState(AppConfig.getInstance().alarmHostSerial);
        } else {
            mNotOnlineLayout.setVisibility(View.VISIBLE);
            mVoicePromptLayout.setVisibility(View.GONE);
        }
        mAlarmhostName.setText(deviceInfo.getDeviceName());
    }

    /**
     * Maps the presenter's load state to layouts: 0 shows the loading layout, 1 shows the main
     * content, and 2 shows the failure layout inside the load area. Any other value leaves
     * visibility unchanged.
     */
    @Override
    public void showLoadState(int state) {
        switch(state) {
            case 0:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            case 1:
                mMainContentLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            case 2:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteSuccess() {
        showToastRes(R.string.detail_del_device_success);
        Intent intent = new Intent(this, MainTabActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainTabActivity in the task to the front and
        // removes the activities above it; finish() then ends this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDeleteFail(int errorCode) {
        // Three specific codes get their own handling: a fixed toast, the session-error handler
        // and the terminal-exception handler. Any other code shows the generic delete-failure
        // message together with the code.
        switch(errorCode) {
            case 99991:
                showToastRes(R.string.alarm_message_del_fail_network_exception);
                break;
            case 99997:
                ActivityUtils.handleSessionError(this);
                break;
            case 106002:
                ActivityUtils.handleTerminalException(this, null);
                break;
            default:
                showToastWithCode(R.string.alarm_message_del_fail_txt, errorCode);
        }
    }

    @OnClick
    public void onClick(View v) {
        // Holds the voice state to request when the voice button is pressed.
        int i;
        switch(v.getId()){
            case R.id.device_info_layout:
                // Opens the rename screen for this device's id, using request code 0.
                Intent intent = new Intent(this, ModifyDeviceNameActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
                startActivityForResult(intent, 0);
                break;
            case R.id.refresh_loading_tv:
                // After the reload, control falls into the default branch and leaves the switch.
                presenter.loadVoiceState(AppConfig.getInstance().alarmHostSerial);
            default:
                break;
            case R.id.voice_prompt_btn:
                // Sends the opposite of the current status: a soundStatus of 0 requests 1, and any
                // other value, such as 1, requests 0.
                i = 0;
                if (this.voiceState.soundStatus == 0){
                    i = 1;
                }
                presenter.setVoiceState(this.deviceId, i);
        }
    }

    @Override
    public void showVoiceState(GetVoiceStateResp state) {
        this.voiceState = state;
        // A soundEnable of 0 hides the toggle; otherwise the background shows "off" for status 0
        // and "on" for any other status.
        if(state.soundEnable == 0) {
            mVoicePromptBtn.setVisibility(View.GONE);
        } else {
            mVoicePromptBtn.setBackgroundResource(state.soundStatus == 0?R.drawable.autologin_off:R.drawable.autologin_on);
        }
    }

    @Override
    public void onLoadFailed() {
        // Shows the failure layout, whose refresh text requests the voice state again.
        showLoadState(2);
    }
}
