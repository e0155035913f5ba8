package com.hikvision.hikconnect.androidpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.message.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import unnamed.DeviceListNotifier;

@RunWith(RobolectricTestRunner.class)
public class AndroidpnReceiverTest {

    private CloudFixture cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
        cloud.ownDevice("P12345678", "DS-2CD2032", 1);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        DeviceListNotifier.getInstance().pendingAlarms.clear();
        cloud.close();
    }

    private void push(String ext, String message) {
        app.sendBroadcast(new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION").setPackage(app.getPackageName())
                .putExtra("NOTIFICATION_EXT", ext).putExtra("NOTIFICATION_MESSAGE", message).putExtra("NOTIFICATION_ID", "n1"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void anAlarmPushedInTheBackgroundIsKeptAndNotified() {
        inForeground(false);
        push("1,0,P12345678,1,1,2024-05-01 10:00:00,", "Motion at the gate");
        List<com.videogo.alarm.AlarmLogInfoEx> pending = DeviceListNotifier.getInstance().pendingAlarms;
        assertEquals(1, pending.size());
        assertEquals("P12345678", pending.get(0).deviceSerial);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void anAlarmPushedInTheAppOpensTheNotifierOnceEvenIfPushedTwice() {
        inForeground(true);
        push("1,0,P12345678,1,1,2024-05-01 10:00:00,", "Motion at the gate");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifierActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(1, shown.getIntExtra("ALARM_TYPE", -1));
        push("1,0,P12345678,1,1,2024-05-01 10:00:00,", "Motion at the gate");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(1, DeviceListNotifier.getInstance().pendingAlarms.size());
    }

    @Test
    public void pushesThatCannotBeReadAreDropped() {
        inForeground(false);
        push("", "nothing");
        push("x,0,P12345678", "bad type");
        push("9,0,P12345678,1,1,2024-05-01 10:00:00,", "unknown type");
        assertEquals(0, DeviceListNotifier.getInstance().pendingAlarms.size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
