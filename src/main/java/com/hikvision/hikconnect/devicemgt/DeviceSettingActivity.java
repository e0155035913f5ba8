/*
 * Shows and edits the settings of one device, found by the serial passed in the
 * com.videogo.EXTRA_DEVICE_ID extra. onCreate binds the views, loads the cached device record and,
 * for "SCP" devices, starts a voice-prompt query. onResume calls refreshViews, which shows or
 * hides each row from the device's support flags and online state and attaches the shared
 * clickListener. Each change runs through a background task whose onPostExecute writes the
 * confirmed value into deviceInfo and updates its row. Time zone, time format and language pickers
 * report back through onActivityResult, which starts the matching task, and finish() hands the
 * possibly changed deviceInfo back to the caller.
 */
package com.hikvision.hikconnect.devicemgt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicelist.ChooseLanguageActivity;
import com.hikvision.hikconnect.devicelist.ChooseTimeActivity;
import com.hikvision.hikconnect.devicelist.ChooseTimeZoneActivity;
import com.hikvision.hikconnect.devicelist.DevicePortInfoActivity;
import com.hikvision.hikconnect.devicelist.ResetIntroduceActivity;
import com.hikvision.hikconnect.devicelist.TimeZoneData;
import com.hikvision.hikconnect.devicemgt.safemode.CheckOldSafeModeActivity;
import com.hikvision.hikconnect.devicemgt.safemode.DeviceSafeModePlanActivity;
import com.hikvision.hikconnect.devicemgt.storage.StorageStateActivity;
import com.hikvision.hikconnect.deviceupgrade.UpgradeOneDeviceActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.open.common.OpenService;
import com.hikvision.hikconnect.pre.doorbell.MicphoneVoiceActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.hikvision.hikconnect.widget.timepiker.TimeFormatPicker;
import com.hikvision.hikconnect.widget.timepiker.TimePaternData;
import com.videogo.accountmgt.UserInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.device.DeviceWifiInfo;
import com.videogo.main.RootActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.bean.req.NotifySwitch;
import com.videogo.restful.bean.resp.ConfigInfo;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.cameramgr.NotifySwitchReq;
import com.videogo.restful.model.cameramgr.NotifySwitchResp;
import com.videogo.restful.model.devicemgr.QuerySwitchStatusReq;
import com.videogo.restful.model.devicemgr.QuerySwitchStatusResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.PyronixUtils;
import com.videogo.util.Utils;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import java.util.List;

import rx.Subscriber;

import unnamed.ActionSheetDialog;
import unnamed.AppConfig;
import unnamed.CameraGroupManager;
import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.LoadingDialog;
import rx.Observable;
import unnamed.PreferenceKey;
import unnamed.TimeZoneManager;
import unnamed.UserInfoManager;

/**
 * 设备设置界面
 */
public class DeviceSettingActivity extends RootActivity implements
        View.OnClickListener {

    /**
     * Dialog IDs passed to showDialog and switched on in onCreateDialog; ENCRYPT_LOGIN asks to
     * turn encryption on, ENCRYPT_NOT_LOGIN asks to turn it off.
     */
    private static final int DIALOG_ENCRYPT_LOGIN = 0;
    private static final int DIALOG_ENCRYPT_NOT_LOGIN = 1;
	private static final int DIALOG_DELETE_DEVICE = 3;
	private static final int DIALOG_MESSAGE_NOTIFY_OFFLINE = 4;

	private TitleBar mTitleBar;

	private ViewGroup mDeviceInfoLayout;
	private ImageView mDeviceImage;
	private TextView mDeviceName;
	private TextView mDeviceTypeSn;
	private View mDeviceInfoArrow;

	private ViewGroup mDefenceLayout;
	private TextView mDefenceText;
	private TextView mDefenceState;

	private ViewGroup mDefencePlanParentLayout;
	private ViewGroup mDefencePlanSetLayout;
	private TextView mDefencePlanState;
	private ProgressBar mDefencePlanProgress;
	private TextView mDefencePlanReTry;
	View mDefencePlanArrow;
	ImageView mDefencePlanNew;

	private ViewGroup mWifiLayout;
	private TextView mWifiState;

	private ViewGroup mVersionLayout;
	private TextView mVersionText;
	private View mVersionNewest;
	private View mVersionNotice;
	private View mVersionArrow;

	private ViewGroup mEncryptLayout;
	private Button mEncryptButton;

	private ViewGroup mModifyPasswordLayout;

	private ViewGroup mOnlineParentLayout;
	private ViewGroup mOnlineTimeLayout;
	private ViewGroup mOfflineNotifyLayout;
	private Button mOfflineNotifyButton;
	private TextView mOnlineTimeTip;


	private ViewGroup mInfraredLayout;
	private Button mInfraredButton;
	private TextView mInfraredTip;
	private TextView mOfflinePrompt; // 设备离线提示

	private ImageView titleBarIcon;
	/** 时间设置 */
	private View timeZoneMainLayout;
	private TextView timeZoneTextView;
	private View daylightSavingLayout;
	private View daylightSavingBtn;
	private TextView timePatternTextView;
	private View languageLayout;
	private TextView languageTextView;
	@Bind(R.id.devicePortInfoLayout)
	LinearLayout mDevicePortInfoLayout;
	
    @Bind(R.id.storage_layout)
    LinearLayout  mStorageLayout;

    @Bind(R.id.micro_layout)
    LinearLayout  mMicroLayout;

    @Bind(R.id.loudspeak_layout)
    LinearLayout  mLoudspeakLayout;
    
    @Bind(R.id.storage_notice)
    View          mStorageNoticeView;

    @Bind(R.id.voice_promote_loading)
    ProgressBar   mVoicePromoteLoading;

    @Bind(R.id.voice_promote_tv)
    TextView      mVoicePromoteTv;
    
    @Bind(R.id.voice_promote_layout)
    GroupLayout   mVoicePromoteLayout;
    
    @Bind(R.id.not_support_voice_tv)
    TextView      mNotSupportVoiceTv;
    
	/** 时区描述对象 */
	private TimeZoneData timeZoneData;

	/** 向设备设置的时间模式 */
	private TimePaternData timePattern;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to pick the time zone,
	 * time format or language task to run.
	 */
	private static final int REQUEST_CODE_TIME_ZONE = 1001; // 设置时区
	private static final int REQUEST_CODE_TIME_PATTERN = 1002; // 设置时间制式
	private static final int REQUEST_CODE_LANGUAGE = 1003; // 设置语言
	/**
	 * Shared client that SwitchStatusTask and OfflineNotifyTask post their requests through via
	 * its apiClient.
	 */
	private CloudApi configBiz;

	private CameraGroupManager deviceBiz;

	private AppConfig localSettings;

	/**
	 * Cached record of the device being edited; the tasks write confirmed values back into it, and
	 * finish() returns it to the caller. It is null when the serial is unknown, and the listener,
	 * refresh and safe-mode code all check for that.
	 */
	DeviceInfoEx deviceInfo;
	private DeviceModel deviceModel;
	private CameraInfoEx cameraInfo;
    /**
     * Created only for "SCP" devices, and the voice toggle that uses it is only wired for that
     * type in refreshViews.
     */
    IAlarmHostBiz               alarmHostBiz;
    /**
     * Stays null until the voice query succeeds on a device with sound enabled; the voice toggle
     * does nothing while it is null, so a failed or unsupported query leaves the toggle inert.
     */
    GetVoiceStateResp           voiceState;
    
    /**
     * Builds the screen. Views are bound first, then the device is resolved from the intent, and
     * only when it exists is the shared click listener created and the safe-mode plan queried.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_page);
        // Must follow setContentView, because the binder looks the annotated views up in the
        // content just set.
        ButterKnife.bind(this);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mDeviceInfoLayout = (ViewGroup) findViewById(R.id.device_info_layout);
		mDeviceImage = (ImageView) findViewById(R.id.device_image);
		mDeviceName = (TextView) findViewById(R.id.device_name);
		mDeviceTypeSn = (TextView) findViewById(R.id.device_type_sn);
		mDeviceInfoArrow = findViewById(R.id.device_info_arrow);
		mDefenceLayout = (ViewGroup) findViewById(R.id.defence_layout);
		mDefenceText = (TextView) findViewById(R.id.defence);
		mDefenceState = (TextView) findViewById(R.id.defence_state);
		mDefencePlanParentLayout = (ViewGroup) findViewById(R.id.defence_plan_parent_layout);
		mDefencePlanSetLayout = (ViewGroup) findViewById(R.id.defence_plan_set_layout);
		mDefencePlanState = (TextView) findViewById(R.id.defence_plan_state);
		mDefencePlanProgress = (ProgressBar) findViewById(R.id.defence_plan_progress);
		mDefencePlanReTry = (TextView) findViewById(R.id.defence_plan_retry);
		mDefencePlanArrow = findViewById(R.id.defence_plan_arrow);
		mDefencePlanNew = (ImageView) findViewById(R.id.defence_plan_new);
		mWifiLayout = (ViewGroup) findViewById(R.id.wifi_layout);
		mWifiState = (TextView) findViewById(R.id.wifi_state);
		wifiSignalImage = (ImageView) findViewById(R.id.wifi_state_singnal);
		mVersionLayout = (ViewGroup) findViewById(R.id.version_layout);
		mVersionText = (TextView) findViewById(R.id.version);
		mVersionNewest = findViewById(R.id.version_newest);
		mVersionNotice = findViewById(R.id.version_notice);
		mVersionArrow = findViewById(R.id.version_arrow);
		mEncryptLayout = (ViewGroup) findViewById(R.id.encrypt_parent_layout);
		mEncryptButton = (Button) findViewById(R.id.encrypt_button);
		mModifyPasswordLayout = (ViewGroup) findViewById(R.id.modify_password_layout);
		mOnlineParentLayout = (ViewGroup) findViewById(R.id.online_parent_layout);
		mOnlineTimeLayout = (ViewGroup) findViewById(R.id.online_time_layout);
		mOfflineNotifyLayout = (ViewGroup) findViewById(R.id.offline_notify_layout);
		mOfflineNotifyButton = (Button) findViewById(R.id.offline_notify_button);
		mOnlineTimeTip = (TextView) findViewById(R.id.online_time_tip);
		mInfraredLayout = (ViewGroup) findViewById(R.id.infrared_layout);
		mInfraredButton = (Button) findViewById(R.id.infrared_button);
		mInfraredTip = (TextView) findViewById(R.id.infrared_tip);
		mOfflinePrompt = (TextView) findViewById(R.id.offline_prompt);
		this.timeZoneMainLayout = findViewById(R.id.timeZoneMainLly);
		View timeZoneLayout = findViewById(R.id.timeZoneLly);
		this.timeZoneTextView = (TextView) findViewById(R.id.timeZone);
		this.daylightSavingLayout = findViewById(R.id.daylightSavingLly);
		this.daylightSavingBtn = findViewById(R.id.daylightSavingBtn);
		View timePatternLayout = findViewById(R.id.deviceTimePatternLly);
		this.timePatternTextView = (TextView) findViewById(R.id.deviceTimePattern);
		this.languageLayout = findViewById(R.id.deviceLanguageLly);
		this.languageTextView = (TextView) findViewById(R.id.deviceLanguage);

		timeZoneLayout.setOnClickListener(this);
		daylightSavingBtn.setOnClickListener(this);
		timePatternLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		mInfraredButton.setOnClickListener(this);
		mDevicePortInfoLayout.setOnClickListener(this);
		
		//设置红外灯开关
		mInfraredButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer i;
                // This listener takes the place of the activity listener set on the same button
                // just above, so infrared clicks never reach onClick. It sends the opposite of the
                // current state: 1 becomes 0, and any other value becomes 1.
                if(deviceInfo.infraredStatus == 1){
                    i = 0;
                } else {
                    i = 1;
                }
                new InfraredTask().execute(new Integer[]{i});
            }
        });

		DeviceManager2 infoMgr = DeviceManager2.getInstance();
		configBiz = CloudApi.getInstance();
		deviceBiz = CameraGroupManager.getInstance();
		localSettings = AppConfig.getInstance();
		
        // The serial comes from the intent extra; an unknown serial gives null. finish() does not
        // leave onCreate, so the title bar setup below still runs in that case.
        deviceInfo = infoMgr.getDeviceBySerial(getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        if (deviceInfo == null) {
            showToastRes(R.string.device_have_not_added);
            finish();
        } else {
            deviceModel = deviceInfo.getDeviceModel();
            // cameraInfo is only loaded for camera models; InfraredTask reads its channel number,
            // which is why the infrared row is shown only for cameras.
            if (deviceModel.isCamera()) {
                cameraInfo = CameraManager.getInstance().getCameraInfo(deviceInfo.getDeviceSerial());
            }
            
            // Starting time zone, sent by TimePatternTask and passed to the zone picker until a
            // TimeZoneTask succeeds and replaces it.
            timeZoneData = TimeZoneManager.getInstance().getTimeZone(deviceInfo.tzCode);
            
            if("SCP".equals(deviceInfo.deviceType)){
                alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
                
                // The spinner stands in for the toggle while the query runs; each outcome below
                // hides it again.
                mVoicePromoteLoading.setVisibility(View.VISIBLE);
                mVoicePromoteTv.setVisibility(View.GONE);
                Observable voiceObservable = alarmHostBiz.getVoiceState(deviceInfo.getDeviceSerial()).compose(Utils.applySchedulers());
                voiceObservable.subscribe(new Subscriber<GetVoiceStateResp>() {

                    @Override
                    public void onNext(GetVoiceStateResp voiceStateResp){
                        mVoicePromoteLoading.setVisibility(View.GONE);
                        mVoicePromoteTv.setVisibility(View.VISIBLE);
                        // A soundEnable of 0 means the device has no voice prompt, so the toggle
                        // stays hidden and voiceState is not stored, which keeps later toggle
                        // clicks inert.
                        if(voiceStateResp.getSoundEnable() == 0){
                            //不支持语音提示
                            mVoicePromoteTv.setEnabled(false);
                            mVoicePromoteTv.setVisibility(View.GONE);
                            mNotSupportVoiceTv.setVisibility(View.VISIBLE);
                            return ;
                        }
                        mNotSupportVoiceTv.setVisibility(View.GONE);
                        voiceState = voiceStateResp;
                        mVoicePromoteTv.setEnabled(true);
                        // soundStatus 1 shows the switch as on; any other value shows it as off.
                        if(voiceStateResp.getSoundStatus() == 1){
                            mVoicePromoteTv.setBackgroundResource(R.drawable.autologin_on);
                        } else {
                            mVoicePromoteTv.setBackgroundResource(R.drawable.autologin_off);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        
                    }

                    @Override
                    public void onError(Throwable e){
                        // On a failed query the toggle is hidden the same way as for an
                        // unsupported device, and the label is set to the generic not-supported
                        // text.
                        mVoicePromoteLoading.setVisibility(View.GONE);
                        mVoicePromoteTv.setVisibility(View.VISIBLE);
                        mVoicePromoteTv.setEnabled(false);
                        mVoicePromoteTv.setVisibility(View.GONE);
                        mNotSupportVoiceTv.setText(getResources().getString(R.string.not_support));
                        mNotSupportVoiceTv.setVisibility(View.VISIBLE);
                    }
                    
                });
                
            }
        }
        
		mTitleBar.setTitle(R.string.setting);
		mTitleBar.addBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		{
			// Kept for the action sheet callback, where this refers to the anonymous listener
			// rather than the activity.
			final Activity act = this;
    		TextView textView = new TextView(this);
    		textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    		textView.setTextColor(getResources().getColorStateList(R.color.next_step_selector));
    		textView.setText(R.string.tab_more);
    		textView.setPadding(0, 0, Utils.dip2px(this, 15F), 0);
    		mTitleBar.addRightView(textView, 0);
    		textView.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				final String[] items = new String[]{
    						getString(R.string.device_info_del),
    						 };
    				ActionSheetDialog.show(act, items, new ActionSheetDialog.ActionSheetListener() {
    					@Override
    					public void onClick(int index) {
    						// The counter starts at -1 and is raised to 0 before the comparison,
    						// so only the first and sole entry, index 0, opens the delete
    						// confirmation.
    						int itemIdx = -1;
    						itemIdx++;
    						if (index == itemIdx++) {
    							showDialog(DIALOG_DELETE_DEVICE);
    						}
    					}
    				});
    			}
    		});
		}
		// The icon is added so the title bar has it, then hidden; nothing else on this screen
		// shows it.
		titleBarIcon = mTitleBar.addRightIcon();
		titleBarIcon.setVisibility(View.GONE);

		if (deviceInfo != null) {
			// One listener shared by all the rows that refreshViews and refreshSafeModePlan wire
			// up. It is created only for a known device, so those methods attach null if it was
			// never built.
			clickListener = new View.OnClickListener() {
                
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.device_info_layout:
						HikStat.onEvent(DeviceSettingActivity.this,
								HikAction.DD_modifyName);
						Intent intent = new Intent(
								DeviceSettingActivity.this,
								ModifyDeviceNameActivity.class);
						intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
								deviceInfo.getDeviceSerial());
						startActivityForResult(intent, 0);
						break;
					case R.id.defence_layout:
						intent = new Intent(DeviceSettingActivity.this,
								DetectionAlertActivity.class);
						intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
								deviceInfo.getDeviceSerial());
						
						startActivity(intent);
						break;
					case R.id.alert_mode_layout:
						//声音报警
						Intent intentToSoundSettings = new Intent(DeviceSettingActivity.this , DeviceDefenceWarningToneActivity.class);
						intentToSoundSettings.putExtra("serialno",deviceInfo.getDeviceSerial());
						startActivity(intentToSoundSettings);
						overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
						break;
					case R.id.defence_plan_set_layout:
						// The plan screen opens only when its arrow is showing. Either way, the
						// click clears the "new" badge and stores the cleared flag when an editor
						// is available.
						if (mDefencePlanArrow.getVisibility() == View.VISIBLE) {
							intent = new Intent(DeviceSettingActivity.this,
									DeviceSafeModePlanActivity.class);
							intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
									deviceInfo.getDeviceSerial());
							startActivity(intent);
						}
						// Clears the badge for this session and, through the editor, under
						// "is_defence_plan_new", so refreshSafeModePlan shows no badge later.
						localSettings.isDefencePlanNew = false;
						if (localSettings.editor != null) {
							localSettings.editor.putBoolean("is_defence_plan_new", false);
							localSettings.editor.commit();
						}
						mDefencePlanNew.setImageResource(0);
						break;
					case R.id.defence_plan_retry:
						// Retry runs the same status query as the first load and also clears the
						// "new" badge.
						new SwitchStatusTask().execute(new Void[0]);
						localSettings.isDefencePlanNew = false;
						if (localSettings.editor != null) {
							localSettings.editor.putBoolean("is_defence_plan_new", false);
							localSettings.editor.commit();
						}
						mDefencePlanNew.setImageResource(0);
						break;
					case R.id.loudspeak_layout:
						Intent voicesetIntent = new Intent(DeviceSettingActivity.this , 
	                            MicphoneVoiceActivity.class);
	                    // The voice type extra tells the shared volume screen which setting to
	                    // edit: 1 for the loudspeaker here, 0 for the microphone below.
	                    voicesetIntent.putExtra("com.videogo.EXTRA_BEEL_VOICE_TYPE", 1);
	                    voicesetIntent.putExtra("com.videogo.EXTRA_DEVICE_ID",
	                            deviceInfo.getDeviceSerial());
	                    startActivity(voicesetIntent);
	                    break;
					case R.id.micro_layout:
					    voicesetIntent = new Intent(DeviceSettingActivity.this , 
					                            MicphoneVoiceActivity.class);
					    voicesetIntent.putExtra("com.videogo.EXTRA_BEEL_VOICE_TYPE", 0);
	                    voicesetIntent.putExtra("com.videogo.EXTRA_DEVICE_ID",
	                                            deviceInfo.getDeviceSerial());
	                    startActivity(voicesetIntent);
	                    break;
					case R.id.wifi_layout:
						HikStat.onEvent(DeviceSettingActivity.this,
								HikAction.DD_wifiConfig);
						// Only wifi support type 3 opens the reset guide; refreshViews shows this
						// row only for that type.
						if (deviceInfo.getWifiSupportType() == 3) {
							intent = new Intent(DeviceSettingActivity.this,
									ResetIntroduceActivity.class);
							intent.putExtra(ResetIntroduceActivity.fromPageKey, true);
							intent.putExtra("SerialNo",
									deviceInfo.getDeviceSerial());
							startActivity(intent);
						}
						break;
					case R.id.storage_layout:
						intent = new Intent(DeviceSettingActivity.this,
								StorageStateActivity.class);
						intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
								deviceInfo.getDeviceSerial());
						startActivity(intent);
						break;
					case R.id.version_layout:
						HikStat.onEvent(DeviceSettingActivity.this,
								HikAction.DD_deviceUpdate);
						intent = new Intent(DeviceSettingActivity.this,
								UpgradeOneDeviceActivity.class);
						intent.putExtra("deviceID", deviceInfo.getDeviceSerial());
						intent.putExtra("deviceInfo", true);
						startActivity(intent);
						break;
					case R.id.encrypt_button:
						// An encryption status of 1 means it is on, so the click asks to turn it
						// off; the close dialog is shown only while the activity is not finishing.
						if (deviceInfo.getEncryptStatus() == 1) {
							if (!isFinishing()) {
								HikStat.onEvent(DeviceSettingActivity.this,
										HikAction.DD_closeEncode);
								showDialog(DIALOG_ENCRYPT_NOT_LOGIN);
							}
						} else {
							HikStat.onEvent(DeviceSettingActivity.this,
									HikAction.DD_openEncode);
							showDialog(DIALOG_ENCRYPT_LOGIN);
						}
						break;
					case R.id.modify_password_layout:
						new AlertDialog.Builder(DeviceSettingActivity.this)
								.setTitle(R.string.password_security_txt)
								.setMessage(
										R.string.modify_safemode_dialog_tip_tx)
								.setNegativeButton(R.string.cancel, null)
								.setPositiveButton(
										R.string.modify_safemode_modify_tx,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int i) {
												Intent intent = new Intent(
														DeviceSettingActivity.this,
														CheckOldSafeModeActivity.class);
												intent.putExtra(
														"com.videogo.EXTRA_DEVICE_ID",
														deviceInfo.getDeviceSerial());
												startActivity(intent);
												overridePendingTransition(
														R.anim.fade_up,
														R.anim.alpha_fake_fade);
											}
										}).show();
						break;
					case R.id.offline_notify_button:
						// Turning the offline notice off asks for confirmation first through
						// DIALOG_MESSAGE_NOTIFY_OFFLINE; turning it on runs OfflineNotifyTask with
						// 1 straight away.
						if (deviceInfo.getOfflineNotify() == 1) {
							if (!isFinishing()) {
								HikStat.onEvent(DeviceSettingActivity.this,
										HikAction.DD_closeOfflineNotice);
								showDialog(DIALOG_MESSAGE_NOTIFY_OFFLINE);
							}
						} else {
							HikStat.onEvent(DeviceSettingActivity.this,
									HikAction.DD_openOfflineNotice);
							new OfflineNotifyTask().execute(new Integer[]{1});
						}
						break;
					case R.id.voice_promote_tv:
					    // Without a stored voice state there is nothing to toggle. While the
					    // request runs, the spinner replaces the switch.
					    if(voiceState != null){
					        mVoicePromoteTv.setVisibility(View.GONE);
					        mVoicePromoteLoading.setVisibility(View.VISIBLE);
					        // The requested value is the opposite of the stored one: status 0
					        // sends 1, and any other status sends 0.
					        final int sound = (voiceState.getSoundStatus() == 0 ? 1 : 0);
					        Observable retrunObservable = alarmHostBiz.setVoicePromot(deviceInfo.getDeviceSerial(), sound).compose(Utils.applySchedulers());
					        retrunObservable.subscribe(new Subscriber<Object>() {
                                
                                @Override
                                public void onNext(Object result){
                                    // The stored state and the switch image change only after the
                                    // device accepts the value, so a failed request leaves both as
                                    // they were.
                                    voiceState.setSoundStatus(sound);
                                    if(sound == 0){
                                        mVoicePromoteTv.setBackgroundResource(R.drawable.autologin_off);
                                    } else {
                                        mVoicePromoteTv.setBackgroundResource(R.drawable.autologin_on);
                                    }
                                }
                                
                                @Override
                                public void onError(Throwable e){
                                    mVoicePromoteTv.setVisibility(View.VISIBLE);
                                    mVoicePromoteLoading.setVisibility(View.GONE);

                                    showToast(DeviceSettingActivity.this.getResources().getString(R.string.operational_fail));
                                }
                                
                                @Override
                                public void onCompleted(){
                                    // Brings back the switch after success; on error onError does
                                    // the same.
                                    mVoicePromoteTv.setVisibility(View.VISIBLE);
                                    mVoicePromoteLoading.setVisibility(View.GONE);
                                }
                            });
                        }
                        break;
					}
				}
			};
			// The server status query runs once per creation here. onResume only redraws from the
			// cached record, and a later query happens only through the retry row.
			refreshSafeModePlan(true);
		}
	}

    /**
     * Redraws every row from deviceInfo each time the screen returns, so changes made on child
     * screens to the shared record show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
        refreshOnlineVisibility();
    }

	/**
	 * Sets each row's visibility, text and listener from deviceInfo; it does nothing when the
	 * device is unknown. Besides onResume, SwitchStatusTask calls it after new switch states
	 * arrive, so it must be safe to run repeatedly.
	 */
	@SuppressWarnings("deprecation")
	private void refreshViews() {
		if (deviceInfo != null) {
            // Alarm hosts get a fixed icon and the voice-prompt row; every other type uses its
            // model's icon and hides that row.
            if("SCP".equals(deviceInfo.deviceType)){
                mDeviceImage.setImageResource(R.drawable.ic_alarm_host);
                mVoicePromoteLayout.setVisibility(View.VISIBLE);
                mVoicePromoteTv.setOnClickListener(clickListener);
            } else {
                mDeviceImage.setImageResource(deviceModel.getDrawable1ResId());
                mVoicePromoteLayout.setVisibility(View.GONE);
            }

			// The type line is "display(serial)", e.g. display "C1" and serial "123" give
			// "C1(123)". If the model has no display text, the raw model string is used instead.
			// The line is hidden when the device name already equals that exact string, so it
			// never shows twice.
			String name = TextUtils.isEmpty(deviceModel.getDisplay()) ? deviceInfo
					.getModel() : deviceModel.getDisplay();
			String sn = String.format("%s(%s)", name, deviceInfo.getDeviceSerial());
			mDeviceName.setText(deviceInfo.getName());

			if (sn.equals(deviceInfo.getName())) {
				mDeviceTypeSn.setVisibility(View.GONE);
			} else {
				mDeviceTypeSn.setText(sn);
				mDeviceTypeSn.setVisibility(View.VISIBLE);
			}
			mDeviceInfoLayout.setOnClickListener(clickListener);
			mDeviceInfoArrow.setVisibility(View.VISIBLE);
			if (deviceInfo.defencePlanStatus == 1) {
				mDefencePlanState
						.setText(R.string.on);
			} else {
				mDefencePlanState
						.setText(R.string.off);
			}
			// The defence row needs the support flag and an online device. Models A1, A1C, R1 and
			// R2 show a three-way mode; the others show a plain on/off.
			if (deviceInfo
					.getSupportInt("support_defence") != 0) {
				if (deviceInfo.isOnline()) {
					boolean a1 = false;
					if ((deviceModel == DeviceModel.A1)
							||(deviceModel == DeviceModel.A1C)
							|| (deviceModel == DeviceModel.R1)
							|| (deviceModel == DeviceModel.R2)) {
						a1 = true;
					}
					if (a1) {
						mDefenceText
								.setText(R.string.detail_defend_a1);
						mDefenceState.setTextColor(getResources().getColor(
								R.color.common_sub_text));
						// For the mode models, 8 reads as at home, 16 as away, and any other value
						// as closed.
						if (deviceInfo.getDefenceMode() == DEFEND_STATE_INHOME) {
							mDefenceState
									.setText(R.string.defend_mode_inhome);
						} else if (deviceInfo
								.getDefenceMode() == DEFEND_STATE_OUTHOME) {
							mDefenceState
									.setText(R.string.defend_mode_outhome);
						} else {
							mDefenceState
									.setText(R.string.defend_mode_close);
						}
					} else {
						mDefenceText
								.setText(R.string.detail_defend_c1_c2_f1);
						mDefenceState.setTextColor(getResources()
								.getColorStateList(
										R.color.on_off_text_selector));
						// For on/off models the text and the enabled state both follow
						// isDefenceOn, so the selector color changes with it.
						mDefenceState
								.setText(deviceInfo.isDefenceOn() ? R.string.on
										: R.string.off);
						mDefenceState.setEnabled(deviceInfo
								.isDefenceOn());
					}
					mDefenceLayout.setVisibility(View.VISIBLE);
					// The tag records which of the two displays is in use. The click handler opens
					// the same detection screen either way.
					mDefenceLayout.setTag(a1);
					mDefenceLayout.setOnClickListener(clickListener);
				} else {
					mDefenceLayout.setVisibility(View.GONE);
				}
			} else {
				mDefenceLayout.setVisibility(View.GONE);
			}
			if (deviceInfo.getWifiSupportType() != 3) {
				mWifiLayout.setVisibility(View.GONE);
			} else {
				mWifiLayout.setVisibility(View.VISIBLE);
				mWifiLayout.setOnClickListener(clickListener);
				// The signal icon and SSID appear only when the device is online, its wifi info
				// exists and its net type is "wireless"; otherwise both are cleared.
				DeviceWifiInfo wifiInfo = deviceInfo.wifiInfo;
				if (deviceInfo.isOnline()
						&& wifiInfo != null
						&& "wireless".equals(wifiInfo.netType)) {
					// The default threshold of 70 applies unless a config entry with key
					// "wifi_threshold" parses as an integer. A missing key leaves value null, and
					// parsing null throws the NumberFormatException caught below, so 70 stays.
					int wifi_threshold = 70;
					try{
			    		CloudApi cloudApi = CloudApi.getInstance();
			    		String value = null;
			    		if(cloudApi.configInfos != null){
			    			for(int i = 0; i < cloudApi.configInfos.size(); i++){
			    				ConfigInfo configInfo = cloudApi.configInfos.get(i);
			    				if(configInfo.getConfigKey().equalsIgnoreCase("wifi_threshold")){
			    					value = configInfo.getConfigValue();
			    				    break;
			    				}
			    			}
			    		}
			    		wifi_threshold = Integer.parseInt(value);
			    		}catch(NumberFormatException e){
			    		}
					wifiSignalImage.setVisibility(View.VISIBLE);
					// The strongest icon is checked first: signal 95 gives device_wifi. With
					// threshold 70, signal 50 gives device_wifi2 and 80 gives device_wifi3. A
					// threshold above 90 still lets 90 and up use the strongest icon.
					if (wifiInfo.signal >= 90) {
						wifiSignalImage
								.setImageResource(R.drawable.device_wifi);
					} else if (wifiInfo.signal < wifi_threshold) {
						wifiSignalImage
								.setImageResource(R.drawable.device_wifi2);
					} else {
						wifiSignalImage
								.setImageResource(R.drawable.device_wifi3);
					}
					mWifiState.setText(wifiInfo.ssid);
				} else {
					wifiSignalImage.setVisibility(View.GONE);
					mWifiState.setText(null);
				}
			}

			// Storage is hidden when the device is offline, or when it supports neither disk nor
			// cloud and reports no storage info.
			if ((deviceInfo
					.getSupportInt("support_disk") == 0 && deviceInfo
					.getSupportInt("support_cloud") == 0 && TextUtils
					.isEmpty(deviceInfo.getStorageInfo()))
					|| !deviceInfo.isOnline()) {
				mStorageLayout.setVisibility(View.GONE);
			} else {
			    mStorageNoticeView.setVisibility(View.GONE);
			    // The notice dot appears for any disk status other than "0" or "9", and also when
			    // cloud is supported but cloudStatus is 0 while the "cloud_<serial>" preference is
			    // true, which is its default.
			    if(!"0".equals(deviceInfo.getDiskStatus()) && !"9".equals(deviceInfo.getDiskStatus())){
			        mStorageNoticeView.setVisibility(View.VISIBLE);
			    }
			    if(deviceInfo.getSupportInt("support_cloud") == 1 && deviceInfo.getCloudStatus() == 0){
			        AppConfig config = AppConfig.getInstance();
			        String s = deviceInfo.getDeviceSerial();
			        if(config.prefs.getBoolean((new StringBuilder()).append("cloud_").append(s).toString(), true)){
			            mStorageNoticeView.setVisibility(View.VISIBLE);
			        }
			    }
				mStorageLayout.setVisibility(View.VISIBLE);
				mStorageLayout
						.setOnClickListener(clickListener);
			}
			// The microphone and loudspeaker rows each need their own support flag equal to 1 and
			// an online device.
			if(deviceInfo.getSupportInt("support_mcvolumn_set") == 1 && deviceInfo.isOnline()){
                mMicroLayout.setVisibility(View.VISIBLE);
                mMicroLayout.setOnClickListener(clickListener);
            } else {
                mMicroLayout.setVisibility(View.GONE);
            }
            if(deviceInfo.getSupportInt("support_volumn_set") == 1 && deviceInfo.isOnline()){
                mLoudspeakLayout.setVisibility(View.VISIBLE);
                mLoudspeakLayout.setOnClickListener(clickListener);
            } else {
                mLoudspeakLayout.setVisibility(View.GONE);
            }
			if (deviceInfo.isOnline()) {
				mVersionText.setText(deviceInfo.getVersion());
				// An upgradeStatus of 0 shows the newest-version mark. The row becomes clickable
				// only when an upgrade is available; otherwise its listener is removed so tapping
				// does nothing.
				if (deviceInfo.getUpgradeStatus() == 0) {
					mVersionNewest.setVisibility(View.VISIBLE);
				} else {
					mVersionNewest.setVisibility(View.GONE);
				}
				if (deviceInfo.isUpgradeAvailable()) {
					mVersionNotice.setVisibility(View.VISIBLE);
					mVersionArrow.setVisibility(View.VISIBLE);
					mVersionLayout.setOnClickListener(clickListener);
				} else {
					mVersionNotice.setVisibility(View.GONE);
					mVersionArrow.setVisibility(View.GONE);
					mVersionLayout.setOnClickListener(null);
				}
				mVersionLayout.setVisibility(View.VISIBLE);
			} else {
				mVersionLayout.setVisibility(View.GONE);
			}
			// The encryption row needs support and an online device. The switch image follows
			// encryption status 1, and the password row also needs encryption on and password
			// changes supported.
			if (deviceInfo
					.getSupportInt("support_encrypt") != 0) {
				if (deviceInfo.isOnline()) {
					mEncryptButton
							.setBackgroundResource(deviceInfo
									.getEncryptStatus() == 1 ? R.drawable.autologin_on
									: R.drawable.autologin_off);
					mEncryptButton.setOnClickListener(clickListener);

					mModifyPasswordLayout
							.setOnClickListener(clickListener);

					if (deviceInfo.getEncryptStatus() != 0
							&& deviceInfo.getSupportInt(
							        "support_modify_pwd") != 0) {
						mModifyPasswordLayout.setVisibility(View.VISIBLE);
					} else {
						mModifyPasswordLayout.setVisibility(View.GONE);
					}
					mEncryptLayout.setVisibility(View.VISIBLE);
				} else {
					mEncryptLayout.setVisibility(View.GONE);
				}
			} else {
				mEncryptLayout.setVisibility(View.GONE);
			}

			// Both online-related rows are always hidden here, so the refreshOnlineVisibility call
			// that follows hides their parent too.
			mOnlineTimeLayout.setVisibility(View.GONE);
			mOnlineTimeTip.setVisibility(View.GONE);
			mOfflineNotifyLayout.setVisibility(View.GONE);

			// The time section needs support_timezone equal to 1 and an online device. The zone is
			// looked up again from deviceInfo.tzCode, so it reflects any TimeZoneTask that has
			// succeeded.
			if (deviceInfo
					.getSupportInt("support_timezone") == 1
					&& deviceInfo.isOnline()) {
				timeZoneMainLayout.setVisibility(View.VISIBLE);
				TimeZoneData data = TimeZoneManager.getInstance()
						.getTimeZone(deviceInfo
								.tzCode);
				timeZoneTextView.setText(data.getTzValue());
                timePatternTextView.setText(TimeFormatPicker.formatPattern(deviceInfo.timeFormat));
				refreshDaylightSaving(data);
			} else {
				timeZoneMainLayout.setVisibility(View.GONE);
			}
			
			// The language row shows the device's current language only when it lists supported
			// languages and is online.
			if (!TextUtils.isEmpty(deviceInfo.getSupportString("support_language")) && deviceInfo.isOnline()) {
				languageTextView.setText(deviceInfo.language);
			} else {
				languageLayout.setVisibility(View.GONE);
			}
			
			// The infrared row also needs a camera model, which guarantees cameraInfo was loaded
			// for InfraredTask. Status 1 shows the on image and the first tip; any other value
			// shows the off image and the second tip.
			if (deviceInfo
					.getSupportInt("support_close_infrared_light") == 1
					&& deviceInfo.isOnline() && deviceInfo.getDeviceModel().isCamera()) {
				mInfraredLayout.setVisibility(View.VISIBLE);
				mInfraredButton
						.setBackgroundResource(deviceInfo
								.infraredStatus == 1 ? R.drawable.autologin_on
								: R.drawable.autologin_off);
				mInfraredTip
						.setText(deviceInfo
								.infraredStatus == 1 ? R.string.infrared_light_tip1
								: R.string.infrared_light_tip2);
			} else {
				mInfraredLayout.setVisibility(View.GONE);
			}

	        // The voice row is hidden when the device is offline, even for alarm hosts.
	        if(!deviceInfo.isOnline()){
	            mVoicePromoteLayout.setVisibility(View.GONE);
	        }
	        
			// The offline prompt is the only row that appears just when the device is offline.
			mOfflinePrompt.setVisibility(deviceInfo.isOnline() ? View.GONE : View.VISIBLE);
			// The port info row needs the device online, a LOGIN_MODE value other than 2, and
			// port mapping info.
			mDevicePortInfoLayout.setVisibility(deviceInfo.isOnline() && 
			        PreferenceKey.LOGIN_MODE.get().intValue() != 2 && deviceInfo.hiddnsDeviceInfo != null  ? View.VISIBLE : View.GONE); 
			
		}
	}

	// 是否支持夏令日
	private void refreshDaylightSaving(TimeZoneData data) {
		// The daylight-saving row appears only for zones that use it; its switch shows on when
		// deviceInfo.dstEnabled is 1.
		if (data.isEnableSum()) {
			daylightSavingLayout.setVisibility(View.VISIBLE);
			if (deviceInfo.dstEnabled == 1) {
				daylightSavingBtn
						.setBackgroundResource(R.drawable.autologin_on);
			} else {
				daylightSavingBtn
						.setBackgroundResource(R.drawable.autologin_off);
			}
		} else {
			daylightSavingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * View.VISIBLE is 0 and View.GONE is 8, so the bitwise AND gives 0, visible, if either row is
	 * visible, and 8, gone, only when both are gone.
	 */
	private void refreshOnlineVisibility() {
		mOnlineParentLayout.setVisibility(mOnlineTimeLayout.getVisibility()
				& mOfflineNotifyLayout.getVisibility());
	}

	/**
	 * Shows the safe-mode plan row from the cached status and, when asked, starts a server query.
	 * SwitchStatusTask calls back with false, so a finished query does not start another.
	 */
	private void refreshSafeModePlan(boolean tryQueryServer) {
		if (deviceInfo != null) {
			// A device without plan support, or one that is offline, gets no plan row and no
			// query.
			if (deviceInfo
					.getSupportInt("support_safe_mode_plan") == 0 || !deviceInfo.isOnline()) {
				mDefencePlanParentLayout.setVisibility(View.GONE);
				return;
			}
			
			if (deviceInfo.defencePlanStatus == 1) {
	            mDefencePlanState.setText(R.string.on);
	        } else {
	            mDefencePlanState.setText(R.string.off);
	        }
			mDefencePlanReTry.setOnClickListener(clickListener);
			mDefencePlanSetLayout.setOnClickListener(clickListener);
			// The badge comes from the in-memory flag that the plan row and retry clicks clear; 0
			// removes the image.
			mDefencePlanNew.setImageResource(localSettings.isDefencePlanNew ? R.drawable.more_new : 0);

			mDefencePlanParentLayout.setVisibility(View.VISIBLE);

			if (tryQueryServer) {
				new SwitchStatusTask().execute(new Void[0]);
			}
		}
	}

	/**
	 * Builds each managed dialog on demand from the current deviceInfo; an unknown ID returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DIALOG_ENCRYPT_LOGIN:
    		// Here the confirm action sits on the negative button and the positive button is a
    		// no-op cancel.
    		AlertDialog.Builder builder = new AlertDialog.Builder(this)
       			.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

        			@Override
        			public void onClick(DialogInterface dialog, int which) {

        			}
        		})
        		.setNegativeButton(R.string.certain, new DialogInterface.OnClickListener() {

    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    				    // A stored password that is neither empty nor the literal "null" lets
    				    // encryption be turned on at once; otherwise the user is sent to set a
    				    // password first.
    				    if (!TextUtils.isEmpty(deviceInfo.getEncryptPassword()) && !deviceInfo.getEncryptPassword().equals("null")) {
    				        new EncryptTask().execute(new Void[0]);
    				    } else {
                            Intent intent = new Intent(DeviceSettingActivity.this, DeviceEncryptPasswordActivity.class);
                            intent.putExtra("deviceID", deviceInfo.getDeviceSerial());
                            startActivity(intent);
    				    }
    				}
    			});
			
            //UserInfo用户信息
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // The message depends on the device first: cloudType CLOUD_BAIDU with cloudStatus
            // CLOUD_OWNER takes precedence. Otherwise, a signed-in user of type 1 gets the company
            // text, and everyone else gets the default.
            if (deviceInfo.cloudType == CLOUD_BAIDU && deviceInfo.getCloudStatus() == CLOUD_OWNER) {
                builder.setMessage(getString(R.string.detail_safe_btn_baidu_tip));
            } else if (userInfo != null && userInfo.getUserType() == 1) {
                builder.setMessage(getString(R.string.detail_safe_btn_company_tip));
            } else {
                builder.setMessage(getString(R.string.detail_safe_btn_tip));
            }
            d = builder.create();
            break;
		// Confirming opens the encryption close screen, which takes the serial under "device_id"
		// rather than the usual extra key.
		case DIALOG_ENCRYPT_NOT_LOGIN:
			d = new AlertDialog.Builder(this)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.certain,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(DeviceSettingActivity.this, DeviceEncryptCloseActivity.class);
							intent.putExtra("device_id", deviceInfo.getDeviceSerial());
							startActivity(intent);
						}
					}).setMessage(getString(R.string.detail_safe_close_btn_tip)).create();
			break;
		// Confirming starts DeleteDeviceTask; the dialog itself changes nothing.
		case DIALOG_DELETE_DEVICE:
			d = new AlertDialog.Builder(DeviceSettingActivity.this)
					.setMessage(getString(R.string.detail_del_device_btn_tip))
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.certain,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
                            OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(AppConfig.getInstance().authType);
                            if (oAuthType != null) {
                                switch (oAuthType) {
                                    default:
                                        break;
                                }
                            }
							HikStat.onEvent(DeviceSettingActivity.this, HikAction.DD_delete);
							new DeleteDeviceTask().execute(new Void[0]);
						}
					}).create();
			break;
		// As in the enable dialog, confirming is the negative button here; it turns the notice off
		// with value 0.
		case DIALOG_MESSAGE_NOTIFY_OFFLINE:
			d = new AlertDialog.Builder(this)
					.setMessage(R.string.detail_notify_online_close_btn_tip)
					.setPositiveButton(R.string.cancel, null)
					.setNegativeButton(
							R.string.certain,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									new OfflineNotifyTask().execute(new Integer[]{0});
								}
							}).create();
			break;
		}
		return d;
	}

	/**
	 * Drops the managed instance so the next showDialog builds a new one in onCreateDialog from
	 * the current deviceInfo. It also centers the standard message text view of the dialog being
	 * shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (dialog != null) {
			removeDialog(id);
			((TextView) dialog.findViewById(android.R.id.message))
					.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Every exit, including deletion and an unknown serial, returns RESULT_OK with the current
	 * device record, which is null in the unknown case.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * Fetches all switch states for the device and copies the known types into deviceInfo, then
	 * redraws the screen. onPreExecute disables the plan row; it becomes clickable again only when
	 * a list arrives and refreshSafeModePlan(false) rewires it.
	 */
	final class SwitchStatusTask extends HikAsyncTask {
		/**
		 * Stays 0 unless the request throws, so a nonzero value alone marks failure for
		 * onPostExecute.
		 */
		private int errorCode = 0;

		@Override
		protected Object doInBackground(Object[] params) {
			List<DeviceSwitchStatus> switchStatus = querySwitchStatus();
			return switchStatus;
		}

		/**
		 * A null list, which is what a failed request returns, leaves deviceInfo and the plan text
		 * as they were, but the spinner is always hidden.
		 */
		@Override
		protected void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			List<DeviceSwitchStatus> switchStatus = (List<DeviceSwitchStatus>) result;
			super.onPostExecute(switchStatus);
			mDefencePlanProgress.setVisibility(View.GONE);
			if (switchStatus != null) {
				for (int i = 0; i < switchStatus.size(); i++) {
					DeviceSwitchStatus status = switchStatus.get(i);
					// Type 6 fills the defence plan status and type 10 the infrared status; the
					// other listed types go to numbered fields, and unlisted types are ignored.
					switch (status.getType()) {
					case 1:
						deviceInfo.switchType1Status = status.getStatus();
						break;
					case 2:
						deviceInfo.switchType2Status = status.getStatus();
						break;
					case 3:
						deviceInfo.switchType3Status = status.getStatus();
						break;
					case 6:
						deviceInfo.defencePlanStatus = status.getStatus();
						break;
					case 7:
						deviceInfo.switchType7Status = status.getStatus();
						break;
					case 8:
						deviceInfo.switchType8Status = status.getStatus();
						break;
					case 9:
						deviceInfo.switchType9Status = status.getStatus();
						break;
					case 10:
						deviceInfo.infraredStatus = status.getStatus();
						break;
					case 11:
						deviceInfo.switchType11Status = status.getStatus();
						break;
					case 12:
						deviceInfo.switchType12Status = status.getStatus();
						break;
					case 13:
						deviceInfo.switchType13Status = status.getStatus();
						break;
					case 21:
						deviceInfo.switchType21Status = status.getStatus();
						break;
					case 22:
						deviceInfo.switchType22Status = status.getStatus();
						break;
					default:
						break;
					}
				}
				// The state text was made invisible in onPreExecute, so it is shown again before
				// the views are redrawn from the updated record.
				mDefencePlanState.setVisibility(View.VISIBLE);
				refreshViews();
                refreshOnlineVisibility();
				// Passing false rewires the plan row without starting another query.
				refreshSafeModePlan(false);
			}
			// Any failure shows the retry link. 106002 and 99997 go to the shared terminal and
			// session handlers, and every other code, 99991 included, shows the network load
			// failure toast.
			if (errorCode != 0) {
				mDefencePlanReTry.setVisibility(View.VISIBLE);
				switch (errorCode) {
				case 106002:
					ActivityUtils.handleTerminalException(DeviceSettingActivity.this,
							null);
					break;
				case 99997:
					ActivityUtils.handleSessionError(DeviceSettingActivity.this);
					break;
				case 99991:
					showToastRes(R.string.load_fail_networkexception);
					break;
				default:
					showToastRes(R.string.load_fail_networkexception);
					break;
				}
			} else {
				mDefencePlanReTry.setVisibility(View.GONE);
			}
		}
		

		/**
		 * INVISIBLE keeps the text's space while the spinner shows, and removing the listener
		 * stops the plan screen opening before the status is known.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDefencePlanState.setVisibility(View.INVISIBLE);
			mDefencePlanProgress.setVisibility(View.VISIBLE);
			mDefencePlanSetLayout.setOnClickListener(null);
		}


		/**
		 * Runs on the background thread; a request exception is turned into errorCode and a null
		 * result instead of being thrown.
		 */
		@SuppressWarnings("unchecked")
		private List<DeviceSwitchStatus> querySwitchStatus() {
			List<DeviceSwitchStatus> result = null;
			try {
				BaseDevInfo devInfo = new BaseDevInfo();
				devInfo.setDeviceSerial(deviceInfo.getDeviceSerial());
				result = (List<DeviceSwitchStatus>) configBiz.apiClient.post(
						new QuerySwitchStatusReq().buidParams(devInfo), "/api/device/querySwitchStatus",
						new QuerySwitchStatusResp());
			} catch (VideoGoNetSDKException e) {
				errorCode = e.getErrorCode();
			}
			return result;
		}
	}

	/**
	 * Turns encryption on for a device that already has a password, behind a non-cancelable
	 * loading dialog.
	 */
	final class EncryptTask extends HikAsyncTask {
		private int errorCode = 0;
		private Dialog progressDialog;

		@Override
		protected Object doInBackground(Object[] params) {
			Boolean bResult = enableEncrypt();
			return bResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			Boolean bResult = (Boolean) result;
			super.onPostExecute(bResult);
			progressDialog.dismiss();
			// On success the cached status becomes 1 and the switch shows on. The password row
			// appears only when the device supports changing it.
			if (bResult) {
				showToastRes(R.string.encrypt_password_open_success);
				deviceInfo.setEncryptStatus(1);
				mEncryptButton.setBackgroundResource(R.drawable.autologin_on);
				if (deviceInfo
						.getSupportInt("support_modify_pwd") != 0) {
					mModifyPasswordLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// 99991 gets its own network toast; unlisted codes show a generic failure that
				// includes the code.
				switch (errorCode) {
				case 106002:
					ActivityUtils.handleTerminalException(DeviceSettingActivity.this,
							null);
					break;
				case 99997:
					ActivityUtils.handleSessionError(DeviceSettingActivity.this);
					break;
				case 99991:
					showToastRes(R.string.encrypt_password_open_fail_networkexception);
					break;
				default:
					showToastWithCode(R.string.encrypt_password_open_fail,
							errorCode);
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(DeviceSettingActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * Requests state 1 with an empty string and null for the last two arguments; success is
		 * simply the absence of an exception.
		 */
		private Boolean enableEncrypt() {
			try {
				deviceBiz.setDeviceEncrypt(deviceInfo.getDeviceSerial(), 1, "", null);
			} catch (VideoGoNetSDKException e) {
				errorCode = e.getErrorCode();
				return false;
			}
			return true;
		}
	}

	/**
	 * Removes the device from the account, then returns to the main tab screen on success.
	 */
	final class DeleteDeviceTask extends HikAsyncTask {
		private int errorCode = 0;
		private Dialog progressDialog;

		@Override
		protected Object doInBackground(Object[] params) {
			Boolean bResult = deleteDevice();
			return bResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			Boolean bResult = (Boolean) result;
			super.onPostExecute(bResult);
			progressDialog.dismiss();
			if (bResult) {
				// Devices whose deviceCategory is "pyronix" also have their local entry removed
				// through the category helper before leaving.
				if("pyronix".equals(deviceInfo.deviceCategory)){
				    PyronixUtils.remove(deviceInfo.getDeviceSerial());
				}
				
				showToastRes(R.string.detail_del_device_success);
				Intent intent = new Intent(DeviceSettingActivity.this,
						MainTabActivity.class);
				// CLEAR_TOP brings back the existing main tab screen and closes the screens above
				// it; finish() then returns the record to the caller.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				switch (errorCode) {
				case 106002:
					ActivityUtils.handleTerminalException(DeviceSettingActivity.this,
							null);
					break;
				case 99997:
					ActivityUtils.handleSessionError(DeviceSettingActivity.this);
					break;
				case 99991:
					showToastRes(R.string.alarm_message_del_fail_network_exception);
					break;
				default:
					showToastWithCode(R.string.alarm_message_del_fail_txt,
							errorCode);
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(DeviceSettingActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * With no network, the request is skipped and 99991 is set here, which is the code
		 * onPostExecute maps to the network toast.
		 */
		private Boolean deleteDevice() {
			Boolean bResult = true;
			if (!ConnectionDetector.isNetworkAvailable(DeviceSettingActivity.this)) {
				bResult = false;
				errorCode = 99991;
			} else {
				try {
					deviceBiz.deleteDevice(deviceInfo.getDeviceSerial());
				} catch (VideoGoNetSDKException e) {
					bResult = false;
					errorCode = e.getErrorCode();
				}
			}
			return bResult;
		}

	}

	/**
	 * Sets the offline notice switch to the value given as its first parameter, 1 on or 0 off.
	 */
	final class OfflineNotifyTask extends HikAsyncTask {
		private int errorCode = 0;
		/**
		 * Saved in the background step from the parameters so onPostExecute can pick the on or off
		 * wording and image.
		 */
		private int switchValue;
		private Dialog progressDialog;

		@Override
		protected Object doInBackground(Object[] params) {
			Boolean bResult = setOfflineNotify((Integer[]) params);
			return bResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			Boolean bResult = (Boolean) result;
			super.onPostExecute(bResult);
			progressDialog.dismiss();
			if (bResult) {
				// The cached flag and button change only after success, so a failure leaves the
				// old state showing.
				showToastRes(switchValue == 1 ? R.string.cameradetail_open_success
						: R.string.cameradetail_close_success);
				deviceInfo.setOfflineNotify(switchValue);
				mOfflineNotifyButton
						.setBackgroundResource(switchValue == 1 ? R.drawable.autologin_on
								: R.drawable.autologin_off);
			} else {
				switch (errorCode) {
				case 106002:
					ActivityUtils.handleTerminalException(DeviceSettingActivity.this,
							null);
					break;
				case 99997:
					ActivityUtils.handleSessionError(DeviceSettingActivity.this);
					break;
				case 99991:
					showToastRes(switchValue == 1 ? R.string.enable_fause_network
							: R.string.disable_fause_network);
					break;
				// 102003 also marks the cached device offline with status 0 before showing the
				// not-online message.
				case 102003:
					deviceInfo.setStatus(0);
					showToastRes(R.string.cameradetail_open_fail_not_online);
					break;
				default:
					showToastWithCode(
							switchValue == 1 ? R.string.enable_fause_exception
									: R.string.disable_fause_exception,
							errorCode);
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(DeviceSettingActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * The network check runs first and sets 99991 without a request, as in DeleteDeviceTask.
		 */
		private Boolean setOfflineNotify(Integer... params) {
			switchValue = params[0];
			Boolean bResult = true;
			if (!ConnectionDetector.isNetworkAvailable(DeviceSettingActivity.this)) {
				bResult = false;
				errorCode = 99991;
			} else {
				try {
					NotifySwitch notifySwitch = new NotifySwitch();
					notifySwitch.setReqType(1);
					notifySwitch.setSerial(deviceInfo.getDeviceSerial());
					notifySwitch.setStatus(switchValue);
					configBiz.apiClient.post(new NotifySwitchReq().buidParams(notifySwitch),
							"/api/device/notify/switch", new NotifySwitchResp());
				} catch (VideoGoNetSDKException e) {
					bResult = false;
					errorCode = e.getErrorCode();
				}
			}
			return bResult;
		}
	}

	/**
	 * Sets the device language to the first string parameter and updates the cached record and
	 * label on success; failures show the code.
	 */
	final class LanguageTask extends HikAsyncTask {

		private String language;
		private int errorCode;

		@Override
		protected Object doInBackground(Object[] params) {
			return setLanguage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			boolean bResult = (Boolean) result;
			super.onPostExecute(bResult);
			dismissProgressDialog();
			if (bResult) {
				deviceInfo.language = language;
				languageTextView.setText(language);
			} else {
				showToastWithCode(R.string.settings_failure, errorCode);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		/**
		 * The language is saved before the request so onPostExecute can store and show it.
		 */
		private Boolean setLanguage(String... params) {
			language = params[0];
			try {
				
				CloudApi.getInstance().setDeviceLanguage(deviceInfo.getDeviceSerial(), language);
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
				return false;
			}
			return true;
		}
	}

	/**
	 * 设置时区
	 */
	final class TimeZoneTask extends HikAsyncTask {

		/**
		 * All values are captured when the task is built, so later changes to the activity's time
		 * fields do not affect the request.
		 */
		private String serialNo;
		private TimeZoneData timeZone;
		private TimePaternData timePattern;
		private int dstEnabled;
		private int errorCode;

		/**
		 * dstEnabled is sent as given: 1 turns daylight saving on, 0 turns it off.
		 */
		public TimeZoneTask(TimeZoneData timeZone, String serialNo, TimePaternData pattern,
		        int dstEnabled) {
			this.timeZone = timeZone;
			this.serialNo = serialNo;
			this.timePattern = pattern;
			this.dstEnabled = dstEnabled;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return setTimeZone();
		}

		/**
		 * On success the cached zone code and DST flag, the switch, the zone label and the
		 * activity's timeZoneData all take the sent values. The DST row is then redrawn for the
		 * new zone.
		 */
		@Override
		protected void onPostExecute(Object result) {
			boolean bResult = (Boolean) result;
			super.onPostExecute(bResult);
			dismissProgressDialog();
			if (bResult) {
				deviceInfo.tzCode = timeZone.getTzCode();
				deviceInfo.dstEnabled = dstEnabled;
				if (deviceInfo.dstEnabled == 1) {
					daylightSavingBtn
							.setBackgroundResource(R.drawable.autologin_on);
				} else {
					daylightSavingBtn
							.setBackgroundResource(R.drawable.autologin_off);
				}
				timeZoneTextView.setText(timeZone.getTzValue());
				DeviceSettingActivity.this.timeZoneData = timeZone;
				// 是否支持夏令日
				refreshDaylightSaving(timeZone);
			} else {
				showToastWithCode(R.string.settings_failure, errorCode);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		
		/**
		 * Sends the chosen pattern if there is one; otherwise the device's current time format is
		 * sent, so a zone change keeps the format.
		 */
		private Boolean setTimeZone() {
			try {
				CloudApi.getInstance().setTimeZone(serialNo,
						timeZone.getTzCode(), // 时区编码
						timeZone.getTzValue(), // 时区值
						dstEnabled, // 是否启用夏令日，0-不启用，1-启用
				        (timePattern == null) ? deviceInfo.timeFormat : timePattern.getPatternInt()); // 时间制式
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
				return false;
			}
			return true;
		}
	}

	/**
	 * 设置时间制式
	 */
	final class TimePatternTask extends HikAsyncTask {

		/**
		 * Sends the pattern stored in the activity's timePattern field, which onActivityResult
		 * sets just before starting this task.
		 */
		private int errorCode;

		@Override
		protected Object doInBackground(Object[] params) {
			return setTimePattern();
		}

		/**
		 * Only success copies the pattern into deviceInfo.timeFormat and the label.
		 */
		@Override
		protected void onPostExecute(Object result) {
			boolean bResult = (Boolean) result;
			super.onPostExecute(bResult);
			dismissProgressDialog();
			if (bResult) {
				timePatternTextView.setText(timePattern.getPatternStr());
				DeviceSettingActivity.this.deviceInfo.timeFormat = timePattern
						.getPatternInt();
			} else {
				// Clearing the pattern on failure makes later zone changes fall back to
				// deviceInfo.timeFormat instead of resending the rejected one.
				timePattern = null;
				showToastWithCode(R.string.settings_failure, errorCode);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		/**
		 * Uses the same call as the zone change, resending the current zone and DST flag with the
		 * new format.
		 */
		private Boolean setTimePattern() {
			try {
				CloudApi.getInstance().setTimeZone(deviceInfo.getDeviceSerial(),  // 设备序列号
						DeviceSettingActivity.this.timeZoneData.getTzCode(), // 时区编码
				        DeviceSettingActivity.this.timeZoneData.getTzValue(), // 时区值
						deviceInfo.dstEnabled, // 是否启用夏令日，0-不启用，1-启用
				        (timePattern == null) ? deviceInfo.timeFormat : timePattern.getPatternInt()); // 时间制式
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
				return false;
			}
			return true;
		}
	}
	
    /**
     * Switches the infrared light to the first parameter, 1 or 0, and redraws its row and toast
     * from the result.
     */
    final class InfraredTask extends HikAsyncTask {

        private Integer infrared;
        private int errorCode;

        @Override
        protected Object doInBackground(Object[] params) {
            return setInfrared((Integer[]) params);
        }

        /**
         * Success stores the sent value and updates the switch image and tip with the same rule as
         * refreshViews. 99991 and other codes get on/off-specific toasts, without the code.
         */
        @Override
        protected void onPostExecute(Object result) {
            boolean bResult = (Boolean) result;
            super.onPostExecute(bResult);
            dismissProgressDialog();
            if (bResult) {
                deviceInfo.infraredStatus = infrared;
                mInfraredButton
                .setBackgroundResource(deviceInfo
                        .infraredStatus == 1 ? R.drawable.autologin_on
                        : R.drawable.autologin_off);
                mInfraredTip
                .setText(deviceInfo
                        .infraredStatus == 1 ? R.string.infrared_light_tip1
                        : R.string.infrared_light_tip2);
                if (infrared == 1) {
                    showToastRes(R.string.alarm_setted_success);
                } else {
                    showToastRes(R.string.alarm_setted_close_success);
                }
            } else {
                switch (errorCode) {
                case 106002:
                    ActivityUtils.handleTerminalException(DeviceSettingActivity.this,
                            null);
                    break;
                case 99997:
                    ActivityUtils.handleSessionError(DeviceSettingActivity.this);
                    break;
                case 99991:
                    if (infrared == 1) {
                        showToastRes(R.string.enable_fause_network);
                    } else {
                        showToastRes(R.string.disable_fause_network);
                    }
                    break;
                default:
                    if (infrared == 1) {
                        showToastRes(R.string.enable_fause_exception);
                    } else {
                        showToastRes(R.string.disable_fause_exception);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * The channel comes from cameraInfo, which is loaded only for camera models; refreshViews
         * shows this row only for those.
         */
        private Boolean setInfrared(Integer... params) {
            try {
                infrared = params[0];
                CameraGroupManager.getInstance().setInfraredLight(deviceInfo.getDeviceSerial(), infrared ,cameraInfo.getChannelNo());
               
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }
    }

	/**
	 * Handles the time, language and port rows, which the listener above does not cover; other
	 * views reaching here are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeZoneLly:
			Intent timeIntent = new Intent(this, ChooseTimeZoneActivity.class);
			// The picker gets the current zone code under the "tzcoce" key so it can mark the
			// selection.
			timeIntent.putExtra("tzcoce", this.timeZoneData.getTzCode());
			startActivityForResult(timeIntent, REQUEST_CODE_TIME_ZONE);
			break;
		case R.id.daylightSavingBtn:
			timeZoneTextView.setTag(timeZoneTextView.getText().toString());
			// The zone stays the same while DST flips, e.g. a cached 1 sends 0 and anything else
			// sends 1. The label's text is stored as its tag before the change.
			new TimeZoneTask(timeZoneData, deviceInfo.getDeviceSerial(), timePattern, deviceInfo.dstEnabled == 1 ? 0 : 1).execute(new Integer[0]);
			break;
		case R.id.deviceTimePatternLly:
			Intent intent = new Intent(this, ChooseTimeActivity.class);
			intent.putExtra("current_select_index", deviceInfo.timeFormat);
			startActivityForResult(intent, REQUEST_CODE_TIME_PATTERN);
			break;
		case R.id.deviceLanguageLly:
			// The picker opens only when the device lists supported languages, and it receives
			// that list.
			if(!TextUtils.isEmpty(deviceInfo.getSupportString("support_language"))){
				Intent languageIntent = new Intent(this, ChooseLanguageActivity.class);
				languageIntent.putExtra("language", deviceInfo.getSupportString("support_language"));
				startActivityForResult(languageIntent, REQUEST_CODE_LANGUAGE);
			}
			break;
		case R.id.devicePortInfoLayout:
		    intent = new Intent(this, DevicePortInfoActivity.class);
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
            startActivity(intent);
		    break;
		}
	}

	/**
	 * Results without data are ignored, so leaving a picker without a choice changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && requestCode == REQUEST_CODE_TIME_ZONE) {
			TimeZoneData timeZone = (TimeZoneData) data
					.getSerializableExtra("timeZone");
			// The DST flag follows the new zone: 1 if it uses daylight saving, 0 if not. The
			// pending time pattern is sent with it.
			new TimeZoneTask(timeZone, deviceInfo.getDeviceSerial(), this.timePattern, timeZone
					.isEnableSum() ? 1 : 0).execute(new Integer[0]);
		} else if (data != null && requestCode == REQUEST_CODE_TIME_PATTERN) {
			// The chosen pattern is stored before TimePatternTask starts, because that task reads
			// it from this field.
			timePattern = (TimePaternData) data
					.getSerializableExtra("pattern_data");
			new TimePatternTask().execute(new String[0]);
		} else if (data != null && requestCode == REQUEST_CODE_LANGUAGE){
			new LanguageTask().execute(new String[]{data.getStringExtra("language")});
		}
	}
	
	/** 点击事件监听 */
	private View.OnClickListener clickListener;
	/** 布防状态：在家 */
	private final static int DEFEND_STATE_INHOME = 8;
	/** 布防状态：离家 */
	private final static int DEFEND_STATE_OUTHOME = 16;

	/**
	 * Signal strength icon on the wifi row, bound in onCreate and set or hidden by refreshViews.
	 */
	private ImageView wifiSignalImage;

	/**
	 * Compared with deviceInfo.cloudType when the enable-encryption dialog picks its message.
	 */
	private final static int CLOUD_BAIDU = 2;// 百度云存储机型

	/**
	 * Compared with deviceInfo.getCloudStatus() in the same message choice.
	 */
	private final static int CLOUD_OWNER = 1;// 云存储使用者
}
