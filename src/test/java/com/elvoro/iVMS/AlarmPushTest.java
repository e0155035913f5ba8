/*
 * Drives one simulated motion alarm from a four-camera recorder through the app. In the UI tests,
 * push() hands the alarm to GCMIntentService and inFront() fakes the foreground task. The tests
 * then check the alarm tab, the notification, or the message store. The parser tests call
 * CloudMsgParser directly through parse(). setUp stores a recorder named "Shop" whose channel
 * names the assertions look up.
 */
package com.elvoro.iVMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.cloudmessage.CloudMsgParser;
import com.elvoro.iVMS.entity.CloudMessage;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.control.loading.LoadingActivity;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CloudMessageManager2;
import unnamed.LocalDeviceBusinessImpl;

/**
 * An alarm pushed for a recorder: how it is read, shown in the alarm tab when the app is in front,
 * notified when it is not, and listed once the notification is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

    private LocalDevice device;

    @Before
    public void setUp() {
        // Starts from empty managers and database, so the message counts asserted below begin at
        // zero.
        IvmsFixture.reset();
        IvmsFixture.addRecorder("10.0.0.81", "DS7604NI0820170101", "Abc12345", 4, 0);
        device = IvmsFixture.storeDevice("Shop", "10.0.0.81", "Abc12345");
        // The login must succeed before the device is used. It is logged out at once so that the
        // tests start with no open session.
        assertTrue(LocalDeviceBusinessImpl.getInstance().loginDevice(device));
        LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);
        // alarm push was turned on for the recorder earlier
        device.pushState = 1;
    }

    @After
    public void tearDown() {
        IvmsFixture.reset();
    }

    /** A motion alarm on camera 2, as the push service hands it to the app. */
    private static void push() {
        // The ext string is serial, ISO time with offset, channel number and version, separated by
        // commas, as the parser tests below also use.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "VMD")
                .putExtra("ext", "DS7604NI0820170101,2024-05-01T10:20:30+08:00,2,V3.0");
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        // onMessage is called directly on a service built by Robolectric, with the service itself
        // as context.
        service.onMessage(service, message);
        // Runs whatever the message posted to the main thread before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets one running task whose top activity belongs either to the app or to another package,
     * which is what decides foreground or background here.
     */
    private static void inFront(boolean front) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(front ? app.getPackageName() : "com.example.other", "Top");
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        tasks.add(task);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    @Test
    public void anAlarmInTheForegroundJoinsTheAlarmTab() throws Exception {
        // Tab 3 is the alarm tab; its list must start empty.
        RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 3)).setup().get();
        final ListView list = (ListView) root.findViewById(R.id.alarm_list);
        assertEquals(0, list.getAdapter().getCount());
        inFront(true);

        push();
        // Delivery may finish on a later loop, so the test idles until the row appears, failing
        // after 10 s.
        IvmsFixture.waitFor(() -> list.getAdapter().getCount() == 1);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_describle_textview);
        // A row reads device name, a dash, channel name and the alarm type in brackets, for
        // example "Shop-<camera 2 name>[<motion text>]".
        assertEquals("Shop-" + device.findChannelByNo(2).channelName + "[" + root.getString(R.string.kMotionDetectionAlarm) + "]",
                row.getText().toString());
    }

    @Test
    public void anAlarmReceivedInSummerTimeShowsItsTimeInTheAlarmTab() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            RootActivity root = Robolectric.buildActivity(RootActivity.class,
                    new Intent().putExtra("switch_to_fragment", 3)).setup().get();
            final ListView list = (ListView) root.findViewById(R.id.alarm_list);
            inFront(true);

            push();
            IvmsFixture.waitFor(() -> list.getAdapter().getCount() == 1);
            // 10:20:30 at UTC+8 is 02:20:30 UTC, which is 04:20:30 in Berlin in May (UTC+2)
            TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_time_textview);
            assertEquals("2024-05-01 04:20:30", time.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anAlarmInTheBackgroundIsNotifiedAndListedWhenTapped() throws Exception {
        inFront(false);
        push();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // While it is only notified, the alarm is not yet in the message store.
        assertEquals(0, CloudMessageManager2.getInstance().getMessages().size());

        // The notification's content intent must open LoadingActivity.
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), tapped.getComponent().getClassName());
        // Sets the first-launch flag and the country preference before LoadingActivity starts; the
        // asserts below then expect it to store the alarm and start RootActivity on tab 3.
        CustomApplication.getInstance().configComponent.firstLaunch = false;
        RuntimeEnvironment.getApplication().getSharedPreferences("system_config", Context.MODE_PRIVATE).edit()
                .putInt("country_value", 86).commit();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, tapped).setup().get();

        assertEquals(1, CloudMessageManager2.getInstance().getMessages().size());
        // The stored message keeps camera 2 from the pushed ext.
        assertEquals(2, CloudMessageManager2.getInstance().getMessages().get(0).channelNo);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("switch_to_fragment", -1));
    }

    /**
     * Builds the same extras as a push but skips the service, so only the parser's result is
     * checked.
     */
    private static CloudMessage parse(String type, String ext) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("message", type).putExtra("ext", ext);
        return CloudMsgParser.getInstance().parseMessage(context, intent);
    }

    @Test
    public void typesChannelsAndTimesAreRead() {
        TimeZone zone = TimeZone.getDefault();
        // UTC makes the expected epoch seconds independent of the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            readsTypesChannelsAndTimes();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void readsTypesChannelsAndTimes() {
        Context context = RuntimeEnvironment.getApplication();
        CloudMessage motion = parse("VMD", "DS7604NI0820170101,2024-05-01T10:20:30+08:00,3,V3.0");
        assertEquals(context.getString(R.string.kMotionDetectionAlarm), motion.messageType);
        // Motion maps to type index 0 and the I/O alarm below to 1.
        assertEquals(0, motion.messageTypeIndex);
        assertEquals(3, motion.channelNo);
        assertEquals(device.findChannelByNo(3).channelName, motion.channelName);
        assertEquals("Shop", motion.deviceName);
        assertEquals("V3.0", motion.version);
        // 10:20:30 at UTC+8 is 02:20:30 UTC (to the second)
        assertEquals(1714530030L, motion.time / 1000);

        // channel 0 means the first camera; a western zone is added back
        CloudMessage loss = parse("videoloss", "DS7604NI0820170101,2024-05-01T10:20:30-05:00,0,V3.0");
        // The pushed 0 becomes channel 1.
        assertEquals(1, loss.channelNo);
        // 10:20:30 at -05:00 is 15:20:30 UTC, 13 hours after 02:20:30 UTC, hence the added 13 ×
        // 3600 s.
        assertEquals(1714530030L + 13 * 3600L, loss.time / 1000);

        // an I/O alarm carries the camera in the high 16 bits and the alarm input in the low 8
        CloudMessage io = parse("IO", "DS7604NI0820170101,2024-05-01T10:20:30Z," + ((3 << 16) | 2) + ",V3.0");
        assertEquals(1, io.messageTypeIndex);
        assertEquals(3, io.channelNo);
        assertEquals(2, io.alarmOutputNumber);
    }

    @Test
    public void alarmsThatCannotBeShownAreDropped() {
        // Each of these parses to null: an unknown type, an unknown serial, channel 9 on a
        // four-camera recorder, an empty ext, and, last, the known recorder with push turned off.
        assertNull(parse("doorbell", "DS7604NI0820170101,2024-05-01T10:20:30Z,1,V3.0"));
        assertNull(parse("VMD", "DS0000,2024-05-01T10:20:30Z,1,V3.0"));
        assertNull(parse("VMD", "DS7604NI0820170101,2024-05-01T10:20:30Z,9,V3.0"));
        assertNull(parse("VMD", ""));
        device.pushState = 0;
        assertNull(parse("VMD", "DS7604NI0820170101,2024-05-01T10:20:30Z,1,V3.0"));
    }
}
