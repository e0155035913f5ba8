/*
 * Shows and edits the motion-detection defence settings of one camera channel, chosen by the
 * device serial and channel number in the launching intent. onCreate binds the views and one
 * shared click listener. onResume picks the defence plan to edit as a copy, and refreshAlertViews
 * with refreshSwitchState paints the switches from the cached deviceInfo and cameraInfo. Tapping
 * the alert switch may first show a confirmation dialog, then runs DefenceSwitchTask to change the
 * global defence status; tapping the time switch flips the copied plan's enable flag and runs
 * DefencePlanSubmitTask. Each task writes the cached device or camera state only on success and
 * then redraws the views.
 */
package com.hikvision.hikconnect.devicemgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.cameraalarm.CameraAlarmTimeOpen;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

import unnamed.CameraGroupManager;
import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.AppConfig;
import unnamed.LoadingDialog;
import unnamed.ScheduleDescriber;

/**
 * 运动侦测配置
 */
public class DetectionAlertActivity extends RootActivity {

	private TitleBar titleBar;
	private Button alertButton;
	private ViewGroup timeParentLayout;
	private ViewGroup timeLayout;
	private ViewGroup modeLayout;
	private TextView timeSwitchButton;
	// 布防时间描述
	ScheduleDescriber alarmTimeHelper;
	private TextView modeStateText;
	private TextView modeTipText;
	private TextView alarmPlanTip;
	/**
	 * On or off state of the alert switch as last drawn, recomputed by refreshSwitchState; the
	 * click handler reads it to decide whether a tap turns defence off or on.
	 */
	boolean defenceOn;
	// 当前设备信息
	DeviceInfoEx deviceInfo;
	// 布防计划
	DefencePlanInfo defencePlan;
	/**
	 * Camera channel being configured, found from the serial and channel number; it can be null,
	 * in which case onResume closes the screen.
	 */
	CameraInfoEx cameraInfo;
	// 设备布防管理
	AppConfig defenceManager;

	/**
	 * Shared by the time switch, the alert switch and the time row from onCreate; the mode row
	 * gets it only when refreshAlertViews shows that row.
	 */
	private View.OnClickListener clickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detection_alert_page);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		alertButton = (Button) findViewById(R.id.detection_alert_button);
		timeParentLayout = (ViewGroup) findViewById(R.id.alert_time_parent_layout);
		timeLayout = (ViewGroup) findViewById(R.id.alert_time_layout);
		modeLayout = (ViewGroup) findViewById(R.id.alert_mode_layout);
		modeStateText = (TextView) findViewById(R.id.alert_mode_state);
		modeTipText = (TextView) findViewById(R.id.alert_mode_tip);
		alarmPlanTip = (TextView) findViewById(R.id.alarm_plan_tip);
		timeSwitchButton = (TextView) findViewById(R.id.alert_time_swith_button);

        DeviceManager2 deviceMng = DeviceManager2.getInstance();
        defenceManager = AppConfig.getInstance();

		String deviceId = this.getIntent().getStringExtra(
				"com.videogo.EXTRA_DEVICE_ID");
		// The channel defaults to 1 when the intent carries no channel number.
		int channelNo = this.getIntent().getIntExtra(
				"com.videogo.EXTRA_CHANNEL_NO", 1);

		// Either lookup may give null for an unknown serial or channel, which the check below
		// handles.
		deviceInfo = deviceMng.getDeviceBySerial(deviceId);
		cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId,
				channelNo);
		alarmTimeHelper = new ScheduleDescriber(this);

		titleBar.setTitle(R.string.detail_defend_c1_c2_f1);
		titleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回上个界面
				finish();
			}
		});

		// Stops before any listener is wired, so nothing can be tapped; onResume then sees the
		// same nulls and finishes the activity.
		if (deviceInfo == null || cameraInfo == null) {
			return;
		}

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.alert_time_layout:
					// Opening the schedule screen needs a configurable device and a non-zero
					// support_defenceplan value.
					if (!deviceInfo.isDefenceConfigurable()
							|| deviceInfo.getSupportInt("support_defenceplan") == 0) {
						showToastRes(R.string.device_detail_defence_not_support);
						return;
					}
					Intent timeIntent = new Intent(DetectionAlertActivity.this,
							CameraAlarmTimeOpen.class);
					timeIntent.putExtra("deviceSerial", cameraInfo.getDeviceSerial());
					timeIntent.putExtra("channelNo", cameraInfo.getChannelNo());
					startActivity(timeIntent);
					break;
				case R.id.detection_alert_button:
					// Captured as a final copy so the dialog callbacks below act on the state
					// shown when the switch was tapped, even if defenceOn changes before a button
					// is pressed.
					final boolean isArmed = defenceOn;
					if (!deviceInfo.isDefenceConfigurable()
							|| deviceInfo.getSupportInt("support_defence") != 1) {
						showToastRes(R.string.device_detail_defence_not_support);
						return;
					}
					// With the prompt flag off, no dialog is shown and the switch is toggled
					// directly in the else branch at the end.
					if (defenceManager.showDefencePrompt) {
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
								DetectionAlertActivity.this);
						alertBuilder
								.setTitle(isArmed ? R.string.close_alarm_exit_c1_c2_f1
										: R.string.open_alarm_exit_c1_c2_f1);

						// 提示操作会影响布防时间的设置
						alertBuilder.setMessage(R.string.close_alarm_dialog_when_time_open);
						String scheduleDescription = null;

						// Turning defence off uses the schedule's start description and turning it
						// on uses the end description, so the message can name the time the
						// schedule will next change the state.
						if (isArmed) {
							scheduleDescription = alarmTimeHelper.getStartDescription();
						} else {
							scheduleDescription = alarmTimeHelper.getEndDescription();
						}
						// The three-button dialog that names the schedule is used only when the
						// channel's plan status is 1 and a description exists; otherwise the plain
						// confirmation or a direct switch follows.
						if (cameraInfo.getDefencePlanStatus() == 1
								&& !TextUtils.isEmpty(scheduleDescription)) {
							if (isArmed) {
								alertBuilder
										.setMessage(getString(
												R.string.close_alarm_dialog_when_time_open,
												scheduleDescription));
							} else {
								alertBuilder
										.setMessage(getString(
												R.string.open_alarm_dialog_when_time_open,
												scheduleDescription));
							}
							alertBuilder.setPositiveButton(
									isArmed ? R.string.off : R.string.on,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											HikStat.onEvent(DetectionAlertActivity.this,isArmed ? HikAction.DD_closeDefence 
													: HikAction.DD_openDefence);
											DefenceSwitchTask task = new DefenceSwitchTask();
											// The task argument is the target status: 0 turns
											// defence off and 1 turns it on.
											task.execute(new Integer[]{(isArmed ? 0
													: 1)});
											dialog.dismiss();
										}
									});
							alertBuilder
									.setNeutralButton(
											isArmed ? R.string.off_and_prompt_never
													: R.string.on_and_prompt_never,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// This choice matches the positive button except
													// that disableDefencePrompt runs before the
													// switch.
													defenceManager
															.disableDefencePrompt();
													HikStat.onEvent(DetectionAlertActivity.this,isArmed ? HikAction.DD_closeDefence 
															: HikAction.DD_openDefence);
													DefenceSwitchTask task = new DefenceSwitchTask();
													task.execute(new Integer[]{(isArmed ? 0
															: 1)});
													dialog.dismiss();
												}
											});
							alertBuilder.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							// The buttons only exist once the dialog has been shown, so show()
							// must run before getButton is called.
							AlertDialog dialog = alertBuilder.show();
							// Restacks the three buttons vertically at full width; any failure
							// here, such as a parent that is not a LinearLayout, is swallowed and
							// the dialog keeps its default layout.
							try {
								// The ids -1, -3 and -2 are the positive, neutral and negative
								// buttons of DialogInterface.
								Button yesBtn = dialog.getButton(-1);
								LinearLayout bottonGroup = (LinearLayout) yesBtn
										.getParent();
								bottonGroup
										.setOrientation(LinearLayout.VERTICAL);
								bottonGroup.setGravity(Gravity.CENTER);
								LayoutParams yesParams = (LinearLayout.LayoutParams) yesBtn
										.getLayoutParams();
								yesParams.gravity = Gravity.CENTER;
								yesParams.width = LayoutParams.MATCH_PARENT;

								Button neutreB = dialog.getButton(-3);
								LayoutParams neutreBParams = (LinearLayout.LayoutParams) neutreB
										.getLayoutParams();
								neutreBParams.gravity = Gravity.CENTER;
								neutreBParams.width = LayoutParams.MATCH_PARENT;

								Button noBtn = dialog.getButton(-2);
								LayoutParams noParams = (LinearLayout.LayoutParams) noBtn
										.getLayoutParams();
								noParams.gravity = Gravity.CENTER;
								noParams.width = LayoutParams.MATCH_PARENT;
							} catch (Exception e) {
							}
						} else {
							// No schedule message applies here: turning off still asks for
							// confirmation, while turning on runs at once with no dialog.
							if (isArmed) {
								alertBuilder.setMessage(R.string.r_u_sure_to_turn_off_the_motion_detection);
								alertBuilder
										.setPositiveButton(
												R.string.off,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														HikStat.onEvent(DetectionAlertActivity.this,HikAction.DD_closeDefence);
														DefenceSwitchTask task = new DefenceSwitchTask();
														task.execute(new Integer[]{0});
														dialog.dismiss();
													}
												});
								alertBuilder
										.setNeutralButton(
												R.string.off_and_prompt_never,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														defenceManager.disableDefencePrompt();
														HikStat.onEvent(DetectionAlertActivity.this,HikAction.DD_closeDefence);
														DefenceSwitchTask task = new DefenceSwitchTask();
														task.execute(new Integer[]{0});
														dialog.dismiss();
													}
												});

								alertBuilder
										.setNegativeButton(
												R.string.cancel,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								AlertDialog dialog = alertBuilder.show();
								try {
									Button yesBtn = dialog.getButton(-1);
									LinearLayout bottonGroup = (LinearLayout) yesBtn
											.getParent();
									bottonGroup
											.setOrientation(LinearLayout.VERTICAL);
									bottonGroup.setGravity(Gravity.CENTER);
									LayoutParams yesParams = (LinearLayout.LayoutParams) yesBtn
											.getLayoutParams();
									yesParams.gravity = Gravity.CENTER;
									yesParams.width = LayoutParams.MATCH_PARENT;

									Button neutreB = dialog.getButton(-3);
									LayoutParams neutreBParams = (LinearLayout.LayoutParams) neutreB
											.getLayoutParams();
									neutreBParams.gravity = Gravity.CENTER;
									neutreBParams.width = LayoutParams.MATCH_PARENT;

									Button noBtn = dialog.getButton(-2);
									LayoutParams noParams = (LinearLayout.LayoutParams) noBtn
											.getLayoutParams();
									noParams.gravity = Gravity.CENTER;
									noParams.width = LayoutParams.MATCH_PARENT;
								} catch (Exception e) {
								}
							} else {
								HikStat.onEvent(DetectionAlertActivity.this,HikAction.DD_openDefence);
								DefenceSwitchTask task = new DefenceSwitchTask();
								task.execute(new Integer[]{1});
							}
						}
					} else {
						HikStat.onEvent(DetectionAlertActivity.this,isArmed ? HikAction.DD_closeDefence : HikAction.DD_openDefence);
						DefenceSwitchTask task = new DefenceSwitchTask();
						task.execute(new Integer[]{(isArmed ? 0 : 1)});
					}
					break;

				case R.id.alert_time_swith_button:
					// Flips the enable flag on the working copy, so 1 becomes 0 and 0 or any other
					// value becomes 1; the cached plan stays as it was until the submit succeeds.
					defencePlan.setEnable(defencePlan.getEnable() == 0 ? 1 : 0);
					DefencePlanSubmitTask defenceTask = new DefencePlanSubmitTask();
					// The plan is serialized to JSON before the task starts, and that string is
					// what submitPlan sends.
					String params = defencePlan.toJson();
					defenceTask.execute(new String[]{(params)});
					break;
				case R.id.alert_mode_layout:
					Intent modeIntent = new Intent(DetectionAlertActivity.this,
							DeviceDefenceWarningToneActivity.class);
					modeIntent.putExtra("serialno",
							deviceInfo.getDeviceSerial());
					startActivity(modeIntent);
					// 设置界面切换效果
					overridePendingTransition(R.anim.fade_up,
							R.anim.alpha_fake_fade);
					break;
				default:
					break;
				}
			}
		};
		timeSwitchButton.setOnClickListener(clickListener);
		alertButton.setOnClickListener(clickListener);
		timeLayout.setOnClickListener(clickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen when onCreate could not resolve the device or the channel.
		if (deviceInfo == null || cameraInfo == null) {
			finish();
			return;
		}

		// Camera-model devices keep their plan on deviceInfo with channel 0; other devices keep it
		// on the channel's defence info with that channel's number.
		if (deviceInfo.getDeviceModel().isCamera()) {
			if (deviceInfo.getSupportInt("support_defenceplan") != 0) {
				// A disabled placeholder plan is stored in the cache, so the copy below and later
				// screens always have a plan to work on.
				if (deviceInfo.defencePlan == null) {
					DefencePlanInfo info = new DefencePlanInfo();
					info.setChannelNo(0);
					info.setSubSerial(deviceInfo.getDeviceSerial());
					info.setEnable(0);
					deviceInfo.defencePlan = info;
				}
				// Edits go to a copy, leaving the cached plan untouched until a submit succeeds.
				defencePlan = deviceInfo.defencePlan.newCopy();
			} else {
				// Without plan support the whole schedule section is hidden and defencePlan is not
				// set here.
				timeParentLayout.setVisibility(View.GONE);
			}

		} else {
			if (cameraInfo.getDefenceInfo() != null) {
				if (cameraInfo.getDefenceInfo().getDefencePlan() == null) {
					DefencePlanInfo info = new DefencePlanInfo();
					info.setChannelNo(cameraInfo.getChannelNo());
					info.setSubSerial(deviceInfo.getDeviceSerial());
					info.setEnable(0);
					cameraInfo.getDefenceInfo().setDefencePlan(info);
				}
				defencePlan = cameraInfo.getDefenceInfo().getDefencePlan().newCopy();
			} else {
				timeParentLayout.setVisibility(View.GONE);
			}
		}

		refreshAlertViews();

	}

	private void refreshAlertViews() {
		if (deviceInfo == null || cameraInfo == null) {
			return;
		}

		refreshSwitchState();

		// The warning tone row is shown only when support_alarm_voice is exactly 1 and the device
		// is a camera model.
		int supportSound = deviceInfo.getSupportInt("support_alarm_voice");
		int alarmMode = deviceInfo.getAlarmSoundMode();

		if (supportSound == 1 && deviceInfo.getDeviceModel().isCamera()) {
			// 短声
			if (alarmMode == 0) {
				modeStateText.setText(R.string.short_warningtone);
				// 长声
			} else if (alarmMode == 1) {
				modeStateText.setText(R.string.long_warningtone);
				// 静音
			} else {
				modeStateText.setText(R.string.silent_warningtone);
			}
			// The listener is attached only while the row is visible and removed when it is
			// hidden.
			modeLayout.setOnClickListener(clickListener);
			modeLayout.setVisibility(View.VISIBLE);
			modeTipText.setVisibility(View.VISIBLE);
		} else {
			modeLayout.setVisibility(View.GONE);
			modeTipText.setVisibility(View.GONE);
			modeLayout.setOnClickListener(null);
		}
	}

	private void refreshSwitchState() {
		// Camera models read the device-level defence flag; other devices read the channel's
		// global status, and a missing defence info counts as off.
		if (deviceInfo.getDeviceModel().isCamera()) {
			if (deviceInfo.getDefence() == 1) {
				defenceOn = true;
			} else {
				defenceOn = false;
			}
		} else {
			if (cameraInfo.getDefenceInfo() != null) {
				if (cameraInfo.getDefenceInfo().getGlobalStatus() == 1) {
					defenceOn = true;
				} else {
					defenceOn = false;
				}
			} else {
				defenceOn = false;
			}
		}
		// When defencePlan is null the time switch keeps whatever background it already had.
		if (defencePlan != null) {
			alarmPlanTip.setText(R.string.alarm_time_open_alert);
			if (defencePlan.getEnable() == 1) {
				timeSwitchButton.setBackgroundResource(R.drawable.autologin_on);
			} else {
				timeSwitchButton.setBackgroundResource(R.drawable.autologin_off);
			}
		}

		if (defenceOn) {
			alertButton.setBackgroundResource(R.drawable.autologin_on);
		} else {
			alertButton.setBackgroundResource(R.drawable.autologin_off);
		}
	}

	/**
	 * Sends the target global defence status for the channel off the main thread and shows a
	 * blocking loading dialog until it returns. It then updates the cached state and redraws on
	 * success, or shows a toast that explains the error code on failure, and in most cases reports
	 * the outcome on a separate thread.
	 */
	final class DefenceSwitchTask extends HikAsyncTask {
		/**
		 * Stays 0 on success, so the result report below sends 0 when nothing failed.
		 */
		private int errorCode = 0;
		private int targetStatus;
		private Dialog progressDialog;

		private Boolean setDefenceStatus(Integer... params) {
			// Stored before the network check so onPostExecute can choose its on or off messages
			// even when the call never runs.
			this.targetStatus = params[0];
			if (!ConnectionDetector
					.isNetworkAvailable(DetectionAlertActivity.this)) {
				// 99991 marks no network; onPostExecute groups it with the network failure codes.
				errorCode = 99991;
				return false;
			}
			try {
				// The "Global" scope changes the channel's overall defence state, the same value
				// refreshSwitchState reads for non-camera devices.
				CameraGroupManager.getInstance().updateDefenceStatus(
						cameraInfo.getDeviceSerial(), cameraInfo.getChannelNo(), "Global",
						targetStatus);
				return true;
			} catch (CASClientSDKException e) {
				errorCode = e.getErrorCode();
			} catch (InnerException e) {
				errorCode = e.getErrorCode();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Object obj) {
			// The result is the Boolean returned by setDefenceStatus through doInBackground.
			Boolean sucess = (Boolean) obj;
			super.onPostExecute(sucess);
			// progressDialog was created in onPreExecute, which runs before this method.
			progressDialog.dismiss();
			if (sucess) {
				// Writes the new status into the same cached field refreshSwitchState reads, so
				// the redraw shows the change.
				if (deviceInfo.getDeviceModel().isCamera()) {
					deviceInfo.setDefence(targetStatus);
				} else {
					if (cameraInfo.getDefenceInfo() != null) {
						cameraInfo.getDefenceInfo().setGlobalStatus(targetStatus);
					}
				}
				showToastRes((targetStatus == 1) ? R.string.alarm_setted_success
						: R.string.alarm_setted_close_success);
				refreshSwitchState();
				refreshAlertViews();
			} else {
				// The base message follows the direction of the attempt, and the cases below add a
				// reason in front of it.
				String errorTip = (targetStatus == 1) ? getString(R.string.detail_open_alarm_fail)
						: getString(R.string.detail_close_alarm_fail);
				// For example, code 380121 sets the device status to 0 and gives the camera
				// offline text followed by the base message, while an unlisted code such as 12345
				// gives the unknown error text, then "(12345), " and the base message.
				switch (errorCode) {
				case 99991:
				case 380212:
				case 380203:
				case 380204:
				case 380209:
				case 380213:
					errorTip = getResources().getString(
							R.string.defence_network_fail)
							+ ", " + errorTip;
					break;
				case 101014:
					errorTip = getResources().getString(
							R.string.password_error)
							+ ", " + errorTip;
					break;
				case 102020:
					errorTip = getResources().getString(
							R.string.version_unsupport)
							+ ", " + errorTip;
					break;
				case 380123:
				case 380125:
				case 99995:
					// For these codes the cached online flag decides between a connection failure
					// and a camera offline message.
					if (cameraInfo != null && cameraInfo.isOnline()) {
						errorTip = getResources().getString(
								R.string.connect_fail)
								+ ", " + errorTip;
					} else {
						errorTip = getResources().getString(
								R.string.camera_not_online)
								+ ", " + errorTip;
					}
					break;
				case 380121:
					deviceInfo.setStatus(0);
					errorTip = getResources().getString(
							R.string.camera_not_online)
							+ ", " + errorTip;
					break;
				case 99997:
					ActivityUtils.handleSessionError(
							DetectionAlertActivity.this);
					// Session and terminal errors return early, so no toast is shown and the
					// result report thread below never starts.
					return;
				case 106002:
				case 380128:
					ActivityUtils.handleTerminalException(
							DetectionAlertActivity.this, null);
					return;
				default:
					errorTip = getResources().getString(R.string.unknow_error)
							+ "(" + errorCode + "), " + errorTip;
					break;
				}
				showToast(errorTip);
			}
			// Runs after success and after every failure that reaches the toast; action 1 reports
			// turning on, 2 reports turning off, together with the error code.
			new Thread() {
				public void run() {
					CameraGroupManager.getInstance()
							.reportDefenceResult(
									deviceInfo,
									(targetStatus == 1) ? 1 : 2,
									errorCode);
				}
			}.start();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user cannot leave it while the request is
			// running; only onPostExecute dismisses it.
			progressDialog = new LoadingDialog(DetectionAlertActivity.this);
			// 这里不允许返回键关闭Dialog
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Every execute call in this class passes an Integer array, which makes this cast
			// valid.
			return setDefenceStatus((Integer[]) params);
		}
	}

	/**
	 * Sends the edited defence plan as JSON and, on success, makes it the cached plan; on failure
	 * it resets the working copy from the cache and shows a toast chosen by the error code.
	 */
	final class DefencePlanSubmitTask extends HikAsyncTask {

		/**
		 * Set only when the request throws; success leaves it unused.
		 */
		private int errorCode;

		/**
		 * params[0] is the JSON produced by defencePlan.toJson in the click handler.
		 */
		private Boolean submitPlan(String... params) {
			try {
				CloudApi.getInstance().setDefencePlan(params[0]);
				return true;
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Object obj) {
			Boolean sucess = (Boolean) obj;
			super.onPostExecute(sucess);
			// Pairs with showProgressDialog in onPreExecute.
			dismissProgressDialog();
			if (sucess) {
				if (deviceInfo.getDeviceModel().isCamera()) {
					// The working object itself becomes the cached plan, so after success both
					// refer to the same instance until onResume copies it again.
					deviceInfo.defencePlan = defencePlan;
				} else {
					cameraInfo.getDefenceInfo().setDefencePlan(defencePlan);
				}

				refreshAlertViews();
				showToastRes((defencePlan.getEnable() == 1) ? R.string.alarm_setted_success
						: R.string.alarm_setted_close_success);
			} else {
				// On failure the toggle is discarded by copying the cached plan back, so the
				// switch returns to its stored state at the next redraw.
				if (deviceInfo.getDeviceModel().isCamera()
						&& deviceInfo.defencePlan != null) {
					defencePlan = deviceInfo.defencePlan.newCopy();
				} else if (cameraInfo.getDefenceInfo() != null
						&& cameraInfo.getDefenceInfo().getDefencePlan() != null) {
					defencePlan = cameraInfo.getDefenceInfo().getDefencePlan().newCopy();
				}
				// If no cached plan exists, a fresh plan is built for the right serial and channel
				// so the time switch still has an object to toggle.
				if (defencePlan == null) {
					if (deviceInfo.getDeviceModel().isCamera()) {
						defencePlan = new DefencePlanInfo(
								deviceInfo.getDeviceSerial(),
								cameraInfo.getChannelNo());
					} else if (cameraInfo.getDefenceInfo() != null) {
						defencePlan = new DefencePlanInfo(cameraInfo.getDefenceInfo()
								.getSubSerial(), cameraInfo.getDefenceInfo()
								.getChannelNo());
					}
				}
				// Unlike the switch task, session and terminal errors still reach the toast,
				// carrying this default text.
				String failTip = getString(R.string.detail_open_alarm_fail);
				switch (errorCode) {
				case 99997:
					ActivityUtils.handleSessionError(DetectionAlertActivity.this);
					break;
				case 101014:
					failTip = getResources().getString(
							R.string.alarm_time_submit_fail_by_password);
					break;
				case 106002:
					ActivityUtils.handleTerminalException(DetectionAlertActivity.this, null);
					break;
				case 102003:
					failTip = getResources().getString(
							R.string.camera_not_online);
					break;
				case 99995:
					failTip = getResources().getString(
							R.string.alarm_time_submit_fail_by_connect);
					break;
				case 99991:
					failTip = getResources().getString(
							R.string.alarm_time_submit_fail_by_network);
					break;
				case 99999:
					failTip = getResources().getString(
							R.string.alarm_time_submit_fail_by_server);
					break;
				default:
					failTip = getResources().getString(
							R.string.alarm_time_submit_fail_by_error);
					break;

				}
				showToast(failTip);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return submitPlan((String[]) params);
		}
	}
}
