/*
 * Turns each incoming NotificationIQ into a broadcast to this app's CloudMessageReceiver action,
 * carrying the title under messageKey and the message under extKey. Packets of any other type are
 * ignored.
 */
package com.elvoro.iVMS.business.cloudmessage.xmpp;

import android.content.Intent;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.constant.CloudMessageConstant;
import com.videogo.smack.PacketListener;

import org.jivesoftware.smack.packet.Packet;

/**
 * 收到推送通知后，和 GCM 消息一样转发给 CloudMessageReceiver（title 为消息类型，message 为报警信息）
 */
public class NotificationPacketListener implements PacketListener {

    private static final String TAG = "NotificationPacketListener";

    @Override
    public void processPacket(Packet packet) {
        if (!(packet instanceof NotificationIQ)) {
            return;
        }
        NotificationIQ notification = (NotificationIQ) packet;
        CustomLog.log(TAG, "notification: " + notification.getTitle() + " " + notification.getMessage());
        CustomApplication application = CustomApplication.getInstance();
        Intent intent = new Intent();
        intent.setAction("com.elvoro.iVMS.app.receiver.CloudMessageReceiver");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(application.getPackageName());
        // Only title and message go into the intent; id, apiKey, uri and ext are not sent on.
        intent.putExtra(CloudMessageConstant.messageKey, notification.getTitle());
        intent.putExtra(CloudMessageConstant.extKey, notification.getMessage());
        application.sendBroadcast(intent);
    }
}
