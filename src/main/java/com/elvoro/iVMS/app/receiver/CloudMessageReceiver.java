/*
 * Receives broadcasts and branches on the action: a cloud message broadcast is parsed into a
 * CloudMessage by CloudMsgParser, and an error broadcast may raise a toast. A parsed message goes
 * to CloudMessageManager2 when the app is in front; otherwise it becomes a status-bar notification
 * whose tap starts LoadingActivity with the message fields as extras. An exception thrown while
 * handling is caught and printed rather than leaving onReceive.
 */
package com.elvoro.iVMS.app.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.cloudmessage.CloudMsgParser;
import com.elvoro.iVMS.entity.CloudMessage;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.loading.LoadingActivity;

import java.util.List;
import java.util.Locale;

import unnamed.AppNotificationManager;
import unnamed.AppVersionInfo;
import unnamed.CloudMessageManager2;
import unnamed.NotifyIdPool;

public class CloudMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if("com.elvoro.iVMS.app.receiver.CloudMessageReceiver".equals(action)) {
				//将intent转变为CloudMessage对象 
				CloudMessage cloudMessage = CloudMsgParser.getInstance().parseMessage(context, intent);
				// A null result from the parser means nothing is queued or shown.
				if(cloudMessage != null) {
					// the app is in the foreground when its package owns the top task
					AppVersionInfo appVersionInfo = CustomApplication.getInstance().configComponent;
					// getRunningTasks(1) asks for at most the top task; an empty list leaves
					// foreground false, so the message is shown as a notification.
					List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) appVersionInfo.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
					boolean foreground		= false;
					if(runningTasks.size() > 0) {
						String topPackageName = runningTasks.get(0).topActivity.getPackageName().trim();
						foreground = appVersionInfo.context.getPackageName().trim().equalsIgnoreCase(topPackageName);
					}
					if(foreground) {
						CloudMessageManager2.getInstance().addMessage(cloudMessage);
					} else {
						AppNotificationManager appNotificationManager 	= AppNotificationManager.getInstance();
						Notification notification						= new Notification();
						notification.icon = R.mipmap.ic_notification;
						// Sound and lights come from the system defaults, and FLAG_AUTO_CANCEL
						// removes the notification once it is tapped.
						notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.when = System.currentTimeMillis();
						notification.tickerText = cloudMessage.messageType;
						int deviceNotifyId = NotifyIdPool.getInstance().getIndex();
						Intent messageIntent = new Intent(appNotificationManager.context, LoadingActivity.class);
						messageIntent.putExtra("is_from_notification", true);
						messageIntent.putExtra("notification_device_serial", cloudMessage.deviceSerial);
						messageIntent.putExtra("notification_device_name", cloudMessage.deviceName);
						messageIntent.putExtra("notification_channel_number", cloudMessage.channelNo);
						messageIntent.putExtra("notification_alarm_output_number", cloudMessage.alarmOutputNumber);
						messageIntent.putExtra("notification_channel_name", cloudMessage.channelName);
						messageIntent.putExtra("notification_message_type", cloudMessage.messageType);
						messageIntent.putExtra("notification_message_type_index", cloudMessage.messageTypeIndex);
						messageIntent.putExtra("notification_message_app_time", cloudMessage.time);
						messageIntent.putExtra("notification_message_device_time", cloudMessage.deviceTime);
						messageIntent.putExtra("notification_version", cloudMessage.version);
						messageIntent.putExtra("notification_id", deviceNotifyId);
						// The pooled id serves as both the PendingIntent request code and the
						// notification id. With FLAG_UPDATE_CURRENT, a repeated id reuses the
						// PendingIntent with the newest extras and replaces the posted
						// notification, while distinct ids keep separate ones.
						PendingIntent contentIntent = PendingIntent.getActivity(appNotificationManager.context, deviceNotifyId, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						String appName = CustomApplication.getInstance().configComponent.getAppName();
						notification.setLatestEventInfo(appNotificationManager.context, appName, cloudMessage.messageType, contentIntent);
						appNotificationManager.notificationManager.notify(deviceNotifyId, notification);
					}
				}
			} else if ("com.elvoro.iVMS.cloudmessage.ERROR_INFO".equals(action)) {
				// If the extra is missing, getStringExtra returns null and toUpperCase throws; the
				// outer catch absorbs it and no toast appears.
				String getRegisteridError = intent.getStringExtra("get_registerid_error").toUpperCase(Locale.getDefault());
				if("ACCOUNT_MISSING".equals(getRegisteridError)) {
					CustomToast.makeText(context, R.string.kNeedGMailAccount, 0).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
