package com.hikvision.hikconnect.androidpn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.util.LogUtil;

/**
 * Started by AndroidpnReceiver for any broadcast but a push (the phone's boot): brings the push
 * connection up again and stops.
 */
public class RebootService extends Service {
    private static final String TAG = "RebootService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.infoLog(TAG, "restart push service");
        AndroidpnUtils.startPushService(getApplicationContext());
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
