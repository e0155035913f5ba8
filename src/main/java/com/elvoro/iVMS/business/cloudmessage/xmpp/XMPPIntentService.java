/*
 * An Android service whose lifetime brackets the XMPP push connection. Its first start command
 * calls startPush on the shared XMPPPushServerOperator, and its destruction calls stopPush. The
 * pushStarted flag limits each of these calls to once per service instance.
 */
package com.elvoro.iVMS.business.cloudmessage.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvoro.iVMS.app.CustomApplication;

/**
 * 运行 XMPP 推送（不用 GCM 的地区）：启动时连接推送服务器，停止时断开
 */
public class XMPPIntentService extends Service {

    private boolean pushStarted = false;

    public static Intent getServiceIntent() {
        return new Intent(CustomApplication.getInstance(), XMPPIntentService.class);
    }

    /**
     * Only the first start connects; later starts of the running service do nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!pushStarted) {
            pushStarted = true;
            XMPPPushServerOperator.getInstance().startPush();
        }
        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance starts with pushStarted false, so it connects again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (pushStarted) {
            pushStarted = false;
            XMPPPushServerOperator.getInstance().stopPush();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start and stop.
        return null;
    }
}
