/*
 * Handles push notifications that arrive as broadcasts. Each push is logged and reported, the
 * account is logged in again if needed, and the payload is parsed into a message model, filtered,
 * and then either handled inside the running app or turned into a system notification. In the
 * foreground, an incoming intercom call asks for the call status and then the caller details
 * before startVideoIntercom opens the intercom screen. If that request fails with a session error,
 * SessionRefreshTask logs in off the main thread and repeats the same request chain, using the
 * context that onReceive stored in the receiver's field. Any other broadcast action starts
 * RebootService.
 */
package com.hikvision.hikconnect.androidpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.cameralist.SytemMessageUtil;
import com.hikvision.hikconnect.leavemessage.LeaveMessageListActivity;
import com.hikvision.hikconnect.login.LoadingActivity;
import com.hikvision.hikconnect.main.EmptyActivity;
import com.hikvision.hikconnect.message.MessageActivity;
import com.hikvision.hikconnect.message.PyroMessageListActivity;
import com.hikvision.hikconnect.pre.videointercom.VideoIntercomActivity;
import com.videogo.alarm.AlarmLogInfo;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmType;
import com.videogo.alarm.AnalyzePushMessageManager;
import com.videogo.alarm.BaseMessageInfo;
import com.videogo.alarm.NoticeInfo;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.eventbus.StopPreviewEvent;
import com.videogo.eventbus.VideoIntercomEvent;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.pre.http.bean.device.transmission.GetCallStatusResp;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.videogo.pre.model.device.doorbell.CallerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.RealTimeLogUtil;
import com.videogo.util.Utils;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import unnamed.AppConfig;
import unnamed.CameraListController;
import unnamed.CameraManager;
import unnamed.DeviceListNotifier;
import unnamed.DeviceManager2;
import unnamed.LoginManager;
import unnamed.NoticeManager;
import rx.Observable;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Broadcast receiver for push messages. Its only state is the context from the latest onReceive,
 * which asynchronous callbacks read after onReceive has returned.
 */
public class AndroidpnReceiver extends BroadcastReceiver {

    /**
     * Written at the start of each push handling in onReceive. SessionRefreshTask callbacks and
     * the background path for an incoming call read it instead of the method parameter, so it must
     * be set before either can run.
     */
    Context context;

    @Override
    public void onReceive(final Context context2, Intent intent) {
        // When the configuration singleton is absent, the broadcast is ignored entirely, including
        // the reboot branch.
        if (AppConfig.getInstance() != null) {
            String action = intent.getAction();
            LogUtil.debugLog("AndroidpnReceiver", "reboot action=" + action);
            this.context = context2;
            // Only this action carries a push payload. Every other action falls through to the
            // service start at the end.
            if ("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION".equals(action)) {
                String notificationExt = intent.getStringExtra("NOTIFICATION_EXT");
                String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
                String notificationID = intent.getStringExtra("NOTIFICATION_ID");
                // One text block holds all three extras and feeds both the debug log and the
                // statistics event, so both record the same values.
                String infoPush = "\n" + "notificationExt = " + notificationExt + ";\n" + "notificationMessage = " + notificationMessage + ";\n" + "notificationID = " + notificationID + "\n";
                LogUtil.debugLog("AndroidpnReceiver", "push recieve message " + infoPush);
                // Reports the push ID together with the SIM operator name read from the telephony
                // service.
                RealTimeLogUtil.reportPushReceive(intent.getStringExtra("NOTIFICATION_ID"), ((TelephonyManager) context2.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName());
                HikStat.logEvent(7003, 0, System.currentTimeMillis(), System.currentTimeMillis(), infoPush);
                AppConfig appConfig = AppConfig.getInstance();
                // When logged out, a background login is started, but parsing and display go on at
                // once without waiting for it. If the stored user name or password is empty, the
                // method returns here, so no message is shown even when push display is on.
                if (!AppConfig.isLoggedIn()) {
                    String username = appConfig.userName;
                    final String post = appConfig.getPassword();
                    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(post)) {
                        LogUtil.debugLog("AndroidpnReceiver", "用户名和密码不齐全 消息推送不做登录..");
                        return;
                    }
                    // The anonymous Runnable can only capture effectively final locals, hence this
                    // copy.
                    final String finalUsername = username;
                    // Log the account in again in the background
                    new Thread(new Runnable() {
                        public final void run() {
                            try {
                                LoginManager.getInstance().login(AppConfig.getInstance().serverUrl + finalUsername, post, null);
                                LogUtil.debugLog("AndroidpnReceiver", "推送登录帐户成功");
                            } catch (VideoGoNetSDKException e) {
                                e.printStackTrace();
                                LogUtil.debugLog("AndroidpnReceiver", "推送登录帐户自动登录失败");
                            }
                        }
                    }).start();
                }
                // With push display turned off, nothing more happens after the login attempt. The
                // message is neither parsed, saved nor shown.
                if (appConfig.isPushEnabled) {
                    BaseMessageInfo model = AnalyzePushMessageManager.parseMessage(context2, intent);
                    DeviceListNotifier instance = DeviceListNotifier.getInstance();
                    // A null model is dropped. When deduplication is on, an alarm the device list
                    // notifier already holds is also dropped. Messages other than AlarmLogInfoEx
                    // are never deduplicated.
                    if (model == null || (appConfig.isDedupEnabled && (model instanceof AlarmLogInfoEx) && instance.containsAlarm((AlarmLogInfoEx) model))) {
                        LogUtil.debugLog("AndroidpnReceiver", "push 该消息已经存在,或者消息解析失败....不再显示...直接废弃....");
                        return;
                    }
                    int msgType = model.msgType;
                    int msgSubType = model.msgSubType;
                    // Type 2 is always dropped here, and type 3 is dropped unless its subtype is 3
                    // or 4. For example, type 3 with subtype 5 returns at this point, while type 3
                    // with subtype 4 goes on.
                    if (msgType == 2 || (msgType == 3 && msgSubType != 3 && msgSubType != 4)) {
                        LogUtil.debugLog("AndroidpnReceiver", "MESSAGETYPE DEVICETYPE isIntl");
                        return;
                    }
                    // Both stay at their defaults for non-alarm models. alarmType stays 0 unless
                    // the message type is 1.
                    CameraInfoEx cameraInfoEx = null;
                    int alarmType = 0;
                    if (model instanceof AlarmLogInfoEx) {
                        AlarmLogInfoEx alarmLogInfoExEx = (AlarmLogInfoEx) model;
                        // The device is looked up by serial and the camera by serial plus channel,
                        // so a known device with an unknown channel still yields a null camera.
                        DeviceInfoEx deviceInfoEx = DeviceManager2.getInstance().getDeviceBySerial(alarmLogInfoExEx.deviceSerial);
                        cameraInfoEx = CameraManager.getInstance().getCameraInfoEx(alarmLogInfoExEx.deviceSerial, alarmLogInfoExEx.channelNo);
                        if (msgType == 1) {
                            alarmType = alarmLogInfoExEx.alarmTypeId;
                            // Neither the device nor the camera is known locally, so the camera
                            // list is refreshed on its own thread. The current message is still
                            // processed with the null camera.
                            if (deviceInfoEx == null && cameraInfoEx == null) {
                                // Unknown device: reload the camera list
                                new Thread(new Runnable() {
                                    public final void run() {
                                        try {
                                            CameraListController.getInstance().refreshCameraList();
                                        } catch (VideoGoNetSDKException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                            // These two alarm types need a local camera. Without one, the push is
                            // discarded before anything is saved or shown.
                            if (cameraInfoEx == null && (alarmType == AlarmType.BODY_FEEL.getId() || alarmType == AlarmType.REMOTE_CONTROL.getId())) {
                                LogUtil.debugLog("AndroidpnReceiver", "BODY_FEEL REMOTE_CONTROL cameraInfoEx is null");
                                return;
                            }
                        }
                    }
                    Intent intent2 = null;
                    // In-app handling needs both conditions: the app is in the foreground and
                    // in-app notification is enabled. Otherwise a system notification is built
                    // instead.
                    if (Utils.isAppForeground(context2) && appConfig.isNotifyInApp) {
                        // A static flag in AndroidpnUtils records which path handled the latest
                        // push, so other code can tell foreground from background delivery.
                        AndroidpnUtils.isBackgroundNotify = false;
                        switch (msgType) {
                            case 1:
                            case 2:
                            case 5:
                                // Types 1, 2 and 5 are expected to parse into AlarmLogInfoEx. Any
                                // other model class here would throw a ClassCastException.
                                AlarmLogInfoEx intent3 = (AlarmLogInfoEx) model;
                                // The third argument is true on the foreground path and false on
                                // the background path.
                                AnalyzePushMessageManager.saveAlarmMessage(context2, intent3, true);
                                // A receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK
                                // (268435456) is required to start an activity from it.
                                Intent finalAlarmType = new Intent(context2, NotifierActivity.class);
                                finalAlarmType.putExtra("NOTIFICATION_TYPE", msgType);
                                finalAlarmType.putExtra("NOTIFICATION_ID", intent.getStringExtra("NOTIFICATION_ID"));
                                finalAlarmType.putExtra("isFromInside", true);
                                if (msgType == 1) {
                                    finalAlarmType.putExtra("ALARM_TYPE", alarmType);
                                }
                                finalAlarmType.addFlags(268435456);
                                context2.startActivity(finalAlarmType);
                                break;
                            case 3:
                                LogUtil.debugLog("AndroidpnReceiver", "DEVICETYPE > subtype=" + msgSubType);
                                // Subtype 4 only posts an event for listening screens. Subtype 3
                                // starts the call-status request chain. Any other subtype reaches
                                // the break further down and does nothing.
                                if (msgSubType != 3) {
                                    if (msgSubType == 4) {
                                        EventBus.getDefault().post(new VideoIntercomEvent());
                                        break;
                                    }
                                } else {
                                    final AlarmLogInfoEx finalModel = (AlarmLogInfoEx) model;
                                    // Both requests in this chain use the same business object, so
                                    // it is captured as final for the nested subscribers.
                                    final IVideoIntercomBiz finalIVideoIntercomBiz = BizFactory.create(IVideoIntercomBiz.class);
                                    // The filter lets through only responses whose callStatus
                                    // equals 2. Any other status completes without onNext, so no
                                    // screen opens. The request runs on the IO scheduler and the
                                    // result is delivered on the main thread.
                                    Observable callStatusObservable = finalIVideoIntercomBiz.getCallStatus(finalModel.deviceSerial).filter(new Func1() {
                                        public final Object call(Object obj) {
                                            return ((GetCallStatusResp) obj).callStatus == 2;
                                        }
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                                    // Only the session error code triggers a retry, through
                                    // SessionRefreshTask. Every other failure is just logged and
                                    // the call is not shown.
                                    final Subscriber callStatusSubscriber = new Subscriber() {
                                        public final void onError(Throwable th) {
                                            LogUtil.debugLog("AndroidpnReceiver", "获取信息失败 ");
                                            if (th instanceof VideoGoNetSDKException) {
                                                VideoGoNetSDKException videoGoNetSDKException = (VideoGoNetSDKException) th;
                                                LogUtil.debugLog("AndroidpnReceiver", "获取信息失败 错误码errorCode: " + videoGoNetSDKException.getErrorCode());
                                                // Session expired: log in again and repeat the request
                                                if (videoGoNetSDKException.getErrorCode() == 99997) {
                                                    new SessionRefreshTask().execute(new AlarmLogInfoEx[]{finalModel});
                                                }
                                            }
                                        }

                                        public final void onNext(Object obj) {
                                            final GetCallStatusResp getCallStatusResp = (GetCallStatusResp) obj;
                                            // When verFlag is 1, the caller details already come
                                            // with the status response. Otherwise a second request
                                            // fetches them.
                                            if (getCallStatusResp.verFlag == 1) {
                                                AndroidpnReceiver.startVideoIntercom(getCallStatusResp.callerInfo, finalModel, context2);
                                            } else {
                                                // This is the same scheduling as the status request,
                                                // so startVideoIntercom always runs on the main
                                                // thread.
                                                Observable callerInfoObservable = finalIVideoIntercomBiz.getCallerInfo(finalModel.deviceSerial).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                                                final Subscriber callerInfoSubscriber = new Subscriber() {
                                                    public final void onError(Throwable th) {
                                                        LogUtil.errorLog("AndroidpnReceiver", th.getMessage());
                                                    }

                                                    public final void onNext(Object obj) {
                                                        GetCallerInfoResp getCallerInfoResp = (GetCallerInfoResp) obj;
                                                        LogUtil.debugLog("AndroidpnReceiver", "获取callerInfo信息成功");
                                                        // Copies the six location and device fields one by
                                                        // one from the response into the CallerInfo model
                                                        // that the intercom screen receives.
                                                        CallerInfo callerInfo = new CallerInfo();
                                                        callerInfo.buildingNo = getCallerInfoResp.buildingNo;
                                                        callerInfo.devNo = getCallerInfoResp.devNo;
                                                        callerInfo.devType = getCallerInfoResp.devType;
                                                        callerInfo.floorNo = getCallerInfoResp.floorNo;
                                                        callerInfo.unitNo = getCallerInfoResp.unitNo;
                                                        callerInfo.zoneNo = getCallerInfoResp.zoneNo;
                                                        AndroidpnReceiver.startVideoIntercom(callerInfo, finalModel, context2);
                                                    }

                                                    public final void onCompleted() {
                                                    }
                                                };
                                                // A failure of this second request is only logged.
                                                // It does not trigger the session retry the first
                                                // request has.
                                                callerInfoObservable.subscribe(callerInfoSubscriber);
                                            }
                                        }

                                        public final void onCompleted() {
                                        }
                                    };
                                    callStatusObservable.subscribe(callStatusSubscriber);
                                    break;
                                }
                                break;
                            case 4:
                                // The notice is stored, the notice sound plays, and a broadcast
                                // carrying the message type tells the camera list to update. No
                                // activity is started.
                                NoticeInfo noticeInfo = (NoticeInfo) model;
                                NoticeManager.instance.updateNotice(noticeInfo);
                                Intent intent4 = new Intent();
                                intent4.putExtra("NOTIFICATION_TYPE", msgType);
                                intent4.setAction("com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION");
                                NoticeVoiceUtil.playNotice(context2, false);
                                context2.sendBroadcast(intent4);
                                break;
                        }
                    } else {
                        // From here on, an intent for the target screen is chosen per type, and a
                        // system notification that opens it is posted at the end.
                        AndroidpnUtils.isBackgroundNotify = true;
                        switch (msgType) {
                            case 1:
                                AnalyzePushMessageManager.saveAlarmMessage(context2, (AlarmLogInfoEx) model, false);
                                if (cameraInfoEx == null) {
                                    int alarmTypeId = ((AlarmLogInfoEx) model).alarmTypeId;
                                    // Without a local camera, these listed alarm types still open
                                    // MessageActivity, while any other type opens LoadingActivity.
                                    // For example, a null camera with SMOKE_ALARM gives
                                    // MessageActivity, and a null camera with any unlisted type
                                    // gives LoadingActivity. With a camera, every type 1 alarm
                                    // gives MessageActivity.
                                    if (!(alarmTypeId == AlarmType.BABY_CRY_ALARM.getId() || alarmTypeId == AlarmType.DOOR_ALARM.getId() || alarmTypeId == AlarmType.SMOKE_ALARM.getId() || alarmTypeId == AlarmType.GAS_ALARM.getId() || alarmTypeId == AlarmType.WATER_ALARM.getId() || alarmTypeId == AlarmType.URGENT_BUTTON_ALARM.getId() || alarmTypeId == AlarmType.BODY_ALARM.getId() || alarmTypeId == AlarmType.UNKNOWN.getId())) {
                                        intent2 = new Intent(context2, LoadingActivity.class);
                                        break;
                                    }
                                }
                                intent2 = new Intent(context2, MessageActivity.class);
                                break;
                            case 2:
                                AnalyzePushMessageManager.saveAlarmMessage(context2, (AlarmLogInfoEx) model, false);
                                if (cameraInfoEx != null) {
                                    intent2 = new Intent(context2, LeaveMessageListActivity.class);
                                    break;
                                } else {
                                    intent2 = new Intent(context2, LoadingActivity.class);
                                    break;
                                }
                            case 3:
                                // Subtype 3 skips the notification. It launches EmptyActivity in a
                                // new task with the device, channel and start flags, and returns.
                                // The launch uses the context field set earlier in this call.
                                if (msgSubType == 3) {
                                    AlarmLogInfo alarmLogInfo = (AlarmLogInfoEx) model;
                                    Intent intent5 = new Intent(context2, EmptyActivity.class);
                                    intent5.putExtra("com.videogo.EXTRA_DEVICE_ID", alarmLogInfo.deviceSerial);
                                    intent5.putExtra("com.videogo.EXTRA_CHANNEL_NO", alarmLogInfo.channelNo);
                                    intent5.putExtra("com.videogo.EXTRA_FLAG", 1);
                                    LogUtil.debugLog("EmptyActivity", "收到应用外呼叫推送，跳转到Empty");
                                    intent5.putExtra("com.videogo.EXTRA_VIDEO_START", 1);
                                    intent5.setFlags(268435456);
                                    context.startActivity(intent5);
                                    return;
                                } else if (msgSubType == 4) {
                                    intent2 = new Intent(context2, LoadingActivity.class);
                                    EventBus.getDefault().post(new VideoIntercomEvent());
                                    break;
                                } else {
                                    // Other subtypes are saved first, and device list observers
                                    // are told the alarms changed before the target screen is
                                    // chosen.
                                    AnalyzePushMessageManager.saveAlarmMessage(context2, (AlarmLogInfoEx) model, false);
                                    DeviceListNotifier.getInstance().notifyAlarmChanged();
                                    if (cameraInfoEx != null) {
                                        intent2 = new Intent(context2, EmptyActivity.class);
                                        break;
                                    } else {
                                        intent2 = new Intent(context2, LoadingActivity.class);
                                        break;
                                    }
                                }
                            case 4:
                                NoticeInfo noticeInfo2 = (NoticeInfo) model;
                                NoticeManager.instance.updateNotice(noticeInfo2);
                                // SytemMessageUtil supplies the target intent for notices. A null
                                // result there means no notification is posted.
                                intent2 = SytemMessageUtil.getNoticeIntent(context2);
                                break;
                            case 5:
                                AnalyzePushMessageManager.saveAlarmMessage(context2, (AlarmLogInfoEx) model, false);
                                // The pyro payload extra is forwarded unchanged to the list
                                // screen.
                                intent2 = new Intent(context2, PyroMessageListActivity.class);
                                intent2.putExtra("NOTIFICATION_PYRO", intent.getStringExtra("NOTIFICATION_PYRO"));
                                break;
                        }
                        // intent2 is still null for a message type without a case. Such a push is
                        // neither saved nor shown.
                        if (intent2 != null) {
                            // The sub type and the original extras are copied so the opened screen
                            // can re-read the push. ALARM_TYPE is added only for type 1, where
                            // alarmType was set.
                            intent2.putExtra("NOTIFICATION_TYPE", msgType);
                            intent2.putExtra("NOTIFICATION_SUB_TYPE", msgSubType);
                            if (msgType == 1) {
                                intent2.putExtra("ALARM_TYPE", alarmType);
                            }
                            intent2.putExtra("NOTIFICATION_API_KEY", intent.getStringExtra("NOTIFICATION_API_KEY"));
                            intent2.putExtra("NOTIFICATION_MESSAGE", intent.getStringExtra("NOTIFICATION_MESSAGE"));
                            intent2.putExtra("NOTIFICATION_EXT", intent.getStringExtra("NOTIFICATION_EXT"));
                            intent2.putExtra("NOTIFICATION_ID", intent.getStringExtra("NOTIFICATION_ID"));
                            intent2.setFlags(8388608);
                            intent2.setFlags(1073741824);
                            intent2.setFlags(536870912);
                            intent2.setFlags(67108864);
                            if (intent2 != null) {
                                int intExtra = intent2.getIntExtra("NOTIFICATION_TYPE", 0);
                                int intExtra2 = intent2.getIntExtra("NOTIFICATION_SUB_TYPE", 0);
                                // Intercom pushes get their own notification. Every other push
                                // shares the single persistent one below.
                                if (3 == intExtra && (intExtra2 == 3 || intExtra2 == 4)) {
                                    // Video intercom calls get their own dismissable notification
                                    Notification.Builder builder2 = new Notification.Builder(context2);
                                    builder2.setSmallIcon(R.drawable.shipin7_alarm_msg_new);
                                    builder2.setContentTitle(context2.getString(R.string.app_name));
                                    builder2.setOngoing(false);
                                    builder2.setAutoCancel(true);
                                    // Uptime serves as both the PendingIntent request code and the
                                    // notification ID, so each call gets a separate entry. For
                                    // example, an uptime of 5,000,000 ms gives ID 5000000. The
                                    // truncating int cast wraps only after about 24.8 days of
                                    // uptime.
                                    int uptimeMillis = (int) SystemClock.uptimeMillis();
                                    // PendingIntent flag 1073741824 is FLAG_ONE_SHOT, so the
                                    // pending intent can be sent only once.
                                    PendingIntent activity2 = PendingIntent.getActivity(context2, uptimeMillis, intent2, 1073741824);
                                    if (intExtra2 == 3) {
                                        builder2.setContentText(context2.getString(R.string.video_intercom_push_calling_in));
                                    } else {
                                        builder2.setContentText(context2.getString(R.string.video_intercom_push_canceled));
                                    }
                                    builder2.setContentIntent(activity2);
                                    // -1 is DEFAULT_ALL, which gives default sound, vibration and
                                    // lights.
                                    builder2.setDefaults(-1);
                                    ((NotificationManager) context2.getSystemService("notification")).notify(uptimeMillis, builder2.getNotification());
                                } else {
                                    // Ongoing and not auto-cancelled, this notification stays
                                    // until removed by other code. The fixed ID 0 further down
                                    // makes each new push replace it.
                                    Notification.Builder builder = new Notification.Builder(context2);
                                    builder.setSmallIcon(R.drawable.shipin7_alarm_msg_new);
                                    builder.setContentTitle(context2.getString(R.string.app_name));
                                    builder.setOngoing(true);
                                    builder.setAutoCancel(false);
                                    // 134217728 is FLAG_UPDATE_CURRENT, which makes the existing
                                    // pending intent take the extras of this push.
                                    PendingIntent activity = PendingIntent.getActivity(context2, (int) SystemClock.uptimeMillis(), intent2, 134217728);
                                    // With more than one pending alarm, the text shows their
                                    // count. For example, 3 pending gives the push_event_get
                                    // string formatted with 3. With one or none, the push message
                                    // is shown, or a count of 1 if the message is empty.
                                    int size = DeviceListNotifier.getInstance().pendingAlarms.size();
                                    if (size > 1) {
                                        builder.setContentText(context2.getString(R.string.push_event_get, new Object[]{Integer.valueOf(size)}));
                                    } else if (TextUtils.isEmpty(intent2.getStringExtra("NOTIFICATION_MESSAGE"))) {
                                        builder.setContentText(context2.getString(R.string.push_event_get, new Object[]{Integer.valueOf(1)}));
                                    } else {
                                        builder.setContentText(intent2.getStringExtra("NOTIFICATION_MESSAGE"));
                                    }
                                    builder.setContentIntent(activity);
                                    // A custom sound on the notification stream (stream type 5) is
                                    // used only for type 1 pushes while sound is enabled. Every
                                    // other case gets the default sound, vibration and lights.
                                    if (1 != intent2.getIntExtra("NOTIFICATION_TYPE", 0) || AppConfig.getInstance() == null || !AppConfig.getInstance().isSoundEnabled) {
                                        builder.setDefaults(-1);
                                    } else {
                                        builder.setSound(Uri.parse("android.resource://com.ezviz/2131099649"), 5);
                                    }
                                    ((NotificationManager) context2.getSystemService("notification")).notify(0, builder.getNotification());
                                }
                            }
                        }
                    }
                }
                return;
            } else {
                // Any other action reaching this receiver restarts the push service.
                context2.startService(new Intent(context2, RebootService.class));
            }
        }
    }

    /**
     * Posting StopPreviewEvent first lets any running live preview stop before the intercom screen
     * opens. FLAG_ACTIVITY_NEW_TASK is needed because callers pass a non-activity context.
     */
    public static void startVideoIntercom(CallerInfo callerInfo, AlarmLogInfoEx alarmLogInfoEx, Context context2) {
        LogUtil.debugLog("AndroidpnReceiver", "start video intercom");
        EventBus.getDefault().post(new StopPreviewEvent());
        Intent intent = new Intent(context2, VideoIntercomActivity.class);
        intent.addFlags(268435456);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", alarmLogInfoEx.deviceSerial);
        intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", alarmLogInfoEx.channelNo);
        intent.putExtra("com.videogo.EXTRA_CALLER_INFO", callerInfo);
        context2.startActivity(intent);
    }

    /**
     * Logs the account in again after the session expired and then repeats the
     * call status request for the given alarm.
     */
    final class SessionRefreshTask extends HikAsyncTask {
        /**
         * Set by reloginAccount on the background thread before onPostExecute reads it, relying on
         * the task's ordering of doInBackground before onPostExecute.
         */
        AlarmLogInfoEx alarmInfo;

        private SessionRefreshTask() {
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            // Only the first element of the argument array is used.
            return reloginAccount((AlarmLogInfoEx[]) objArr);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            // A null session means either missing credentials or a failed login. In that case
            // nothing is retried and the intercom screen does not open.
            String login_session = (String) obj;
            if (login_session != null) {
                LogUtil.debugLog("AndroidpnReceiver", "session失效后 重新获取状态信息");
                final IVideoIntercomBiz finalIVideoIntercomBiz = BizFactory.create(IVideoIntercomBiz.class);
                // Repeats the call-status chain from onReceive. This time a failure is only
                // logged, so each push gets at most one session refresh.
                Observable callStatusObservable = finalIVideoIntercomBiz.getCallStatus(alarmInfo.deviceSerial).filter(new Func1() {
                    public final Object call(Object obj) {
                        return ((GetCallStatusResp) obj).callStatus == 2;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                final Subscriber callStatusSubscriber = new Subscriber() {
                    public final void onError(Throwable th) {
                        LogUtil.errorLog("AndroidpnReceiver", th.getMessage());
                    }

                    public final void onNext(Object obj) {
                        final GetCallStatusResp getCallStatusResp = (GetCallStatusResp) obj;
                        LogUtil.debugLog("AndroidpnReceiver", "session失效后 重新获取状态信息成功");
                        if (getCallStatusResp.verFlag == 1) {
                            LogUtil.debugLog("AndroidpnReceiver", "session失效后 重新获取状态信息成功，直接跳转");
                            // Uses the receiver's stored context because the task has none of its
                            // own.
                            AndroidpnReceiver.startVideoIntercom(getCallStatusResp.callerInfo, SessionRefreshTask.this.alarmInfo, AndroidpnReceiver.this.context);
                            return;
                        }
                        Observable callerInfoObservable = finalIVideoIntercomBiz.getCallerInfo(SessionRefreshTask.this.alarmInfo.deviceSerial).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        final Subscriber callerInfoSubscriber = new Subscriber() {
                            public final void onError(Throwable th) {
                                LogUtil.errorLog("AndroidpnReceiver", th.getMessage());
                            }

                            public final void onNext(Object obj) {
                                GetCallerInfoResp getCallerInfoResp = (GetCallerInfoResp) obj;
                                CallerInfo callerInfo = new CallerInfo();
                                callerInfo.buildingNo = getCallerInfoResp.buildingNo;
                                callerInfo.devNo = getCallerInfoResp.devNo;
                                callerInfo.devType = getCallerInfoResp.devType;
                                callerInfo.floorNo = getCallerInfoResp.floorNo;
                                callerInfo.unitNo = getCallerInfoResp.unitNo;
                                callerInfo.zoneNo = getCallerInfoResp.zoneNo;
                                LogUtil.debugLog("AndroidpnReceiver", "session失效后 获取callerInfo状态信息成功，直接跳转");
                                AndroidpnReceiver.startVideoIntercom(callerInfo, SessionRefreshTask.this.alarmInfo, AndroidpnReceiver.this.context);
                            }

                            public final void onCompleted() {
                            }
                        };
                        callerInfoObservable.subscribe(callerInfoSubscriber);
                    }

                    public final void onCompleted() {
                    }
                };
                callStatusObservable.subscribe(callStatusSubscriber);
                // Reached only after a successful login. The superclass hook is skipped on
                // failure.
                super.onPostExecute(login_session);
            }
        }

        /**
         * Runs on the background thread and blocks on the network login. It returns the session
         * string, or null when credentials are missing or the login throws.
         */
        private String reloginAccount(AlarmLogInfoEx... alarmLogInfoExArr) {
            String session = null;
            // The caller must pass at least one alarm, or the array access throws.
            this.alarmInfo = alarmLogInfoExArr[0];
            String userName = AppConfig.getInstance().userName;
            String password = AppConfig.getInstance().getPassword();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                LogUtil.debugLog("AndroidpnReceiver", "session失效 用户名和密码不齐全 消息推送不做登录..");
            } else {
                try {
                    // The account passed to login is the server URL with the user name appended.
                    session = LoginManager.getInstance().login(AppConfig.getInstance().serverUrl + userName, password, null);
                    LogUtil.debugLog("AndroidpnReceiver", "session失效后 推送登录帐户成功");
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                    LogUtil.debugLog("AndroidpnReceiver", "session失效后 推送登录帐户自动登录失败");
                }
            }
            return session;
        }
    }
}
