/*
 * Tests how the app handles push broadcasts that carry the NOTIFICATION_RECEIVED action and a
 * comma-separated extension string, whose first field the tests vary as the type. Before each test
 * a CloudFixture signs in and owns one camera. push sends the broadcast and idles the main looper
 * so that the receiver has run before the test checks anything. inForeground sets the only running
 * process's importance, which decides between a system notification and the in-app notifier.
 * Checks read the pending alarm list of DeviceListNotifier, the posted notifications and their
 * content intents, and the screens those intents open.
 */
package com.hikvision.hikconnect.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.message.MessageActivity;
import com.hikvision.hikconnect.message.MessageImageActivity;
import com.hikvision.hikconnect.message.PyroMessageListActivity;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.hikvision.hikconnect.open.ShareDialog;
import com.videogo.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AppConfig;
import unnamed.DeviceListNotifier;
import unnamed.LoginManager;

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
        // The pending list is held by the object that getInstance returns and is cleared here, so
        // that alarms from one test cannot add to the next test's counts.
        DeviceListNotifier.getInstance().pendingAlarms.clear();
        cloud.close();
    }

    private void push(String ext, String message) {
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION").setPackage(app.getPackageName())
                .putExtra("NOTIFICATION_EXT", ext).putExtra("NOTIFICATION_MESSAGE", message).putExtra("NOTIFICATION_ID", "n1"));
        // Idling the main looper runs the queued receiver before push returns, so the checks that
        // follow see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void inForeground(boolean foreground) {
        // The activity manager's process list is replaced with this single entry for the app's
        // package, marked foreground or background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void anAlarmPushedInTheBackgroundIsKeptAndNotified() {
        inForeground(false);
        // The serial in the extension is the one owned in setUp, and it must reappear on the kept
        // alarm.
        push("1,0,P12345678,1,1,2024-05-01 10:00:00,", "Motion at the gate");
        List<com.videogo.alarm.AlarmLogInfoEx> pending = DeviceListNotifier.getInstance().pendingAlarms;
        assertEquals(1, pending.size());
        assertEquals("P12345678", pending.get(0).deviceSerial);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // getSavedIntent gives back the intent that the notification's PendingIntent would fire.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void anAlarmAfterTheAppWasLeftSignedInSignsInAgainInTheBackgroundAndIsKept() throws Exception {
        CloudFixture.signInOnTheLoginScreen(); // the login screen keeps the name and the password
        LoginManager.getInstance().logout(app, false); // as leaving the app does: the session ends, the password stays
        inForeground(false);
        push("1,0,P12345678,1,1,2024-05-01 10:00:00,", "Motion at the gate");
        assertEquals(1, DeviceListNotifier.getInstance().pendingAlarms.size());
        // The test polls until the app reports itself logged in, so the push must have started a
        // sign-in in the background.
        CloudFixture.waitUntil(AppConfig::isLoggedIn);
    }

    @Test
    public void anAlarmPushedInTheAppOpensTheNotifierOnceEvenIfPushedTwice() {
        inForeground(true);
        push("1,0,P12345678,1,1,2024-05-01 10:00:00,", "Motion at the gate");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifierActivity.class.getName(), shown.getComponent().getClassName());
        // ALARM_TYPE carries the type from the extension's first field, 1 here.
        assertEquals(1, shown.getIntExtra("ALARM_TYPE", -1));
        push("1,0,P12345678,1,1,2024-05-01 10:00:00,", "Motion at the gate");
        // The same push a second time starts no second notifier and adds no second pending alarm.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(1, DeviceListNotifier.getInstance().pendingAlarms.size());
    }

    @Test
    public void pushesThatCannotBeReadAreDropped() {
        inForeground(false);
        // The three pushes have an empty extension, a non-numeric type and an unrecognised type;
        // none is kept or notified.
        push("", "nothing");
        push("x,0,P12345678", "bad type");
        push("9,0,P12345678,1,1,2024-05-01 10:00:00,", "unknown type");
        assertEquals(0, DeviceListNotifier.getInstance().pendingAlarms.size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** The screen the notification shown last opens. */
    private Intent notificationOpens() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last entry in getAllNotifications is taken as the notification posted most recently.
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void theNoticesCloseKeepsTheAlarmsAndItsViewListsThem() {
        inForeground(true);
        push("1,0,P12345678,1,1,2024-05-01 10:00:00,", "Motion at the gate");
        push("1,0,P12345678,1,1,2024-05-01 10:05:00,", "Motion at the door");
        // The two pushes differ in time, so each starts its own notifier; the intents are taken
        // from the app in the order they were started.
        NotifierActivity first = Robolectric.buildActivity(NotifierActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        NotifierActivity second = Robolectric.buildActivity(NotifierActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Closing the first notifier does not drop its alarm: the list opened from the second one
        // shows both rows.
        first.findViewById(R.id.notifier_close_btn).performClick();
        second.findViewById(R.id.notifier_view_btn).performClick();
        Intent opens = shadowOf(second).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, opens).setup().get();
        assertEquals(2, ((ListView) list.findViewById(R.id.message_lv)).getAdapter().getCount());
    }

    @Test
    public void leaveMessagesDoorCallsAndPanelMessagesAreNoCameraAlarms() {
        inForeground(false);
        // Types 2, 3 and 5 each leave the camera alarm list empty, even though all three pushes
        // name a serial.
        push("2,0,P12345678,1,1,2024-05-01 10:00:00,", "A leave message");
        push("3,1,P12345678,1,1,2024-05-01 10:01:00,", "Call answered");
        push("5,0,PANEL0001,1,1,2024-05-01 10:02:00,", "Zone 1 alarm");
        assertEquals(0, DeviceListNotifier.getInstance().pendingAlarms.size());
    }

    @Test
    public void aPanelMessageIsStoredAndItsNotificationOpensThePanelList() throws Exception {
        AccountFixture.signIn(CloudFixture.USER, CloudFixture.PASSWORD);
        inForeground(false);
        push("5,0,PANEL0001,1,1,2024-05-01 10:02:00,", "Zone 1 alarm");
        Intent opens = notificationOpens();
        assertEquals(PyroMessageListActivity.class.getName(), opens.getComponent().getClassName());
        final ListView list = (ListView) Robolectric.buildActivity(PyroMessageListActivity.class, opens).setup().get().findViewById(R.id.pyro_message_lv);
        // The panel list fills asynchronously, so the test polls until it holds exactly the one
        // pushed message.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(row.getText().toString(), row.getText().toString().contains("Zone 1 alarm"));
    }

    @Test
    public void theMenuOfALoadedAlarmPicturePlaysSavesAndShares() throws Exception {
        // A real 64 by 48 JPEG is written to the cache directory; its file URI is the extension's
        // last field, so the viewer has a picture to load.
        File picture = new File(app.getCacheDir(), "alarm.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        inForeground(false);
        push("1,0,P12345678,1,1,2024-05-01 10:00:00,0,," + Uri.fromFile(picture), "Motion at the gate");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, notificationOpens()).setup().get();
        shadowOf((ListView) messages.findViewById(R.id.message_lv)).performItemClick(0);
        final MessageImageActivity viewer = Robolectric.buildActivity(MessageImageActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        // The test polls until the image view has a tag, which it uses as the sign that the
        // picture has loaded, before opening the menu.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewer.findViewById(R.id.image).getTag() != null;
            }
        });
        // The title bar's right button opens the menu whose play, download and share items are
        // used next.
        PlayTestSupport.tap(CloudFixture.rightButtonOf((TitleBar) viewer.findViewById(R.id.title_bar)));
        PlayTestSupport.tap(viewer.findViewById(R.id.menu_play));
        Intent live = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MultiRealPlayActivity.class.getName(), live.getComponent().getClassName());
        // Live view opens for the serial named in the push.
        assertEquals("P12345678", live.getStringExtra("deviceSerial"));
        // Storage is mounted before the download so the save can succeed and show its success
        // toast.
        com.elvoro.iVMS.ui.control.PlayTestSupport.mountStorage();
        PlayTestSupport.tap(viewer.findViewById(R.id.menu_download));
        assertEquals(app.getString(R.string.alarm_message_save_success), ShadowToast.getTextOfLatestToast());
        PlayTestSupport.tap(viewer.findViewById(R.id.menu_share));
        // Share opens a ShareDialog, which must also be showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
