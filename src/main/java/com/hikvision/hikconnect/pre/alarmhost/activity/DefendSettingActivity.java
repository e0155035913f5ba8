/*
 * Shows one zone of an alarm host and lets the user edit it: name, zone type, detector type, entry
 * and exit delays, bypass, linked camera and deletion. onCreate reads the zone id, name and
 * capability flags from the intent, takes the host serial from AppConfig and asks
 * DefendSettingPresenter to load the zone; the presenter answers through the View2 callbacks
 * below. defendArea holds the loaded detail as shared state: onClick reads it to fill extras for
 * child screens, while onActivityResult, the bypass callback and the ChannelBindEvent handler
 * write changes back into it. On back the caller gets result 5 if a bypass change succeeded; after
 * deletion it gets 4 with the zone id.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.videogo.util.Utils;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

import unnamed.ActionSheetDialog;
import unnamed.AppConfig;
import unnamed.CameraManager;
import unnamed.ChannelBindEvent;
import unnamed.DefendSettingPresenter;

/**
 * 防区详情.
 */
public class DefendSettingActivity extends BaseActivity implements DefendSettingActivityContract.View2 {
    @Bind(R.id.title)
    TitleBar mTitleBar;
    @Bind(R.id.detector_type)
    TextView mDetectorType;
    @Bind(R.id.enter_delaytime)
    TextView mEnterDelaytime;
    @Bind(R.id.enter_delaytime_layout)
    GroupLayout mEnterDelaytimeLayout;
    @Bind(R.id.exit_delaytime)
    TextView mExitDelaytime;
    @Bind(R.id.exit_delaytime_layout)
    GroupLayout mExitDelaytimeLayout;
    @Bind(R.id.defend_bypass)
    TextView mDefendBypass;
    @Bind(R.id.defend_name)
    TextView mDefendName;
    @Bind(R.id.defend_type)
    TextView mDefendType;
    @Bind(R.id.ipc_name_tv)
    TextView mIpcNameTv;
    @Bind(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @Bind(R.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @Bind(R.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    @Bind(R.id.main_content_layout)
    ScrollView mMainContentLayout;
    @Bind(R.id.bypass_layout)
    RelativeLayout mBypassLayout;
    @Bind(R.id.defend_bypass_loading)
    ProgressBar mDefendBypassLoading;

    /**
     * Created in onCreate with this activity as its view; every load, bypass and delete request
     * goes through it.
     */
    DefendSettingPresenter presenter;
    /**
     * Host serial taken from AppConfig rather than from the intent, and sent with every presenter
     * request.
     */
    String deviceSerial;
    /**
     * Zone id from the intent extras, passed to every request and every child screen.
     */
    int defendId;
    /**
     * Name from the launching intent; only the camera-binding screen receives it.
     */
    private String defendName;
    /**
     * Set by any successful bypass callback and never cleared; onBackPressed turns it into result
     * code 5.
     */
    private boolean bypassChanged = false;
    /**
     * Null until showDefendAreaDetail runs; every onClick case but refresh dereferences it, as do
     * onActivityResult and the event handler.
     */
    private GetDefendAreaDetailResp defendArea;
    /**
     * Overwritten in onCreate, where getBoolean yields false if the extra is missing, so the true
     * default never survives onCreate.
     */
    private boolean supportDelay = true;
    /**
     * getInt yields 0 when the extra is missing; any nonzero value lets showDefendAreaDetail add
     * the More menu.
     */
    private int supportAddZone = 0;
    /**
     * showDefendAreaDetail runs again on every reload, so this flag keeps the More button from
     * being added twice.
     */
    private boolean moreMenuAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_settings);
        // Binding must follow setContentView so the views exist, and must come before mTitleBar is
        // used below.
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive ChannelBindEvent; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        // The launching intent must carry extras, since the bundle is read without a null check.
        Bundle bundle = getIntent().getExtras();
        deviceSerial = AppConfig.getInstance().alarmHostSerial;
        defendId = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");
        defendName = bundle.getString("com.videogo.EXTRA_DEFEND_NAME");
        supportDelay = bundle.getBoolean("com.videogo.EXTRA_ISSUPPORT_DELAY");
        supportAddZone = bundle.getInt("com.videogo.EXTRA_ISSUPPORT_ADDZONE");
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The presenter is built and the first load started only after fields, title and views are
        // ready, since its callbacks write to those views.
        presenter = new DefendSettingPresenter(this);
        presenter.loadDefendArea(deviceSerial, defendId);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Result 5, with no data, tells the caller that at least one bypass change succeeded; it
        // must be set before super.onBackPressed finishes the activity.
        if (bypassChanged) {
            setResult(5);
        }
        super.onBackPressed();
    }

    /**
     * Single handler for every click routed from the view binder. A fresh Bundle is filled only by
     * the cases that need it, and each child screen launched for a result uses its own request
     * code (5 rename, 2 zone type, 3 detector type, 0 entry delay, 1 exit delay), which
     * onActivityResult switches on.
     */
    @OnClick
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // Retry from the failure panel: repeats the initial load, which drives showLoadState
            // again.
            case R.id.refresh_loading_tv:
                presenter.loadDefendArea(deviceSerial, defendId);
                break;
            case R.id.device_info_layout:
                Intent intent = new Intent(this, ModifyDefendNameActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEFEND_ID", defendId);
                // The current name is read from defendArea, so a rename made earlier on this
                // screen is what the rename screen receives.
                intent.putExtra("com.videogo.EXTRA_DEFEND_NAME", defendArea.getZoneName());
                startActivityForResult(intent, 5);
                break;
            case R.id.defend_type_layout:
                // EXTRA_DEFEND_TYPE 0 makes the shared chooser list zone types; 1, in the next
                // case, lists detector types. The current value is sent along in both.
                bundle.putInt("com.videogo.EXTRA_DEFEND_TYPE", 0);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", defendId);
                bundle.putString("com.videogo.EXTRA_DEFEND_TYPE_ID", defendArea.getZoneType());
                // Request code 2: on return the whole zone is reloaded rather than patched.
                startActivityForResult(new Intent(this, DetOrDefTypeSelectActivity.class).putExtras(bundle),
                        2);
                break;
            case R.id.detector_type_layout:
                bundle.putInt("com.videogo.EXTRA_DEFEND_TYPE", 1);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", defendId);
                bundle.putString("com.videogo.EXTRA_DEFEND_TYPE_ID", defendArea.getDetectorType());
                startActivityForResult(new Intent(this, DetOrDefTypeSelectActivity.class).putExtras(bundle),
                        3);
                break;
            case R.id.enter_delaytime_layout:
                // EXTRA_DELAY_TIME_TYPE 0 asks for the entry delay and 1 for the exit delay, each
                // seeded with the current value from defendArea.
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME_TYPE", 0);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", defendId);
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME", defendArea.getInDelay());
                startActivityForResult(
                        new Intent(this, DelayTimeSelectActivity.class).putExtras(bundle), 0);
                break;
            case R.id.exit_delaytime_layout:
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME_TYPE", 1);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", defendId);
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME", defendArea.getOutDelay());
                startActivityForResult(
                        new Intent(this, DelayTimeSelectActivity.class).putExtras(bundle), 1);
                break;
            case R.id.defend_bypass:
                // Status 0 requests 1, and any other status requests 0. defendArea itself is not
                // changed until showBypassStatus is called.
                if (defendArea.getBypassStatus() == 0) {
                    presenter.changeBypass(deviceSerial, defendId, 1);
                } else {
                    presenter.changeBypass(deviceSerial, defendId, 0);
                }
                // The spinner replaces the switch until showBypassStatus or showBypassFailed
                // restores it.
                mDefendBypass.setVisibility(View.GONE);
                mDefendBypassLoading.setVisibility(View.VISIBLE);
                break;
            case R.id.connect_ipc_layout:
                // Started without a result; this screen learns of binding changes only through
                // ChannelBindEvent in onEventMainThread.
                Intent intent1 = new Intent(this, DetectorBindCameraActivity.class);
                bundle.putInt("com.videogo.EXTRA_DEFEND_ID", defendId);
                bundle.putString("com.videogo.EXTRA_DEFEND_NAME", defendName);
                bundle.putString("com.videogo.EXTRA_DEVICE_SERIAL", defendArea.getChanSerialNum());
                bundle.putInt("com.videogo.EXTRA_CHANNEL_NO", defendArea.getLinkChanIdx());
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Called by the presenter: 0 shows the loading spinner, 1 the zone content, 2 the failure
     * panel with its retry text; mMainLoadLayout wraps both spinner and failure panel. Any other
     * value leaves the views unchanged.
     */
    @Override
    public final void showLoadState(int i) {
        switch (i) {
            case 0:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                return;
            case 1:
                mMainContentLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                return;
            case 2:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Success callback for a bypass change. The status is stored first and the switch image is
     * drawn from the stored value: 0 gives autologin_off and any other value autologin_on, so 1
     * shows the switch on. The spinner shown by onClick is then swapped back for the switch.
     */
    @Override
    public final void showBypassStatus(int i) {
        defendArea.setBypassStatus(i);
        mDefendBypass.setBackgroundResource(defendArea.getBypassStatus() == 0 ? R.drawable.autologin_off : R.drawable.autologin_on);
        bypassChanged = true;
        mDefendBypass.setVisibility(View.VISIBLE);
        mDefendBypassLoading.setVisibility(View.GONE);
    }

    /**
     * Failure callback: 0 selects the reset-failure message, any other value the bypass-failure
     * message. defendArea and the switch image are left as they were, so the switch reappears in
     * its previous state.
     */
    @Override
    public final void showBypassFailed(int i) {
        if (i == 0) {
            showToast(getResources().getString(R.string.host_bypass_reset_fail));
        } else {
            showToast(getResources().getString(R.string.host_bypass_fail));
        }
        mDefendBypass.setVisibility(View.VISIBLE);
        mDefendBypassLoading.setVisibility(View.GONE);
    }

    /**
     * Applies a child screen's answer by request code. The result code j is not checked, so any
     * return carrying an intent is applied; a null intent is ignored.
     */
    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        switch (i) {
            case 0:
                int delayTime = extras.getInt("com.videogo.EXTRA_CALLBACK_DELAY_TIME");
                // The entry delay is patched into defendArea so a later tap reopens the chooser
                // with the new value, and formatSeconds renders it for the row.
                defendArea.setInDelay(delayTime);
                mEnterDelaytime.setText(Utils.formatSeconds(delayTime));
                break;
            case 1:
                int delayTime1 = extras.getInt("com.videogo.EXTRA_CALLBACK_DELAY_TIME");
                defendArea.setOutDelay(delayTime1);
                mExitDelaytime.setText(Utils.formatSeconds(delayTime1));
                break;
            case 2:
                // A zone-type change can alter which rows showDefendAreaDetail displays, since the
                // delay rows depend on the zone type, so the full detail is reloaded instead of
                // patched.
                presenter.loadDefendArea(deviceSerial, defendId);
                break;
            case 3:
                String defendType = extras.getString("com.videogo.EXTRA_CALLBACK_DEFEND_TYPE");
                // Only the detector type changes here; its label comes from getDetectorTypeName,
                // which yields null for an unknown string.
                defendArea.setDetectorType(defendType);
                mDetectorType.setText(getDetectorTypeName(defendType));
                break;
            case 5:
                String defendName1 = extras.getString("com.videogo.EXTRA_DEFEND_NAME");
                // The rename screen returns the new name under the same key it was sent with.
                defendArea.setZoneName(defendName1);
                mDefendName.setText(defendName1);
                showToastRes(R.string.account_modify_update_success);
                break;
            default:
                break;
        }
    }

    /**
     * Called by the presenter after a deletion: result 4 carries the zone id back to the caller,
     * then the screen closes.
     */
    @Override
    public final void onDefendDeleted() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("com.videogo.EXTRA_DEFEND_ID", defendId);
        intent.putExtras(bundle);
        setResult(4, intent);
        finish();
    }

    @Override
    public final void onOperationFailed() {
        showToastRes(R.string.operational_fail);
    }

    /**
     * Fills every row from a freshly loaded zone and keeps the response as defendArea. It runs
     * after each load, including retries and zone-type changes, so every step here must tolerate
     * repeats.
     */
    @Override
    public final void showDefendAreaDetail(GetDefendAreaDetailResp defendAreaDetailResp) {
        defendArea = defendAreaDetailResp;
        mDefendName.setText(defendAreaDetailResp.getZoneName());
        String str = null;
        // Switching on a String throws NullPointerException when getZoneType is null; an unlisted
        // type leaves str null, and setText(null) shows an empty row.
        switch (defendAreaDetailResp.getZoneType()) {
            case "instantZone":
                str = getResources().getString(R.string.hostdef_instant_zone);
                break;
            case "24hourAudibleZone":
                str = getResources().getString(R.string.hostdef_24hour_audible_zone);
                break;
            case "delayZone":
                str = getResources().getString(R.string.hostdef_delay_zone);
                break;
            case "interiorWithDelayZone":
                str = getResources().getString(R.string.hostdef_interior_with_delay_zone);
                break;
            case "keyswitchZone":
                str = getResources().getString(R.string.hostdef_keyswitch_zone);
                break;
            case "supervisedFireZone":
                str = getResources().getString(R.string.hostdef_supervised_fire_zone);
                break;
            case "perimeterZone":
                str = getResources().getString(R.string.hostdef_perimeter_zone);
                break;
            case "24hourSlientZone":
                str = getResources().getString(R.string.hostdef_24hour_slient_zone);
                break;
            case "24hourAuxiliaryAlarmIn":
                str = getResources().getString(R.string.hostdef_24hour_auxiliary_alarmin);
                break;
            case "24hourVibrationAlarmIn":
                str = getResources().getString(R.string.hostdef_24hour_vibration_alarmin);
                break;
            case "disable":
                str = getResources().getString(R.string.hostdef_disable);
                break;
            default:
                break;
        }
        mDefendType.setText(str);
        mDetectorType.setText(getDetectorTypeName(defendAreaDetailResp.getDetectorType()));
        // The bypass row is shown only when bypassFlag is nonzero; the switch image uses the same
        // 0-or-other rule as showBypassStatus.
        mBypassLayout.setVisibility(defendAreaDetailResp.getBypassFlag() == 0 ? View.GONE : View.VISIBLE);
        mDefendBypass.setBackgroundResource(defendAreaDetailResp.getBypassStatus() == 0 ? R.drawable.autologin_off : R.drawable.autologin_on);
        // The linked camera is looked up by serial and channel number; no match shows an empty
        // name.
        CameraInfoEx cameraInfo = CameraManager.getInstance().cameraInfo(defendAreaDetailResp.getChanSerialNum(), defendAreaDetailResp.getLinkChanIdx());
        if (cameraInfo == null) {
            mIpcNameTv.setText("");
        } else {
            mIpcNameTv.setText(cameraInfo.getCameraName());
        }
        // Delay rows appear only when the zone type is delayZone and supportDelay is false; a
        // delayZone with the extra true hides them, as does any other zone type.
        if (defendAreaDetailResp.getZoneType().equals("delayZone") &&
                !supportDelay) {
            mEnterDelaytimeLayout.setVisibility(View.VISIBLE);
            mExitDelaytimeLayout.setVisibility(View.VISIBLE);
            mEnterDelaytime.setText(Utils.formatSeconds(defendAreaDetailResp.getInDelay()));
            mExitDelaytime.setText(Utils.formatSeconds(defendAreaDetailResp.getOutDelay()));
        } else {
            mEnterDelaytimeLayout.setVisibility(View.GONE);
            mExitDelaytimeLayout.setVisibility(View.GONE);
        }
        // The More button needs sirelessFlag 1, a nonzero supportAddZone and no earlier button;
        // the flag is set first so repeat loads skip this block.
        if (defendAreaDetailResp.getSirelessFlag() == 1 && supportAddZone != 0 && !moreMenuAdded) {
            moreMenuAdded = true;
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            textView.setTextColor(getResources().getColorStateList(R.color.next_step_selector));
            textView.setText(R.string.tab_more);
            // 15 dp of right padding, converted to pixels for setPadding.
            textView.setPadding(0, 0, Utils.dip2px(this, 15.0f), 0);
            // Inserted at index 0 among the title bar's right-hand views.
            mTitleBar.addRightView(textView, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A one-entry action sheet, so index 0 is the delete choice.
                    String[] strArr = {getResources().getString(R.string.delete_defend)};
                    ActionSheetDialog.show(DefendSettingActivity.this, strArr, new ActionSheetDialog.ActionSheetListener() {
                        @Override
                        public final void onClick(int i) {
                            if (i == 0) {
                                // Deletion needs a second confirmation: cancel does nothing, and
                                // confirm hands the zone id and serial to presenter.deleteDefend.
                                new AlertDialog.Builder(DefendSettingActivity.this).setMessage(getString(R.string.detail_del_defend_btn_tip))
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        }).setPositiveButton(R.string.certain,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialogInterface, int i) {
                                                presenter.deleteDefend(defendId, deviceSerial);
                                            }
                                        }).create().show();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so views are
     * updated here directly; defendArea must already be loaded.
     */
    public void onEventMainThread(ChannelBindEvent channelBindEvent) {
        int i = channelBindEvent.channelNo;
        String str = channelBindEvent.deviceSerial;
        // bindType 0 is an unbind: the link is cleared to channel 0 and a null serial, and the
        // camera name is blanked.
        if (channelBindEvent.bindType == 0) {
            defendArea.setLinkChanIdx(0);
            defendArea.setChanSerialNum(null);
            mIpcNameTv.setText("");
            return;
        }
        // Any other bindType stores the new serial and channel, then shows the camera name, or
        // empty text when CameraManager has no such camera.
        defendArea.setLinkChanIdx(i);
        defendArea.setChanSerialNum(str);
        CameraInfoEx cameraInfo = CameraManager.getInstance().cameraInfo(str, i);
        mIpcNameTv.setText(cameraInfo == null ? "" : cameraInfo.getCameraName());
    }

    /**
     * Maps a detector type code to its display string; an unknown code returns null and a null
     * code throws from the String switch. Used by showDefendAreaDetail and by the detector-type
     * result.
     */
    private String getDetectorTypeName(String zoneType) {
        String str = null;
        switch (zoneType) {
            case "panicButton":
                str = getResources().getString(R.string.hostdet_panic_button);
                break;
            case "magneticContact":
                str = getResources().getString(R.string.hostdet_magnetic_contact);
                break;
            case "smokeDetector":
                str = getResources().getString(R.string.hostdet_smoke_detector);
                break;
            case "activeInfraredDetector":
                str = getResources().getString(R.string.hostdet_active_infrared_detector);
                break;
            case "passiveInfraredDetector":
                str = getResources().getString(R.string.hostdet_passive_infrared_detector);
                break;
            case "glassBreakDetector":
                str = getResources().getString(R.string.hostdet_glass_break_detector);
                break;
            case "vibrationDetector":
                str = getResources().getString(R.string.hostdet_vibration_detector);
                break;
            case "dualTechnologyPirDetector":
                str = getResources().getString(R.string.hostdet_dual_technology_pir_detector);
                break;
            case "tripleTechnologyPirDetector":
                str = getResources().getString(R.string.hostdet_triple_technology_pir_detector);
                break;
            case "humidityDetector":
                str = getResources().getString(R.string.hostdet_humidity_detector);
                break;
            case "temperatureDetector":
                str = getResources().getString(R.string.hostdet_temperature_detector);
                break;
            case "combustibleGasDetector":
                str = getResources().getString(R.string.hostdet_combustible_gas_detector);
                break;
            case "otherDetector":
                str = getResources().getString(R.string.hostdet_other_detector);
                break;
            default:
                break;
        }
        return str;
    }
}
