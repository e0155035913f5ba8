/*
 * Turns alarm pushes into CloudMessage records for locally known devices. parseMessage reads an
 * alarm key and a comma-separated value from a push intent, maps the key to a localized type name
 * and a numeric index, and splits out serial, time, channel and version. It converts the device
 * timestamp to a real instant and returns the message only when the serial belongs to a local
 * device with pushState 1. dispatchIntent rebuilds a message from notification extras, records its
 * notification id with NotifyIdPool, and hands it to CloudMessageManager2 when its serial matches
 * a local device. buildIntent wraps registration error text in an intent, and one shared instance
 * is created lazily.
 */
package com.elvoro.iVMS.business.cloudmessage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.constant.CloudMessageConstant;
import com.elvoro.iVMS.entity.CloudMessage;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CloudMessageManager2;
import unnamed.CloudMessageParser;
import unnamed.LocalDeviceManager3;
import unnamed.NotifyIdPool;

public class CloudMsgParser implements CloudMessageParser {

	private static CloudMsgParser instance = null;

	/**
	 * Lazily creates the shared parser; synchronized so that concurrent first calls cannot create
	 * two instances.
	 */
	public static synchronized CloudMessageParser getInstance() {
		if (instance == null) {
			instance = new CloudMsgParser();
		}
		return instance;
	}
	
	@Override
	public final Intent buildIntent(String intentContent) {
    	// The error text travels under the get_registerid_error extra of an intent with the
    	// ERROR_INFO action; sending it is left to the caller.
    	Intent intent = new Intent("com.elvoro.iVMS.cloudmessage.ERROR_INFO");
    	intent.putExtra("get_registerid_error", intentContent);
        return intent;
    }

	
	@Override
	public final void dispatchIntent(Intent intent) {
		// Every field comes from notification_* extras; a missing int or long extra reads as 0 and
		// a missing string as null.
		Bundle mBundle = intent.getExtras();
        String deviceSerial = mBundle.getString("notification_device_serial");
        String deviceName = mBundle.getString("notification_device_name");
        int channelNo = mBundle.getInt("notification_channel_number");
        String channelName = mBundle.getString("notification_channel_name");
        String messageType = mBundle.getString("notification_message_type");
        int messageTypeIndex = mBundle.getInt("notification_message_type_index");
        long appTime = mBundle.getLong("notification_message_app_time");
        long deviceTime = mBundle.getLong("notification_message_device_time");
        String version = mBundle.getString("notification_version");
        
		int id = mBundle.getInt("notification_id");
		// The notification id goes to NotifyIdPool before the serial check, so it is recorded even
		// when the message is dropped below.
		NotifyIdPool.getInstance().setIndex(id);
		CustomLog.info(CloudMsgParser.class.getSimpleName(),"执行了setMsgReadedid is" + id);

        CloudMessage message = new CloudMessage();
        message.deviceSerial = deviceSerial;
        message.deviceName = deviceName;
        message.channelNo = channelNo;
        message.channelName = channelName;
        message.messageType = messageType;
        message.messageTypeIndex = messageTypeIndex;
        message.time = appTime;
        message.deviceTime = deviceTime;
        message.version = version;
        
        // Only the first local device with a matching serial triggers addMessage, and the loop
        // stops there, so a message is added at most once; with no match it is dropped.
        for (LocalDevice device : LocalDeviceManager3.getInstance().getDevices()) {
            // message的设备序列号如果和本地设备序列号由相同才触发recivemessage事件
            if (message.deviceSerial.equals(device.getSerialNumber())) {// 设备序列号
                CloudMessageManager2.getInstance().addMessage(message);
                break;
            }
        }
	}
	@Override
	public final CloudMessage parseMessage(Context context, Intent intent) {
		// The alarm kind arrives under messageKey and its details under extKey; a null key, or a
		// null or empty value, yields null.
		String key = intent.getStringExtra(CloudMessageConstant.messageKey);
		String value = intent.getStringExtra(CloudMessageConstant.extKey);
		if (LocalDeviceManager3.getInstance().getDeviceCount() < 0){
			return null;
		}
		
		if (key == null || value == null || "".equals(value)){
			return null;
		}

		CloudMessage message = new CloudMessage();
		Resources res = context.getResources();
		// typeIndex is the numeric alarm code stored on the message; flag turns false for any key
		// not in the chain below, which makes the method return null.
		int typeIndex = -1;
		boolean flag = true;
		
		key = key.toLowerCase(Locale.getDefault());
	
	 	// 移动侦测
		if ("vmd".equalsIgnoreCase(key)) {
			message.messageType = res.getString(R.string.kMotionDetectionAlarm);
			typeIndex = 0;
		} 
		// IO告警
		else if ("io".equalsIgnoreCase(key)) {
			message.messageType = res.getString(R.string.kIOAlarm);
			typeIndex = 1;
		} 
		// 视频丢失
		else if ("videoloss".equalsIgnoreCase(key)) {
			message.messageType = res.getString(R.string.kVideoLossAlarm);
			typeIndex = 2;
		} 
		//遮挡报警
		else if("shelteralarm".equalsIgnoreCase(key)){
			message.messageType = res.getString(R.string.kShelterAlarm);
			typeIndex = 3;
		}
		//遮挡报警
		else if("tamperdetection".equalsIgnoreCase(key)){
			message.messageType = res.getString(R.string.kShelterAlarm);
			typeIndex = 3;
		}
		//人脸侦测
		else if ("facedetection".equalsIgnoreCase(key)) {
			message.messageType = res.getString(R.string.kFaceDetectionAlarm);
			typeIndex = 4;
		}
		//虚焦报警
		else if("defocus".equalsIgnoreCase(key)){
			message.messageType = res.getString(R.string.kDefocusAlarm);
			typeIndex = 5;
		}
		//音频异常报警
		else if("audioexception".equalsIgnoreCase(key)){
			message.messageType = res.getString(R.string.kAudioExceptionAlarm);
			typeIndex = 6;
		}
		//场景变更报警
		else if("scenechangedetection".equalsIgnoreCase(key)){
			message.messageType = res.getString(R.string.kSceneChangeDetectionAlarm);
			typeIndex = 7;
		}
		//区域侦测
		else if("fielddetection".equalsIgnoreCase(key)){
			message.messageType = res.getString(R.string.kFieldDetectionAlarm);
			typeIndex = 8;
		}
		//越界侦测
		else if("linedetection".equalsIgnoreCase(key)){
			message.messageType = res.getString(R.string.kLineDetectionAlarm);
			typeIndex = 9;
		}
		//人体感应
		else if("pir".equalsIgnoreCase(key)){
			// PIR uses a fixed label instead of a localized resource string.
			message.messageType = "PIR";
			typeIndex = 10;
		}
		else if("firedetection".equalsIgnoreCase(key)){//火点探测
			message.messageType = res.getString(R.string.kFireDetectionAlarm);
			typeIndex = 11;
		}
		else if("regionentrance".equalsIgnoreCase(key)){//区域进入
			message.messageType = res.getString(R.string.kRegionEnterAlarm);
			typeIndex = 12;
		}
		else if("regionexiting".equalsIgnoreCase(key)){//区域退出
			message.messageType = res.getString(R.string.kRegionExitAlarm);
			typeIndex = 13;
		}
		else if("shipdetection".equalsIgnoreCase(key)){//船舰侦测
			message.messageType = res.getString(R.string.kShipDetectionAlarm);
			typeIndex = 14;
		}
		else if("prewarntemperature".equalsIgnoreCase(key)){//温度预警
			message.messageType = res.getString(R.string.kTemperaturePreAlarm);
			typeIndex = 15;
		}
		else if("temperaturealarm".equalsIgnoreCase(key)){//温度报警
			message.messageType = res.getString(R.string.kTemperatureAlarm);
			typeIndex = 16;
		}
		else if("difftemperaturealarm".equalsIgnoreCase(key)){//温差报警
			message.messageType = res.getString(R.string.kTemperatureDifferentAlarm);
			typeIndex = 17;
		}
		else{
			flag = false;
		}

		if (!flag) {
			return null;
		}

		message.messageTypeIndex = typeIndex;

		// value is read as serial,time,channel,version; fewer than four fields make the indexing
		// below throw.
		String[] arg = value.split(",");
		message.deviceSerial = arg[0];

		if (message.messageTypeIndex == 1) {
			/*** 
			 * 高版本通道号存高16位
			 * 低版本通道号存低8位
			 */
			int channelNum = Integer.valueOf(arg[2]);
			// For IO alarms the third field packs two numbers: bits 16 and up hold the channel,
			// the low 8 bits the alarm output. For example 196610 (0x00030002) gives channel 3 and
			// output 2; a value below 65536 leaves channelNo unchanged.
			channelNum = channelNum >> 16;
			
			if(channelNum>0){
				message.channelNo = channelNum;
			}
			channelNum = Integer.valueOf(arg[2]) & 0x000000ff;
			message.alarmOutputNumber = channelNum;
		} else {
			CustomLog.debug(CloudMsgParser.class.getSimpleName(), "setChannelNo:" + Integer.valueOf(arg[2]));
			// A pushed channel 0 is stored as channel 1; any other value is kept as is.
			if (Integer.valueOf(arg[2]) == 0 ) { // 针对推送0通道号
				message.channelNo = 1;
			} else {
				message.channelNo = Integer.valueOf(arg[2]);
			}
		}

		message.version = arg[3];
        String dateStr = null;
        String timeStr = "0";
        String zoneStr = "0";

        // The time field is a date, a T, a time and a signed zone offset; a trailing Z is
        // rewritten as +00:00 so that it takes the plus branch.
        String str = arg[1];
        if (str.contains("Z"))
        {
            str = str.replaceAll("Z", "+00:00");
        }
        Calendar c = Calendar.getInstance();
        String[] st = str.split("T");
        dateStr = st[0];
        str = st[1];
        boolean isAdd = true;
        // A plus sign means the device is ahead of UTC. Otherwise the text is split on the minus
        // sign, which can only be the offset sign here, because the date was already cut off at T.
        st = str.split("\\+");
        if (st.length > 1)
        {
            timeStr = st[0];
            zoneStr = st[1];
            isAdd = true;
        }
        else
        {
            st = str.split("\\-");
            timeStr = st[0];
            zoneStr = st[1];
            isAdd = false;
        }
        
        String[] s = null;
        // 日期提取
        s = dateStr.split("-");
        int year = Integer.valueOf(s[0]);
        int month = Integer.valueOf(s[1]);
        int day = Integer.valueOf(s[2]);

        // 时间提取
        s = timeStr.split(":");
        int hour = Integer.valueOf(s[0]);
        int minute = Integer.valueOf(s[1]);
        int second = Integer.valueOf(s[2]);
        
        // 时区提取
        s = zoneStr.split(":");
        int zoneHour = Integer.valueOf(s[0]);
        int zoneMinute = Integer.valueOf(s[1]);
        // Offset in milliseconds: for +08:00, (8*60+0)*60*1000 = 28,800,000.
        long zoneTime = (zoneHour * 60 + zoneMinute) * 60 * 1000L;

        // Calendar months are zero-based, hence month - 1. The fields are read in the phone's
        // default zone, and that value is kept as deviceTime before any offset is applied.
        c.set(year, month - 1, day, hour, minute, second);
        long utcTime = c.getTimeInMillis();
        message.deviceTime = utcTime;

        // Removing the device offset turns the device's wall clock into UTC: 10:30:00+08:00
        // becomes 02:30 UTC, while a -05:00 offset adds five hours instead.
        if (isAdd) 
        {
            utcTime -= zoneTime;
        } 
        else 
        {
            utcTime += zoneTime;
        }
        
        TimeZone tz = TimeZone.getDefault(); // 获取当地时区
        // Adding the phone's zone and daylight offsets cancels the default-zone reading done by
        // set, so message.time ends up as the actual instant of the alarm.
        utcTime += c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        c.setTimeInMillis(utcTime);
        // tz is used only for this log line.
        CustomLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + "zoneHour: "
				+ zoneHour+ " zoneMinute: " + zoneMinute + " offHour: " + tz.getRawOffset()/3600000L
				+ " offMinute: " + tz.getRawOffset() % 3600000L/ 60000L);
        message.time = c.getTimeInMillis();
		
		boolean ret = false;
		// 消息的设备序列号和消息中的地址是否正确
		LocalDevice device = LocalDeviceManager3.getInstance().getDeviceBySerial(message.deviceSerial);
		if (device != null && device.pushState == 1) {
			message.deviceName = device.getName();
			BaseChannel channel = device.findChannelByNo(message.channelNo);
			if (channel != null) {
				message.channelName = channel.channelName;
				ret = true;
			} else if (message.messageTypeIndex == 1) {
				ret = true;
			}
		}

		if (!ret) {
			return null;
		} else {
			CustomLog.info(CustomLog.class.getSimpleName(), "CustomLog 消息有效");
		}
		return message;
	}
}
