package com.hikvision.hikconnect.androidpn;

public class RebootService extends android.app.Service {
    public android.os.IBinder onBind(android.content.Intent i){return null;}
}
