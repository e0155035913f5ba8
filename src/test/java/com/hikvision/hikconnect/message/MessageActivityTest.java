/*
 * Tests of the alarm message list and the alarm picture screen it opens. The end-to-end tests run
 * like this: CloudFixture signs in, the fake server raises an alarm, the push service delivers it
 * into the shared pending-alarm list, and the test reaches it by tapping through the main screen's
 * Message tab. Every screen opened through open() is kept, so tearDown can destroy them newest
 * first, close the cloud and its push connection, and clear the pending alarms, which outlive each
 * test. The encrypted-camera tests check that the picture viewer asks for a password until it gets
 * the right one, keeps it for later alarms and asks again after it changes. Another test follows a
 * log-out and a sign-in as a different account, and the last two fill the pending list directly
 * with no server.
 */
package com.hikvision.hikconnect.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.androidpn.NotifierActivity;
import com.hikvision.hikconnect.cameralist.CameraListActivityTest;
import com.hikvision.hikconnect.localmgt.LocalMgtActivity;
import com.hikvision.hikconnect.login.DeviceVerifyCodeActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.widget.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CameraGroupManager;
import unnamed.DeviceListNotifier;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * The serial of the test user's camera in the end-to-end tests.
     */
    private static final String SERIAL = "E12345678";
    private CloudFixture cloud;
    /**
     * Lifecycles opened by the tests, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /**
     * The alarm list that raiseAndOpen opened last, so tests can go back from it.
     */
    private MessageActivity messages;

    @After
    public void tearDown() throws Exception {
        // Destroys newest first, so a screen opened over another is destroyed before it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        if (cloud != null) {
            // Null when a test never built a cloud fixture, as in the last two tests.
            cloud.closeWithPush();
        }
        // The pending alarms are held by a singleton and would otherwise carry into the next test.
        DeviceListNotifier.getInstance().pendingAlarms.clear();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    /**
     * A camera whose video encryption was turned on with this password from another phone, and its
     * owner signed in on the login screen: the main screen, once the push connection the sign-in
     * starts is logged in.
     */
    private MainTabActivity signInWithEncryptedCamera(String password) throws Exception {
        // A fresh push state comes before the sign-in that starts the push connection.
        CloudFixture.freshPush();
        cloud = new CloudFixture().signIn();
        cloud.ownDevice(SERIAL, "DS-2CD2032", 1);
        // Sets the camera's encryption password, with an empty third argument where the later call
        // in this class passes the previous password.
        CameraGroupManager.getInstance().setDeviceEncrypt(SERIAL, 1, "", password);
        MainTabActivity main = open(MainTabActivity.class, CloudFixture.signInOnTheLoginScreen());
        // The push service is run only after the main screen is open.
        CloudFixture.runPushService();
        return main;
    }

    /**
     * The camera raises an alarm, which the cloud pushes to this phone; then, as a user: the Message
     * tab, its alarm messages and the newest alarm's row. The alarm picture screen it opens.
     */
    private MessageImageActivity raiseAndOpen(MainTabActivity main, String time) throws Exception {
        // The pending count before this alarm, since earlier alarms of the same test are still
        // listed.
        final int before = DeviceListNotifier.getInstance().pendingAlarms.size();
        // Asserts that the server reports 1 for this raise.
        assertEquals(1, cloud.server.raiseAlarm(AppConfig.getInstance().getHardwareCode(), SERIAL, 1, 1, time, "Motion at the gate"));
        // The push arrives asynchronously, so the count is polled.
        CloudFixture.waitUntil(() -> DeviceListNotifier.getInstance().pendingAlarms.size() == before + 1);
        PlayTestSupport.tapUntil(main.findViewById(R.id.tab_message_layout), () -> main.getLocalActivityManager().getCurrentActivity() instanceof MessageTabActivity);
        shadowOf(main).clearNextStartedActivities(); // what the sign-in and the push asked for meanwhile (area, in-app notice)
        // The list is opened from the intent that the tap on the alarm message row requested.
        messages = open(MessageActivity.class, tapToOpen(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.alarm_message_layout), main));
        final ListView list = (ListView) messages.findViewById(R.id.message_lv);
        // The list shows every pending alarm, so it must reach the new count.
        CloudFixture.waitUntil(() -> list.getChildCount() == before + 1);
        // Row 0 is the newest alarm.
        PlayTestSupport.tap(list.getChildAt(0));
        return open(MessageImageActivity.class, started(messages, MessageImageActivity.class));
    }

    /** The screen that the given one started, once the touch has ended its press (the list's click waits for that). */
    private static Intent started(final Activity from, Class<? extends Activity> screen) throws Exception {
        // A one-element array lets the lambda hand back the intent it found.
        final Intent[] next = new Intent[1];
        CloudFixture.waitUntil(() -> (next[0] = AccountFixture.startedScreen(from)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void pictureShown(final MessageImageActivity viewer) throws Exception {
        // The image view's tag becomes a Bitmap once the picture decodes.
        CloudFixture.waitUntil(() -> viewer.findViewById(R.id.image).getTag() instanceof Bitmap);
    }

    /** After a password that is not the camera's: no picture, the viewer says so, and Retry asks again. */
    private static AlertDialog askedAgain(MessageImageActivity viewer, final AlertDialog asked) throws Exception {
        // Waits for a showing dialog other than the one just answered.
        CloudFixture.waitUntil(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog wrong = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.common_passwd_error), ((TextView) wrong.findViewById(android.R.id.message)).getText().toString());
        assertNull(viewer.findViewById(R.id.image).getTag());
        // The negative button is Retry.
        PlayTestSupport.tap(wrong.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Returns the password dialog that replaces the error dialog.
        return PlayTestSupport.passwordDialog(wrong);
    }

    /** Back from each screen in turn (the alarm picture, the alarm messages), by its title bar's back button. */
    private static void back(Activity... screens) {
        for (Activity screen : screens) {
            // The back button is the first child of the title bar's first child.
            PlayTestSupport.tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.title_bar)).getChildAt(0)).getChildAt(0));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture decodes only once decrypted, as on a device
    @Config(shadows = AccountFixture.NoSdkSandbox.class)
    public void anEncryptedCamerasAlarmAsksForItsPasswordUntilTheRightOneShowsThePicture() throws Exception {
        MessageImageActivity viewer = raiseAndOpen(signInWithEncryptedCamera("secret12"), "2024-05-01 10:00:00");
        // Null means there is no earlier dialog to tell the new one apart from.
        AlertDialog asked = PlayTestSupport.passwordDialog(null);
        // An empty password is refused just like a wrong one.
        PlayTestSupport.confirm(asked, "");
        asked = askedAgain(viewer, asked);
        PlayTestSupport.confirm(asked, "wrong123");
        asked = askedAgain(viewer, asked);
        // The third try uses the password set on the camera.
        PlayTestSupport.confirm(asked, "secret12");
        pictureShown(viewer);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = AccountFixture.NoSdkSandbox.class)
    public void theKeptPasswordOpensTheCamerasNextAlarmAtOnceUntilItIsChangedElsewhere() throws Exception {
        MainTabActivity main = signInWithEncryptedCamera("secret12");
        MessageImageActivity viewer = raiseAndOpen(main, "2024-05-01 10:00:00");
        AlertDialog asked = PlayTestSupport.passwordDialog(null);
        PlayTestSupport.confirm(asked, "secret12");
        pictureShown(viewer);
        // Closes the picture and the list, so the next raiseAndOpen starts again from the tab.
        back(viewer, messages);
        viewer = raiseAndOpen(main, "2024-05-01 10:05:00");
        // No password is entered here, because the one kept from the first alarm decrypts this
        // picture.
        pictureShown(viewer);
        // The latest dialog is still the first one, so none was shown for this alarm.
        assertSame(asked, ShadowDialog.getLatestDialog());

        // changed from another phone: the camera's next alarm asks again, and the new password shows it
        CameraGroupManager.getInstance().setDeviceEncrypt(SERIAL, 1, "secret12", "fresh789");
        back(viewer, messages);
        viewer = raiseAndOpen(main, "2024-05-01 10:10:00");
        // The kept password no longer fits, so a new dialog appears, and the new password opens
        // the picture.
        PlayTestSupport.confirm(PlayTestSupport.passwordDialog(asked), "fresh789");
        pictureShown(viewer);
    }

    /** The alarm messages' screen that a tap on this view of the main screen starts. */
    private static Intent tapToOpen(View view, MainTabActivity main) throws Exception {
        Intent[] opened = new Intent[1];
        // Taps repeatedly until the main screen has started a screen.
        PlayTestSupport.tapUntil(view, () -> (opened[0] = AccountFixture.startedScreen(main)) != null);
        assertEquals(MessageActivity.class.getName(), opened[0].getComponent().getClassName());
        return opened[0];
    }

    /**
     * The Message tab of the main screen, by touch: the alarm count it shows (null when none) and
     * the rows of its alarm messages, which open over the main screen and close by their back button.
     */
    private List<String> messageTab(ActivityController<MainTabActivity> tabs, String[] count) throws Exception {
        MainTabActivity main = tabs.get();
        // the Message tab reads its count as it comes up
        PlayTestSupport.tapUntil(main.findViewById(R.id.tab_more_layout), () -> main.getLocalActivityManager().getCurrentActivity() instanceof LocalMgtActivity);
        PlayTestSupport.tapUntil(main.findViewById(R.id.tab_message_layout), () -> main.getLocalActivityManager().getCurrentActivity() instanceof MessageTabActivity);
        MessageTabActivity tab = (MessageTabActivity) main.getLocalActivityManager().getCurrentActivity();
        TextView shown = (TextView) tab.findViewById(R.id.alarm_message_count_tv);
        // Null when the count view is hidden.
        count[0] = shown.isShown() ? shown.getText().toString() : null;
        // Clears earlier starts so that tapToOpen sees only the list this tap opens.
        shadowOf(main).clearNextStartedActivities();
        MessageActivity list = open(MessageActivity.class, tapToOpen(tab.findViewById(R.id.alarm_message_layout), main));
        // The main screen is paused and stopped while the list covers it, and it is restarted once
        // the list closes.
        tabs.pause().stop();
        List<String> rows = new ArrayList<String>();
        ListView view = (ListView) list.findViewById(R.id.message_lv);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each row is read as its alarm's device serial.
            rows.add(((AlarmLogInfoEx) view.getAdapter().getItem(i)).deviceSerial);
        }
        back(list);
        tabs.restart().resume();
        return rows;
    }

    @Test
    @Config(shadows = AccountFixture.NoSdkSandbox.class)
    public void afterLogOutTheNextAccountCountsListsAndIsToldNoneOfThePreviousAccountsAlarms() throws Exception {
        CloudFixture.freshPush();
        cloud = new CloudFixture();
        // The other account and its device are set up before the test user signs in.
        cloud.friendOwns("friend2", "F12345678");
        cloud.signIn().ownDevice(SERIAL, "DS-2CD2032", 1);
        // Kept as a controller so the test can drive the main screen's lifecycle, and added to
        // opened for tearDown.
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, CloudFixture.signInOnTheLoginScreen());
        opened.add(tabs);
        MainTabActivity main = tabs.setup().get();
        CloudFixture.runPushService();
        String phone = AppConfig.getInstance().getHardwareCode();
        TextView badge = (TextView) main.findViewById(R.id.message_no_tv);
        // Drops what the sign-in started, so started() below finds the notice.
        shadowOf(main).clearNextStartedActivities();
        cloud.server.raiseAlarm(phone, SERIAL, 1, 1, "2024-05-01 10:00:00", "Motion at the gate");
        Intent notice = started(main, NotifierActivity.class); // the in-app notice, left unanswered
        cloud.server.raiseAlarm(phone, SERIAL, 1, 1, "2024-05-01 10:01:00", "Motion at the gate");
        // Two alarms have arrived, so the badge must show 2.
        CloudFixture.waitUntil(() -> badge.isShown() && "2".equals(badge.getText().toString()));
        String[] count = new String[1];
        // Both rows belong to the same camera.
        assertEquals(Arrays.asList(SERIAL, SERIAL), messageTab(tabs, count));
        assertEquals("2", count[0]);

        CameraListActivityTest.logOut(main);
        // Logging out hides the badge at once.
        assertFalse(badge.isShown());
        // a late alarm of the account that left, its push channel still up: not kept, no notice
        cloud.server.raiseAlarm(phone, SERIAL, 1, 1, "2024-05-01 10:30:00", "Motion at the gate");
        // Waits for the late alarm's broadcast by matching its time in the NOTIFICATION_EXT extra,
        // and String.valueOf turns a missing extra into the text null instead of throwing.
        CloudFixture.waitUntil(() -> Arrays.stream(shadowOf(main.getApplication()).getBroadcastIntents().toArray(new Intent[0]))
                .anyMatch(i -> String.valueOf(i.getStringExtra("NOTIFICATION_EXT")).contains("10:30:00")));
        // Delivers a new intent that signs in as the other account, then brings the main screen
        // back.
        tabs.newIntent(CameraListActivityTest.signInAgain(tabs, "friend2")).restart().resume();
        CloudFixture.waitUntil(() -> {
            // This is asserted on every poll, so the badge must never show while the new sign-in
            // completes.
            assertFalse(badge.isShown());
            return AppConfig.isLoggedIn();
        });
        // Nothing from the previous account is listed or counted.
        assertEquals(Collections.emptyList(), messageTab(tabs, count));
        assertNull(count[0]);
        // The notice left open for the previous account closes as soon as it opens.
        assertTrue(open(NotifierActivity.class, notice).isFinishing());

        // its own alarm counts from 1
        cloud.server.raiseAlarm(phone, "F12345678", 1, 1, "2024-05-01 11:00:00", "Motion at the door");
        CloudFixture.waitUntil(() -> {
            // If the badge shows on any poll, it must show 1.
            assertTrue(!badge.isShown() || "1".equals(badge.getText().toString()));
            return badge.isShown();
        });
        assertEquals(Collections.singletonList("F12345678"), messageTab(tabs, count));
        assertEquals("1", count[0]);
    }

    /**
     * Builds a pending alarm for channel 1 with the given serial and time.
     */
    private static AlarmLogInfoEx alarm(String serial, String time) {
        AlarmLogInfoEx alarm = new AlarmLogInfoEx();
        alarm.msgType = 1;
        alarm.deviceSerial = serial;
        alarm.channelNo = 1;
        alarm.alarmTypeId = 1;
        alarm.alarmTime = time;
        return alarm;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture decodes (or fails to) as on a device
    public void aPictureThatDoesNotDecryptAsksForThePasswordOrAForgottenOne() throws Exception {
        // The file holds bytes that are not an image, so decoding fails.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sealed.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("not a picture for this key".getBytes("UTF-8"));
        out.close();
        AlarmLogInfoEx sealed = alarm("P12345678", "2024-05-01 10:00:00");
        // A file URI, so the viewer loads the picture without a server.
        sealed.picUrl = Uri.fromFile(picture).toString();
        sealed.encrypted = true;
        sealed.checksum = "0123456789abcdef0123456789abcdef";
        // Added straight to the pending list, which the message screen lists.
        DeviceListNotifier.getInstance().pendingAlarms.add(sealed);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        shadowOf((ListView) messages.findViewById(R.id.message_lv)).performItemClick(0);
        // The viewer is built from the intent that the row click started.
        MessageImageActivity viewer = Robolectric.buildActivity(MessageImageActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        AlertDialog dialog = PlayTestSupport.passwordDialog(null);
        // The whole dialog must fit on the screen.
        PlayTestSupport.assertShownWhole(dialog);
        PlayTestSupport.tap(dialog.findViewById(R.id.forget_pwd));
        // Tapping forgot password starts device code verification for this alarm's device.
        Intent verify = shadowOf(viewer).getNextStartedActivity();
        assertEquals(DeviceVerifyCodeActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("P12345678", verify.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
    }

    @Test
    public void listsPendingAlarmsNewestFirstOpensOneAndClearsThem() throws Exception {
        DeviceListNotifier.getInstance().pendingAlarms.add(alarm("P12345678", "2024-05-01 10:00:00"));
        // The newer alarm is added last.
        DeviceListNotifier.getInstance().pendingAlarms.add(alarm("Q12345678", "2024-05-01 11:00:00"));
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.message_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first, so the later alarm heads the list.
        assertEquals("Q12345678", ((AlarmLogInfoEx) list.getAdapter().getItem(0)).deviceSerial);

        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageImageActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen gets the clicked alarm as a parcelable extra.
        assertEquals("Q12345678", ((AlarmLogInfoEx) opened.getParcelableExtra("com.videogo.EXTRA_ALARM_INFO")).deviceSerial);

        // The title bar's right button clears the list.
        CloudFixture.rightButtonOf((TitleBar) activity.findViewById(R.id.title_bar)).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Clearing also empties the shared pending list.
        assertEquals(0, DeviceListNotifier.getInstance().pendingAlarms.size());
        // The empty-list text shows in place of the rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_empty_tv).getVisibility());
    }
}
