/*
 * Robolectric tests for the alarm tab of RootActivity: reading, deleting and clearing alarms,
 * following an alarm to its channel, and turning push on for a device. Alarms are put straight
 * into the CloudMessageManager2 singleton before openTab builds the activity, so the list already
 * holds them when it is first drawn. Every touch goes through tap, which also moves the main
 * looper clock past the press delay so that delayed clicks actually run. The push tests store a
 * country value in the "system_config" preferences before the tab opens. The last test also starts
 * a local PushServer, runs LoadingActivity until the app takes that server as its alarm server,
 * and then checks that an alarm sent by the server shows up in the list.
 */
package com.elvoro.iVMS.ui.control.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.business.cloudmessage.xmpp.XMPPIntentService;
import com.elvoro.iVMS.entity.CloudMessage;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.elvoro.iVMS.ui.control.liveview.LiveViewFragment;
import com.elvoro.iVMS.ui.control.loading.LoadingActivity;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;
import com.hikvision.hikconnect.AccountFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import standin.server.PushServer;
import unnamed.CloudMessageManager2;
import unnamed.LocalDeviceBusinessImpl;
import unnamed.MemoryChannelManager;

/**
 * The alarm tab: reading, deleting and clearing alarms, and the per-device push switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

    /**
     * Declared as a public field so that JUnit applies the fixture's Reset rule around every test
     * in this class.
     */
    @Rule
    public final IvmsFixture.Reset reset = new IvmsFixture.Reset();

    /**
     * Every alarm built here belongs to device SN1, channel 1; only the type index and the time
     * differ, so the first test's two rows (type 0 at 1000, type 2 at 2000) can be told apart.
     * Tests overwrite the serial or the channel when an alarm must point at a simulated recorder.
     */
    private static CloudMessage alarm(int type, long time) {
        CloudMessage message = new CloudMessage();
        message.deviceSerial = "SN1";
        message.deviceName = "Shop";
        message.channelName = "Camera 01";
        message.messageTypeIndex = type;
        message.channelNo = 1;
        message.time = time;
        return message;
    }

    /**
     * commit() writes synchronously, so the value is already stored when openTab builds the
     * activity right after; each caller sets it before opening the tab.
     */
    private static void country(int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("system_config", Context.MODE_PRIVATE).edit()
                .putInt("country_value", value).commit();
    }

    /**
     * The "switch_to_fragment" extra set to 3 opens RootActivity on the alarm tab; idling the main
     * looper then drains the work posted during setup so the list is filled before the caller
     * looks at it.
     */
    private static RootActivity openTab() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void alarmsAreReadDeletedAndCleared() throws Exception {
        CloudMessageManager2.getInstance().addMessage(alarm(0, 1000L));
        CloudMessageManager2.getInstance().addMessage(alarm(2, 2000L));
        final RootActivity root = openTab();
        final ListView list = (ListView) root.findViewById(R.id.alarm_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.no_info_layout).getVisibility());

        // Reading the first row's description marks that alarm read; with two unread alarms the
        // count drops to 1.
        tap(list.getChildAt(0).findViewById(R.id.alarm_describle_textview));
        assertEquals(1, CloudMessageManager2.getInstance().getUnreadCount());

        // The listener is called directly with a null view at position 0; this opens the same
        // delete confirm that a long press would.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        cancelThenConfirm();
        // waitFor keeps polling until the adapter shows one row, because the delete does not have
        // to be finished by the time the confirm tap returns.
        IvmsFixture.waitFor(() -> list.getAdapter().getCount() == 1);

        // The empty-list image asks before clearing anything, so the single row remains until the
        // confirm is accepted.
        tap(root.findViewById(R.id.alarm_empty_imageview));
        assertEquals(1, list.getAdapter().getCount());
        cancelThenConfirm();
        IvmsFixture.waitFor(() -> list.getAdapter().getCount() == 0);
        // Once nothing is left, the no-info layout takes the list's place and the clear button
        // hides itself.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_info_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.alarm_empty_imageview).getVisibility());
    }

    /** The confirm reads whole; Cancel closes it with nothing changed, and the dialog again takes Confirm. */
    private static void cancelThenConfirm() {
        // The caller must have just opened the confirm, because this takes whichever dialog was
        // shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        IvmsFixture.assertReadable(dialog);
        // The unread count is taken before Cancel so the check after it can show that Cancel
        // removed or read nothing.
        int alarms = CloudMessageManager2.getInstance().getUnreadCount();
        tap(dialog.findViewById(R.id.dialog_negative_btn));
        assertFalse(dialog.isShowing());
        assertEquals(alarms, CloudMessageManager2.getInstance().getUnreadCount());
        // The same dialog instance is shown again, so Confirm is pressed on the dialog whose
        // Cancel path was just checked.
        dialog.show();
        tap(dialog.findViewById(R.id.dialog_positive_btn));
    }

    /** A finger's tap, and the list's press delay before a row's click. */
    private static void tap(View view) {
        PlayTestSupport.tap(view);
        // The clock is advanced by the pressed-state duration plus 1 ms, so a click the view posts
        // with that delay has run when tap returns; with a duration of d ms the looper idles d+1
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1));
    }

    @Test
    public void anAlarmsLinkOpensItsChannelInPlaybackAndLiveView() throws Exception {
        // A simulated recorder with four analog channels; logging in once and then logging out
        // stores its channels, which the link needs in order to resolve channel 2 on that device.
        IvmsFixture.addRecorder("10.0.0.87", "SN87", "Abc12345", 4, 0);
        LocalDevice device = IvmsFixture.storeDevice("Shop", "10.0.0.87", "Abc12345");
        assertTrue(LocalDeviceBusinessImpl.getInstance().loginDevice(device));
        LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);
        // The serial is changed to the recorder's serial and the channel to 2; both Playback and
        // Live View must later start with channel 2.
        CloudMessage message = alarm(0, 1000L);
        message.deviceSerial = "SN87";
        message.channelNo = 2;
        CloudMessageManager2.getInstance().addMessage(message);
        RootActivity root = openTab();

        tap(((ListView) root.findViewById(R.id.alarm_list)).getChildAt(0).findViewById(R.id.alarm_link_imageview));
        Dialog linkage = ShadowDialog.getLatestDialog();
        IvmsFixture.assertReadable(linkage);
        // Cancel on the linkage dialog closes it and leaves AlarmFragment in the content frame;
        // the link is then tapped again to reach the playback choice.
        tap(linkage.findViewById(R.id.alarm_linkage_cancel_textview));
        assertFalse(linkage.isShowing());
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.root_content_frame) instanceof AlarmFragment);
        tap(((ListView) root.findViewById(R.id.alarm_list)).getChildAt(0).findViewById(R.id.alarm_link_imageview));
        // Choosing playback replaces the content frame with PlaybackFragment, whose first channel
        // is the alarm's channel 2.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alarm_linkage_playback_textview));
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.root_content_frame) instanceof PlaybackFragment);
        assertEquals(2, PlaybackMemoryChannelManager.getInstance().channels.get(0).channelNo);

        // The tab whose text is kAlarmMessage brings the alarm list back before the live view path
        // is tried.
        tap(AccountFixture.withText(root, R.string.kAlarmMessage));
        tap(((ListView) root.findViewById(R.id.alarm_list)).getChildAt(0).findViewById(R.id.alarm_link_imageview));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alarm_linkage_liveview_textview));
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.root_content_frame) instanceof LiveViewFragment);
        assertEquals(2, MemoryChannelManager.getInstance().getChannels().get(0).channelNo);
    }

    @Test
    public void withoutPushServiceTheSettingsAreClosed() {
        // With this country value the tab disables the settings entry and shows the kNonsupportGCM
        // toast.
        country(86);
        RootActivity root = openTab();
        assertFalse(root.findViewById(R.id.show_alarm_setting_list_textview).isEnabled());
        assertEquals(root.getString(R.string.kNonsupportGCM), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDevicesPushSwitchStaysOffWhenTheAlarmServerCannotBeReached() throws Exception {
        // With this country value the settings entry stays enabled; the device is stored but no
        // push server is started, so turning push on fails.
        country(248);
        LocalDevice device = IvmsFixture.storeDevice("Shop", "10.0.0.85", "x");
        RootActivity root = openTab();
        tap(root.findViewById(R.id.show_alarm_setting_list_textview));
        // Robolectric records the activity start but does not launch it, so the screen is built
        // from the recorded intent.
        Intent settings = shadowOf(root).getNextStartedActivity();
        assertEquals(AlarmSettingActivity.class.getName(), settings.getComponent().getClassName());

        AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class, settings).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.alarm_setting_list);
        // getView with a null convertView builds row 0 directly, so the toggle can be tapped even
        // though the list was never laid out.
        View row = list.getAdapter().getView(0, null, list);
        final ImageView toggle = (ImageView) row.findViewById(R.id.alarm_setting_imageview);
        // The starting drawable is kept so the end of the test can compare resource ids and see
        // whether the switch looks the same.
        Drawable off = toggle.getDrawable();
        toggle.performClick();
        // The registration result comes back as a toast, so the test waits for any toast before it
        // checks the text.
        IvmsFixture.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(screen.getString(R.string.kErrorNotificationPushServerRegToken), ShadowToast.getTextOfLatestToast());
        assertEquals(0, device.pushState);
        // Equal source resource ids show that the toggle still has its off image after the
        // failure.
        assertEquals(shadowOf(off).getCreatedFromResId(), shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDevicesPushSwitchedOnReachesTheRegionServerAndItsAlarmsAreListed() throws Exception {
        // The server is started before any setup; the finally block stops it and destroys the
        // service if it was created, even when an assertion fails.
        PushServer server = new PushServer();
        server.start();
        ServiceController<XMPPIntentService> push = null;
        try {
            country(248);
            // Pointing "center_server" at the local server means the region lookup LoadingActivity
            // triggers is answered by this test's server.
            RuntimeEnvironment.getApplication().getSharedPreferences("system_config", Context.MODE_PRIVATE).edit()
                    .putString("center_server", server.getAddress()).commit();
            IvmsFixture.addRecorder("10.0.0.86", "DS7604NI0820170102", "Abc12345", 4, 0);
            LocalDevice device = IvmsFixture.storeDevice("Shop", "10.0.0.86", "Abc12345");
            assertTrue(LocalDeviceBusinessImpl.getInstance().loginDevice(device));
            LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);
            // firstLaunch is cleared before LoadingActivity runs; the wait that follows holds
            // until HikOnlineBusiness reports the local server as its alarm server address.
            CustomApplication.getInstance().configComponent.firstLaunch = false;
            Robolectric.buildActivity(LoadingActivity.class).setup();
            IvmsFixture.waitFor(() -> server.getAddress().equals(HikOnlineBusiness.getInstance().getAlarmServerAddress()));
            RootActivity root = openTab();
            root.findViewById(R.id.show_alarm_setting_list_textview).performClick();
            AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class,
                    shadowOf(root).getNextStartedActivity()).setup().get();
            ListView settings = (ListView) screen.findViewById(R.id.alarm_setting_list);
            settings.getAdapter().getView(0, null, settings).findViewById(R.id.alarm_setting_imageview).performClick();
            // pushState becomes 1 only after the server accepts the registration, and only then is
            // the push service start asserted.
            IvmsFixture.waitFor(() -> device.pushState == 1);

            // The started service is only recorded, so the test builds XMPPIntentService from the
            // recorded intent and delivers one start command itself.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(XMPPIntentService.class.getName(), started.getComponent().getClassName());
            push = Robolectric.buildService(XMPPIntentService.class, started).create().startCommand(0, 1);
            // The hardware code is the user the server must see online before any alarm is sent.
            String user = AppPreference.getInstance().getHardwareCode();
            IvmsFixture.waitFor(() -> server.isOnline(user));
            // the app listens for notifications only after its login returned
            IvmsFixture.waitFor(() -> ShadowLog.getLogsForTag("XMPPPushServerOperator").stream().anyMatch(l -> l.msg.contains("成功")));
            // The faked task list puts RootActivity at the top of the running task before the
            // alarm arrives.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(root, RootActivity.class);
            shadowOf((ActivityManager) root.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            // The server's answer for this alarm must be 1; the test then polls until the list
            // holds exactly one row.
            assertEquals(1, server.alarm("DS7604NI0820170102", "VMD", "DS7604NI0820170102,2024-05-01T10:20:30+08:00,2,V3.0"));
            ListView alarms = (ListView) root.findViewById(R.id.alarm_list);
            IvmsFixture.waitFor(() -> alarms.getAdapter().getCount() == 1);
        } finally {
            // push stays null when the test fails before the service was built, so destroy is only
            // called on a service that exists.
            if (push != null) {
                push.destroy();
            }
            server.stop();
        }
    }
}
