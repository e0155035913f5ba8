/*
 * Each test starts from reset push state and a signed-in simulated cloud. Teardown closes the push
 * side and clears DeviceListNotifier's shared pendingAlarms, so alarms do not leak from one test
 * into the next. The main test reports the app's process at background importance, then starts
 * push. It checks that NotificationService was launched, that push settings were saved and that
 * the registration id reached the cloud. It then runs the service by hand, waits for the XMPP
 * login and sends one notification, expecting one pending alarm for the owned device. The other
 * test checks that a boot broadcast starts RebootService.
 */
package com.videogo.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.androidpn.RebootService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.DeviceListNotifier;
import unnamed.XmppManager;

/** The cloud side's push: the push server's settings, the XMPP login with the registration id reported, and the boot start. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private CloudFixture cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        CloudFixture.freshPush();
        cloud = new CloudFixture().signIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        cloud.closeWithPush();
        DeviceListNotifier.getInstance().pendingAlarms.clear();
    }

    @Test
    public void afterSignInTheAppLogsInToThePushServerAndANotificationBecomesAnAlarm() throws Exception {
        // The device the notification refers to must belong to the signed-in user.
        cloud.ownDevice("P12345678", "DS-2CD2032", 1);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The shadow ActivityManager reports the app's own process at background importance while
        // push starts.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        AndroidpnUtils.startPushService(app);
        // The service start happens asynchronously, so it is polled for.
        CloudFixture.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        assertTrue(XmppManager.getInstance(app).hasSavedConfig());
        // push is enabled, so the phone's push registration id is reported to the cloud too
        CloudFixture.waitUntil(() -> Collections.singletonList(GCMRegistrar.getRegistrationId(app))
                .equals(cloud.server.getPushRegistrations(CloudFixture.USER)));
        // Robolectric records started services without running them, so the service is built from
        // the captured intent and its start command is run by hand.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        CloudFixture.waitUntil(() -> XmppManager.getInstance(app).isAuthenticated());

        // send returns how many clients received the message; 1 means the message was addressed by
        // the app's hardware code and delivered to this single logged-in client.
        assertEquals(1, cloud.server.getPushServer().send(unnamed.AppConfig.getInstance().getHardwareCode(), null, "Motion at the gate",
                "1,0,P12345678,1,1,2024-05-01 10:00:00,"));
        CloudFixture.waitUntil(() -> DeviceListNotifier.getInstance().pendingAlarms.size() == 1);
        // The alarm's serial must be the one carried in the notification's comma-separated
        // payload.
        assertEquals("P12345678", DeviceListNotifier.getInstance().pendingAlarms.get(0).deviceSerial);
    }

    @Test
    public void theBootStartsTheRebootService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Receivers are dispatched on the main looper, so it is idled to deliver the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RebootService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
