/*
 * Receives push callbacks from the GCM library and passes each one on. Incoming messages are
 * rebroadcast inside the app's own package, and registration and unregistration IDs go to
 * CloudMessageManager. Errors become a broadcast built by CloudMsgParser, while recoverable errors
 * and deleted-message counts are only logged before deferring to the base class. The service keeps
 * no state of its own, so each callback works only from its arguments.
 */
package com.elvoro.iVMS;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.constant.CloudMessageConstant;
import com.elvoro.iVMS.business.cloudmessage.CloudMsgParser;
import com.elvoro.iVMS.business.cloudmessage.gcm.GCMUtils;

import unnamed.CloudMessageManager;

/**
 * 推送消息接收服务
 * 
 */
public class GCMIntentService extends GCMBaseIntentService {

	/** 构造 */
	public GCMIntentService()
	{
		// The base class is constructed with GCMUtils.SENDER_ID, the sender this service's
		// registration is made against.
		super(GCMUtils.SENDER_ID);
	}

	@Override
	public void onCreate()
	{
		CustomLog.printLog("GCMIntentService", "GCMIntentService onCreate");
		super.onCreate();
	}

	/**
	 * GCM服务发生错误
	 * @param errorCode 服务发生的错误
	 */
	@Override
	protected void onError(Context context, String errorCode)
	{
		CustomLog.printLog("GCMIntentService",  "onError: " + errorCode);
		// The raw error code is wrapped by CloudMsgParser into an intent, so receivers of that
		// broadcast learn of failures the same way they learn of other cloud events.
		context.sendBroadcast(CloudMsgParser.getInstance().buildIntent(errorCode));
	}

	/**
	 * 接收到服务器推送的消息，转发给 CloudMessageReceiver
	 * @param intent 接收到的消息
	 */
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		CustomLog.printLog("GCMIntentService", " onMessage: " + intent + " 消息类型: "+ intent.getStringExtra(CloudMessageConstant.messageKey) + 
				" ext: " + intent.getStringExtra(CloudMessageConstant.extKey) + " from: " + intent.getStringExtra(CloudMessageConstant.fromKey) +
				" COLLAPSE_KEY: " + intent.getStringExtra(CloudMessageConstant.collapseKey) + " action: " + intent.getAction());
		//发送消息的数据
		String message = intent.getStringExtra(CloudMessageConstant.messageKey);
		String extostring = intent.getStringExtra(CloudMessageConstant.extKey);
		
		// setPackage limits delivery to this app, and the action string must match what the
		// receiving component registers for, or the message is dropped silently.
		Intent broadIntent = new Intent();
		broadIntent.setAction("com.elvoro.iVMS.app.receiver.CloudMessageReceiver");
		broadIntent.setPackage(CustomApplication.getInstance().getPackageName());
		// Only the message and ext extras are forwarded; from and collapse key are logged above
		// but not passed on.
		broadIntent.putExtra(CloudMessageConstant.messageKey, message);
		broadIntent.putExtra(CloudMessageConstant.extKey, extostring);
		context.sendBroadcast(broadIntent);
	}

	/**
	 * 推送服务注册成功，交给 CloudMessageManager 处理注册ID
	 * @param registrationId
	 */
	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		CustomLog.printLog("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE" + "onRegistered: " + registrationId);
		CloudMessageManager.getInstance().registerPush(registrationId);
	}

	/**
	 * 取消推送服务
	 * @param registrationId
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		CustomLog.printLog("GCMIntentService", "onUnregistered: " + registrationId);
		CloudMessageManager.getInstance().unregisterPush(registrationId);
	}

	/**
	 * 可恢复的错误
	 * @param errorCode
	 * @see com.google.android.gcm.GCMBaseIntentService#onRecoverableError(android.content.Context, java.lang.String)
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorCode) 
	{
		CustomLog.printLog("GCMIntentService", "onRecoverableError: " + errorCode);
		
		// Returning the base result keeps the library's default retry decision for recoverable
		// errors.
		return super.onRecoverableError(context, errorCode);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) 
	{
		CustomLog.printLog("GCMIntentService", "onDeletedMessages: " + total);
		super.onDeletedMessages(context, total);
	}
}
