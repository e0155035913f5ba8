package com.videogo.alarm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hikvision.hikconnect.androidpn.NoticeVoiceUtil;
import com.videogo.pyronix.PyroDbManager;
import com.videogo.pyronix.bean.PyroMsgInfo;
import com.videogo.util.LogUtil;

import java.util.Collections;
import java.util.UUID;

import rx.Observable;

import unnamed.AppConfig;
import unnamed.DeviceListNotifier;

/**
 * Reads the message a push carries (NOTIFICATION_EXT and NOTIFICATION_MESSAGE of the
 * NOTIFICATION_RECEIVED_ACTION broadcast) and keeps pushed messages where the message screens read
 * them. Types: 1 alarm, 2 leave message, 3 device (sub-type 3 a call, 4 a call ended), 4 system
 * notice, 5 alarm panel.
 * NOTIFICATION_EXT field order: "msgType,msgSubType,deviceSerial,channelNo,alarmTypeId,alarmTime,crypt,checksum,picUrl" for types 1, 2, 3 and 5
 * (crypt 1: the picture is encrypted with the device's password, checksum the MD5 of its MD5); "4,msgSubType,url" for a notice.
 */
public class AnalyzePushMessageManager {
    private static final String TAG = "AnalyzePushMessageManager";

    /**
     * The message of a push, or null when its ext cannot be read or names an unknown type. The
     * push's text becomes the alarm's name or the notice's content.
     */
    public static BaseMessageInfo parseMessage(Context context, Intent intent) {
        String ext = intent.getStringExtra("NOTIFICATION_EXT");
        String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
        if (TextUtils.isEmpty(ext)) {
            LogUtil.errorLog(TAG, "push without ext");
            return null;
        }
        try {
            int msgType = Integer.parseInt(ext.split(",", 2)[0].trim());
            switch (msgType) {
                case 1:
                case 2:
                case 3:
                case 5: {
                    // The picture address is the last field, so a comma in it stays part of it.
                    String[] fields = ext.split(",", 9);
                    AlarmLogInfoEx alarm = new AlarmLogInfoEx();
                    alarm.msgType = msgType;
                    alarm.msgSubType = intField(fields, 1);
                    alarm.deviceSerial = stringField(fields, 2);
                    alarm.channelNo = intField(fields, 3);
                    alarm.alarmTypeId = intField(fields, 4);
                    alarm.alarmTime = stringField(fields, 5);
                    alarm.encrypted = intField(fields, 6) == 1;
                    alarm.checksum = stringField(fields, 7);
                    alarm.picUrl = stringField(fields, 8);
                    alarm.alarmName = message;
                    if (msgType == 5) {
                        alarm.sourceType = 5;
                    }
                    return alarm;
                }
                case 4: {
                    String[] fields = ext.split(",", 3);
                    NoticeInfo notice = new NoticeInfo();
                    notice.msgType = msgType;
                    notice.msgSubType = intField(fields, 1);
                    // A pushed notice is a system notice (kind 1), the one NoticeManager keeps.
                    notice.a = 1;
                    notice.content = message;
                    notice.url = stringField(fields, 2);
                    return notice;
                }
                default:
                    LogUtil.errorLog(TAG, "unknown push type " + msgType);
                    return null;
            }
        } catch (NumberFormatException e) {
            LogUtil.errorLog(TAG, "bad push ext " + ext);
            return null;
        }
    }

    /**
     * Keeps a pushed message where its list reads it: a panel message (type 5) in the panel message
     * table, any other among the pending alarms, telling the unread badges. In the app (inApp) its
     * notice waits among the notifications, and as no system notification sounds, the sound it
     * would have made is played here.
     */
    public static void saveAlarmMessage(Context context, AlarmLogInfoEx alarm, boolean inApp) {
        DeviceListNotifier notifier = DeviceListNotifier.getInstance();
        if (alarm.msgType == 5) {
            PyroMsgInfo info = new PyroMsgInfo();
            info.messageId = UUID.randomUUID().toString();
            info.panelId = alarm.deviceSerial;
            info.eventInfo = alarm.alarmName;
            info.time = alarm.alarmTime;
            info.alarmType = alarm.alarmTypeId;
            Observable.create(new PyroDbManager.SaveMessagesTask(PyroDbManager.getInstance(), Collections.singletonList(info), context)).subscribe();
        } else {
            synchronized (notifier.pendingAlarms) {
                if (!notifier.pendingAlarms.contains(alarm)) {
                    notifier.pendingAlarms.add(alarm);
                }
            }
            notifier.notifyAlarmChanged();
        }
        if (inApp) {
            synchronized (notifier.notifications) {
                notifier.notifications.add(alarm);
            }
            AppConfig config = AppConfig.getInstance();
            NoticeVoiceUtil.playNotice(context, alarm.msgType == 1 && config != null && config.isSoundEnabled);
        }
    }

    private static String stringField(String[] fields, int index) {
        if (index >= fields.length || TextUtils.isEmpty(fields[index].trim())) {
            return null;
        }
        return fields[index].trim();
    }

    private static int intField(String[] fields, int index) {
        String value = stringField(fields, index);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
