/*
 * Robolectric tests of the camera list screen, alone and as the home tab of the main tab screen,
 * run against a cloud fixture whose server the tests load with devices, failures and push
 * registration answers. Each test drives the UI as a user would, by taps, touches and lifecycle
 * calls, then polls a condition with CloudFixture.waitUntil until the screen shows the expected
 * state. Helpers find rows by serial, read the serials the adapter holds, scroll a row into view,
 * sign out and sign in again, and wait for reloads to end. Singletons such as DeviceManager2,
 * CameraListController and EventBus sticky events outlive a single screen, so tests order
 * log-outs, reloads and sign-ins with care. Locking the CameraListController instance while a
 * screen is built or a sign-in runs sets which comes first, the load or the screen.
 */
package com.hikvision.hikconnect.cameralist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.ui.control.channel.ChannelListActivity;
import com.elvoro.iVMS.ui.control.channel.ChannelListActivityTest;
import com.google.android.gcm.GCMRegistrar;
import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.DeviceSettingActivity;
import com.hikvision.hikconnect.localmgt.LocalMgtActivity;
import com.hikvision.hikconnect.login.LoginActivity;
import com.hikvision.hikconnect.main.CaptureActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.pre.alarmhost.activity.AlarmMainActivity;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.device.DeviceModel;
import com.videogo.eventbus.CameraDoneEvent;
import com.videogo.eventbus.LoginEvent;
import com.videogo.eventbus.UpdateDeviceDoneEvent;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IPyronixBiz;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import standin.server.StandinDevice;
import unnamed.CameraListController;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.GcmRegisterEvent;
import unnamed.LocalDeviceBusinessImpl;
import unnamed.LoginManager;
import unnamed.SimplePreference;

@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {

    /**
     * Made fresh and signed in for every test; its server field is the fake cloud whose devices,
     * online state and push registrations the tests set and read back.
     */
    private CloudFixture cloud;
    /**
     * Controllers built by open(); static so the static helper can record them. tearDown ends and
     * clears them after each test, so the list holds only the running test's screens. Tests that
     * build a main tab controller destroy it themselves instead.
     */
    private static final List<ActivityController<CameraListActivity>> OPENED = new ArrayList<ActivityController<CameraListActivity>>();

    @Before
    public void setUp() throws Exception {
        // signIn returns the fixture itself, so every test starts with the fixture's account
        // signed in; tests that need the login screen's own flow go through it again.
        cloud = new CloudFixture().signIn();
    }

    @After
    public void tearDown() throws Exception {
        // Each recorded screen is paused, stopped and destroyed in lifecycle order, before the
        // cloud is closed.
        for (ActivityController<CameraListActivity> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
        cloud.close();
    }

    /**
     * setup() runs the screen up to resumed and visible, so its first load of the list has started
     * when this returns.
     */
    private static CameraListActivity open() {
        ActivityController<CameraListActivity> c = Robolectric.buildActivity(CameraListActivity.class);
        OPENED.add(c);
        return c.setup().get();
    }

    /**
     * Counts every adapter item, not only device rows; 0 while no adapter is set, so polls can
     * call it before the first load has drawn anything.
     */
    private static int rows(CameraListActivity activity) {
        ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.myPullRefreshListView)).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void loadsTheAccountsDevicesFromTheServer() throws Exception {
        // The device is registered on the fake server and then added to the signed-in account
        // through CloudApi, so the screen's first load finds exactly one device.
        cloud.server.addDevice("C12345678", "ABCDEF", "DS-2CD2032", 1);
        CloudApi.getInstance().addDevice("C12345678", "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        final CameraListActivity activity = open();
        // Both the manager's list and the drawn adapter are awaited: the manager can hold the
        // device before the list view shows it.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DeviceManager2.getInstance().getDeviceList().size() == 1 && rows(activity) > 0;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myPullRefreshListView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cameralistNodataTip).getVisibility());
    }

    @Test
    public void anAccountWithoutDevicesShowsTheEmptyState() throws Exception {
        // Nothing is added to the account here, so the load ends with no devices.
        final CameraListActivity activity = open();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.cameralistNodataTip).getVisibility() == View.VISIBLE;
            }
        });
        // The empty state shows its no-video block but not the tip used for sub-accounts, and the
        // list itself is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rllNoVideo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sub_count_no_camera_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.myPullRefreshListView).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheRetryViewAndRetryLoadsTheList() throws Exception {
        // The account owns a device on the server, but the cached list is emptied so the screen
        // must fetch it and meet the stopped server.
        cloud.ownDevice("C12345679", "DS-2CD2032", 1);
        DeviceManager2.getInstance().clearDeviceList();
        // The port is kept so the server comes back at the address the client already uses.
        int port = cloud.server.getPort();
        cloud.server.stop();
        final CameraListActivity activity = open();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.myGetCameraListFailed).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.myPullRefreshListView).getVisibility());

        // Only after the server is back is Retry clicked; the second wait proves Retry starts a
        // new load rather than the screen recovering by itself.
        cloud.server.start(port);
        activity.findViewById(R.id.myRetry).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(activity) > 0;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.myGetCameraListFailed).getVisibility());
    }

    @Test
    public void aDeviceAddedFromTheScanScreenAppearsInTheList() throws Exception {
        // The first load is let end empty before the add button is used, so a later row can only
        // come from the reload after the scan.
        final CameraListActivity activity = open();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.cameralistNodataTip).getVisibility() == View.VISIBLE;
            }
        });
        activity.findViewById(R.id.myAddCamera).performClick();
        // The scan screen is only asked for, never run; its intent is kept to answer it below.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        cloud.server.addDevice("C12345670", "ABCDEF", "DS-2CD2032", 1);
        CloudApi.getInstance().addDevice("C12345670", "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        // Returns the scan's result with follow_success set, as the scan screen does after adding
        // a device; the device was put on the server and in the account just before, so the reload
        // that this result starts finds it.
        shadowOf(activity).receiveResult(scan, 1, new Intent().putExtra("follow_success", true));
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(activity) > 0;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myPullRefreshListView).getVisibility());
    }

    /** The list row of the device with this serial, as the adapter draws it. */
    private static View rowOf(CameraListActivity activity, String serial) {
        // Walks the adapter in order and matches the first CameraAdapterItemInfo whose device
        // serial is this one; other item types are skipped.
        ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.myPullRefreshListView)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CameraAdapterItemInfo
                    && serial.equals(((CameraAdapterItemInfo) item).getDeviceInfoEx().getDeviceSerial())) {
                // getView with no view to reuse inflates a fresh row bound to the item, so it
                // reflects the adapter's data now, not a row on screen.
                return adapter.getView(i, null, list);
            }
        }
        // Fails the test when no item has the serial, rather than returning null.
        throw new AssertionError("no row of " + serial);
    }

    /**
     * The home tab of the main tab that a sign-in starts, once the sign-in's own load of the list
     * has ended (its pull header then tells the refresh time): a load still running when the user
     * logs out would be answered "session invalid", which ends whatever session is current then.
     */
    private static CameraListActivity home(ActivityController<MainTabActivity> tabs) throws Exception {
        // The main tab hosts its tabs through a LocalActivityManager; right after a sign-in the
        // current one is the home tab, the camera list.
        final CameraListActivity home = (CameraListActivity) tabs.get().getLocalActivityManager().getCurrentActivity();
        final PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.myPullRefreshListView);
        final String told = home.getString(R.string.xlistview_header_last_time);
        // Ready when a row's title container is drawn and any pull header has a visible text
        // starting with the last-refresh label, which the header shows once a load has ended.
        CloudFixture.waitUntil(() -> pull.getRefreshableView().findViewById(R.id.myTitleContainer) != null
                && pull.getLoadingLayoutProxy().loadingLayouts.stream().anyMatch(header -> tells(header, told)));
        return home;
    }

    /**
     * Depth-first search of a view tree for a visible TextView whose text starts with the given
     * text; only the TextView's own visibility is checked, not its parents'.
     */
    private static boolean tells(View view, String text) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().startsWith(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tells(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Log out on the main tab's More tab, as a user does; the main screen stays, on its local tab. */
    public static void logOut(MainTabActivity main) throws Exception {
        // tapUntil repeats the tap on the More tab until the manager reports its screen as
        // current, since a tap can land before the tab switch takes.
        PlayTestSupport.tapUntil(main.findViewById(R.id.tab_more_layout), () -> main.getLocalActivityManager().getCurrentActivity() instanceof LocalMgtActivity);
        final LocalMgtActivity more = (LocalMgtActivity) main.getLocalActivityManager().getCurrentActivity();
        // The log-out button asks for confirmation; its dialog is the latest AlertDialog, and its
        // positive button confirms.
        PlayTestSupport.tap(more.findViewById(R.id.localmgt_logout_btn));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The More tab hides its log-out button once signed out, which marks the log-out as done.
        CloudFixture.waitUntil(() -> more.findViewById(R.id.localmgt_logout_btn).getVisibility() == View.GONE);
    }

    /**
     * Signs in again from the signed-out More tab's account row: the sign-in screen opens over the
     * main screen; the main tab intent it starts (clear top, single top) is for that same main
     * screen, as on a phone.
     */
    public static Intent signInAgain(ActivityController<MainTabActivity> tabs, String user) throws Exception {
        MainTabActivity main = tabs.get();
        // The More tab is brought up the same way as in logOut; its account row asks for the
        // sign-in screen when signed out.
        PlayTestSupport.tapUntil(main.findViewById(R.id.tab_more_layout), () -> main.getLocalActivityManager().getCurrentActivity() instanceof LocalMgtActivity);
        LocalMgtActivity more = (LocalMgtActivity) main.getLocalActivityManager().getCurrentActivity();
        return signInFrom(tabs, more.findViewById(R.id.localmgt_account_layout), user);
    }

    /** Signs in on the sign-in screen that a touch on this view of the main screen asks for; the main tab intent it starts. */
    private static Intent signInFrom(ActivityController<MainTabActivity> tabs, View asking, String user) throws Exception {
        MainTabActivity main = tabs.get();
        // Cleared so the only started screen found after the tap is the one the tap asked for.
        shadowOf(main).clearNextStartedActivities();
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        PlayTestSupport.tapUntil(asking, () -> (started[0] = AccountFixture.startedScreen(main)) != null);
        Intent asked = started[0];
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        // The main screen goes to the background while the sign-in screen runs on top of it, as
        // the platform would order it.
        tabs.pause().stop();
        // The sign-in screen is built from the very intent the main screen sent, so any extras it
        // carries reach it.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, asked).setup();
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.username_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(CloudFixture.PASSWORD);
        PlayTestSupport.tap(login.findViewById(R.id.login_btn));
        // The screen the sign-in starts on success; it must be the main tab, which the caller
        // hands back to its existing main screen.
        Intent next = AccountFixture.nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with both flags checks that clear top and single top are both set while allowing
        // other flags; for example flags holding only clear top fail.
        assertEquals(flags, next.getFlags() & flags);
        // The sign-in screen is ended here; the returned intent is delivered to the main screen by
        // the caller with newIntent.
        screen.pause().stop().destroy();
        return next;
    }

    @Test
    @Config(shadows = AccountFixture.NoSdkSandbox.class)
    public void theHomeTabOpensDeviceSettingsAndShowsOnlyItsOwnSignInsPushRegistrationResult() throws Exception {
        cloud.ownDevice("C32345678", "DS-2CD2032", 1);
        // From here the server refuses push registrations, so the coming sign-in's registration
        // fails.
        cloud.server.setPushRegistrationDown(true);
        // Signs in through the login screen and returns the main tab intent it starts.
        Intent next = CloudFixture.signInOnTheLoginScreen();
        // The cloud has refused the phone's push id before the home tab opens.
        CloudFixture.waitUntil(() -> EventBus.getDefault().getStickyEvent(GcmRegisterEvent.class) != null);
        // The main tab is built only after the failed registration's sticky event exists, so the
        // home tab meets that result when it opens.
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup();
        final MainTabActivity main = tabs.get();
        CameraListActivity home = home(tabs);
        // extraHead2 is the retry banner for a failed push registration; it must show, and the
        // server must hold no registration for the user.
        CloudFixture.waitUntil(() -> home.findViewById(R.id.extraHead2).isShown());
        assertTrue(cloud.server.getPushRegistrations(CloudFixture.USER).isEmpty());

        shadowOf(main).clearNextStartedActivities(); // the main tab may have asked for the area first
        ListView list = (ListView) ((PullToRefreshListView) home.findViewById(R.id.myPullRefreshListView)).getRefreshableView();
        // A tap on the first row's title container opens that device's settings, naming the device
        // by its serial in the extra.
        PlayTestSupport.tap(list.findViewById(R.id.myTitleContainer));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("C32345678", settings.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));

        // Log out, and a sign-in on the same main screen that registers: its home tab never shows the old refusal
        reloaded(home);
        logOut(main);
        // Registration works again, so the next sign-in's registration succeeds.
        cloud.server.setPushRegistrationDown(false);
        // The sign-in's main tab intent is delivered to the existing main screen, which is then
        // brought back to the front.
        tabs.newIntent(signInAgain(tabs, CloudFixture.USER)).restart().resume();
        // Checked at once and on every poll below: the old refusal's banner must not show even for
        // a moment before the new result arrives.
        assertFalse(home.findViewById(R.id.extraHead2).isShown());
        CloudFixture.waitUntil(() -> {
            assertFalse(home.findViewById(R.id.extraHead2).isShown());
            GcmRegisterEvent result = EventBus.getDefault().getStickyEvent(GcmRegisterEvent.class);
            // Waits until the sticky registration result is a success, which is the new sign-in's
            // own result.
            return result != null && result.success;
        });
        assertEquals(View.GONE, home.findViewById(R.id.extraHead2).getVisibility());
        // A sign-in's registration shows no toast, whether it succeeds or fails; only a retry from
        // the banner does, as checked further down.
        assertFalse(ShadowToast.showedToast(home.getString(R.string.register_successfull)));
        assertFalse(ShadowToast.showedToast(home.getString(R.string.register_fail)));

        // a refusal of the next sign-in shows, and Retry hides it once the cloud takes the id
        reloaded(home);
        logOut(main);
        cloud.server.setPushRegistrationDown(true);
        tabs.newIntent(signInAgain(tabs, CloudFixture.USER)).restart().resume();
        try {
            // The main screen keeps the same home tab instance across sign-ins, so the view
            // references held here still point at the live screen.
            assertTrue(home == tabs.get().getLocalActivityManager().getCurrentActivity());
            CloudFixture.waitUntil(() -> home.findViewById(R.id.extraHead2).isShown());
            cloud.server.setPushRegistrationDown(false);
            // Tapping the banner retries the registration, which now succeeds.
            PlayTestSupport.tap(home.findViewById(R.id.extraHead2));
            CloudFixture.waitUntil(() -> !home.findViewById(R.id.extraHead2).isShown());
            // The server then holds exactly one registration for the user, the phone's current
            // push id.
            assertEquals(Collections.singletonList(GCMRegistrar.getRegistrationId(home)),
                    cloud.server.getPushRegistrations(CloudFixture.USER));
            assertTrue(ShadowToast.showedToast(home.getString(R.string.register_successfull)));
        } finally {
            // Destroyed in finally so a failed assertion still ends the main screen; OPENED does
            // not track it.
            tabs.pause().stop().destroy();
        }
    }

    /** Past the delay after which a resumed home tab reloads, and that reload's end: no load of this session is out. */
    private static void reloaded(CameraListActivity home) throws Exception {
        // idleFor moves the main looper's clock one second, running any delayed reload that comes
        // due, and the wait then covers that reload to its end.
        PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.myPullRefreshListView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CloudFixture.waitUntil(() -> !pull.isRefreshing());
    }

    /** Holds the login screen's success, on the thread that tells of the sign-in, until the sign-in's list is out. */
    public static final class ListFirst {
        /**
         * Opened by the first UpdateDeviceDoneEvent; count one, so one list update lets the held
         * sign-in go on.
         */
        private final CountDownLatch out = new CountDownLatch(1);

        /**
         * EventBus finds subscriber methods by the name onEvent and the event's type, and calls
         * this on the posting thread. The wait ends after ten seconds even without a list update,
         * and its result is ignored.
         */
        public void onEvent(LoginEvent event) throws InterruptedException {
            out.await(10, TimeUnit.SECONDS);
        }

        /**
         * The list update that releases a waiting onEvent(LoginEvent).
         */
        public void onEvent(UpdateDeviceDoneEvent event) {
            out.countDown();
        }
    }

    @Test
    @Config(shadows = AccountFixture.NoSdkSandbox.class)
    public void aSignInFromTheHomeTabListsTheAccountsDevicesWhetherTheListOrTheHomeTabComesFirst() throws Exception {
        // Two devices owned by the account; owned is a mutable copy because each round adds one
        // more.
        cloud.ownDevice("C52345671", "DS-2CD2032", 1);
        cloud.ownDevice("C52345672", "DS-2CD2032", 1);
        List<String> owned = new ArrayList<String>(Arrays.asList("C52345671", "C52345672"));
        // Round one lets the sign-in's list come first, round two the home tab.
        for (boolean listFirst : new boolean[]{true, false}) {
            // Each round starts signed out, so its sign-in is a fresh one from the home tab.
            LoginManager.getInstance().logout(RuntimeEnvironment.getApplication(), true);
            ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
            MainTabActivity main = tabs.get();
            ListFirst hold = new ListFirst();
            if (listFirst) {
                // Registered only in the list-first round, where it delays the login screen's
                // success until the list is out.
                EventBus.getDefault().register(hold);
            }
            Intent next;
            // list first: the login screen's success waits in hold; list second: the controller is held until the home tab is made
            synchronized (listFirst ? hold : CameraListController.getInstance()) {
                next = signInFrom(tabs, main.findViewById(R.id.tab_myvstone_layout), CloudFixture.USER);
            }
            // Unregistered after the sign-in in both rounds, so the hold never delays a later
            // sign-in.
            EventBus.getDefault().unregister(hold);
            // The sign-in's intent goes to the existing main screen, which comes back to the
            // front.
            tabs.newIntent(next).restart().resume();
            CameraListActivity home = (CameraListActivity) main.getLocalActivityManager().getCurrentActivity();
            PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.myPullRefreshListView);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the delay a reload starts after
            // Waits for no refresh and the adapter listing exactly the owned serials, in that
            // order.
            CloudFixture.waitUntil(() -> !pull.isRefreshing() && listed(home).equals(owned));

            // Switching to the local tab and back, then letting a second pass, must start no
            // reload and leave the list as it was.
            PlayTestSupport.tap(main.findViewById(R.id.tab_local_layout));
            PlayTestSupport.tap(main.findViewById(R.id.tab_myvstone_layout));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(pull.isRefreshing());
            assertEquals(owned, listed(home));

            // A new serial per round, since the first round's device stays on the account. Round
            // one ends with three owned serials; round two starts expecting those three and ends
            // with four.
            String third = listFirst ? "C52345673" : "C52345674";
            cloud.server.addDevice(third, "ABCDEF", "DS-2CD2032", 1);
            CloudApi.getInstance().addDevice(third, "ABCDEF", 0, null, new ArrayList(), new ArrayList());
            // a load of the sign-in that ends while the pull runs ends the pull too, as on a phone: the user pulls again
            CloudFixture.waitUntil(() -> {
                // Starts a pull only while idle and the new device still missing, so each missed
                // load is followed by one more pull and none is stacked on a running one.
                if (!pull.isRefreshing() && !listed(home).contains(third)) {
                    pull.setRefreshing(true);
                }
                return !pull.isRefreshing() && listed(home).contains(third);
            });
            owned.add(third);
            assertEquals(owned, listed(home));
            tabs.pause().stop().destroy();
        }
    }

    /** The serials of the devices the home tab's list holds now. */
    private static List<String> listed(CameraListActivity home) {
        // The adapter is read fresh on each call, since a reload may replace it.
        ListAdapter adapter = ((ListView) ((PullToRefreshListView) home.findViewById(R.id.myPullRefreshListView)).getRefreshableView()).getAdapter();
        List<String> serials = new ArrayList<String>();
        // A null adapter yields an empty list; the serials keep the adapter's order, and items
        // that are not device rows are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CameraAdapterItemInfo) {
                serials.add(((CameraAdapterItemInfo) adapter.getItem(i)).getDeviceInfoEx().getDeviceSerial());
            }
        }
        return serials;
    }

    @Test
    @Config(shadows = {AccountFixture.NoSdkSandbox.class, com.elvoro.iVMS.ui.control.PlayTestSupport.ValidSurfaceShadow.class})
    public void afterLogOutTheNextAccountsHomeTabListsNoneOfThePreviousAccountsDevices() throws Exception {
        // The local recorder store is emptied first and again in finally, so other tests see none
        // of these recorders.
        IvmsFixture.reset();
        IvmsFixture.addRecorder("10.0.0.72", "SN72", "Abc12345", 2, 0);
        // One recorder is stored on the LOCAL side and logged into before any account signs in; it
        // must survive the log-outs below.
        assertTrue(LocalDeviceBusinessImpl.getInstance().loginDevice(IvmsFixture.storeDevice("Shop", "10.0.0.72", "Abc12345")));
        cloud.ownDevice("C42345671", "DS-2CD2032", 1);
        cloud.ownDevice("C42345672", "DS-2CD2032", 1);
        // friend2 owns a third device, so its sign-in has a device of its own to wait for.
        cloud.friendOwns("friend2", "C42345673");
        // Signs in through the login screen and opens the main screen with the intent that sign-in
        // starts.
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, CloudFixture.signInOnTheLoginScreen()).setup();
        try {
            CameraListActivity home = home(tabs);
            List<String> mine = Arrays.asList("C42345671", "C42345672");
            // containsAll, not equality, since the list may hold other rows.
            CloudFixture.waitUntil(() -> listed(home).containsAll(mine));

            logOut(tabs.get());
            // Checked at once after log-out, with no wait: the list must already be empty.
            assertTrue(listed(home).isEmpty());
            // the LOCAL tab's recorders are not the account's: they stay, and their live view plays
            MainTabActivity main = tabs.get();
            PlayTestSupport.tap(main.findViewById(R.id.tab_local_layout));
            ChannelListActivity local = (ChannelListActivity) main.getLocalActivityManager().getCurrentActivity();
            // The local tab holds one group, the single recorder stored above.
            assertEquals(1, local.groups.size());
            // Opening group 0 and tapping its child 0 selects the recorder's first channel for
            // live view.
            ChannelListActivityTest.tapGroup(local.channelList, 0);
            ChannelListActivityTest.tapChild(local.channelList, 0, 0);
            shadowOf(main).clearNextStartedActivities();
            PlayTestSupport.tap(local.findViewById(R.id.liveview_start_btn));
            // The start button asks for the live view screen; it is built from that intent below.
            IvmsFixture.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            ActivityController<MultiRealPlayActivity> liveView = Robolectric.buildActivity(MultiRealPlayActivity.class, shadowOf(main).getNextStartedActivity());
            MultiRealPlayActivity player = liveView.setup().get();
            // Waits until the first play screen reports PLAYING, so the recorder still plays after
            // the account's log-out.
            IvmsFixture.waitFor(() -> player.screens.get(0).localControl.getPlayStatus() == PCCmd.CommandStatus.PLAYING);
            liveView.pause().stop().destroy();

            // another account: never a device of the one that left, then its own
            tabs.newIntent(signInAgain(tabs, "friend2")).restart().resume();
            // Each poll asserts that no serial of the first account ever shows while waiting for
            // friend2's own device.
            CloudFixture.waitUntil(() -> {
                assertTrue(Collections.disjoint(listed(home), mine));
                return listed(home).contains("C42345673");
            });

            // the same account again gets its own devices back
            logOut(tabs.get());
            tabs.newIntent(signInAgain(tabs, CloudFixture.USER)).restart().resume();
            // Signing the first account back in must never show friend2's device and must bring
            // back both of its own.
            CloudFixture.waitUntil(() -> {
                assertFalse(listed(home).contains("C42345673"));
                return listed(home).containsAll(mine);
            });

            // a sign-in whose device list fails lists none of them (the controller held: the sign-in's list asks once the cloud is down)
            logOut(tabs.get());
            Intent next;
            // With the controller held, the sign-in completes and the server stops before the
            // sign-in's list can ask for devices.
            synchronized (CameraListController.getInstance()) {
                next = signInAgain(tabs, "friend2");
                cloud.server.stop();
            }
            tabs.newIntent(next).restart().resume();
            // Every poll asserts the list stays empty; the wait ends when either the failed view
            // or the no-data tip shows.
            CloudFixture.waitUntil(() -> {
                assertTrue(listed(home).isEmpty());
                return home.findViewById(R.id.myGetCameraListFailed).isShown() || home.findViewById(R.id.cameralistNodataTip).isShown();
            });
        } finally {
            // Ended in finally, so a failed step still destroys the main screen and empties the
            // recorder store.
            tabs.pause().stop().destroy();
            IvmsFixture.reset();
        }
    }

    @Test
    @Config(shadows = AccountFixture.NoSdkSandbox.class)
    public void aSignInReportsThePhonesPushIdAndTheHomeTabShowsNoRetryBanner() throws Exception {
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, CloudFixture.signInOnTheLoginScreen()).setup();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Waits until the server holds a registration for the user, then checks there is
            // exactly one, equal to the phone's push id.
            CloudFixture.waitUntil(() -> !cloud.server.getPushRegistrations(CloudFixture.USER).isEmpty());
            String id = GCMRegistrar.getRegistrationId(app);
            assertEquals(Collections.singletonList(id), cloud.server.getPushRegistrations(CloudFixture.USER));
            // GCM handed the same id to the app's push message service.
            Intent registered;
            // Started services are read off one by one until the push message service is found;
            // others started before it are skipped.
            do {
                registered = shadowOf(app).getNextStartedService();
            } while (!"com.elvoro.iVMS.GCMIntentService".equals(registered.getComponent().getClassName()));
            // The service got the same id the server has.
            assertEquals(id, registered.getStringExtra("registration_id"));

            CameraListActivity home = (CameraListActivity) tabs.get().getLocalActivityManager().getCurrentActivity();
            // The account owns nothing here, so the no-data tip shows, and the retry banner stays
            // gone.
            CloudFixture.waitUntil(() -> home.findViewById(R.id.cameralistNodataTip).isShown());
            assertEquals(View.GONE, home.findViewById(R.id.extraHead2).getVisibility());
        } finally {
            tabs.pause().stop().destroy();
        }
    }

    /** The row of the device with this serial as the list shows it, scrolled to this top (a reload may move it). */
    private static View shownRowOf(ListView list, String serial, int top) throws Exception {
        // One-element arrays carry the found row and the last position scrolled to across polls,
        // since the lambda cannot assign locals.
        View[] row = new View[1];
        int[] scrolledTo = {-1};
        CloudFixture.waitUntil(() -> {
            // The serial's position is found afresh on each poll, so a reload that moves the row
            // makes the next poll scroll to its new place.
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof CameraAdapterItemInfo
                        && serial.equals(((CameraAdapterItemInfo) item).getDeviceInfoEx().getDeviceSerial())) {
                    // The row is taken only once it was scrolled to this position, layout has
                    // settled and the position is in the visible range.
                    if (scrolledTo[0] == i && !list.isLayoutRequested()
                            && list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition()) {
                        // Child views count from the first visible position; with position 5 and
                        // first visible 3, the row is child 2.
                        row[0] = list.getChildAt(i - list.getFirstVisiblePosition());
                        return true;
                    }
                    // Otherwise the list is scrolled so the row's top sits at the given offset,
                    // and a later poll checks again.
                    list.setSelectionFromTop(i, top);
                    scrolledTo[0] = i;
                    return false;
                }
            }
            // Fails when no device row has the serial.
            throw new AssertionError("no row of " + serial);
        });
        return row[0];
    }

    /** The host's mark, the list scrolled on until it shows whole. */
    private static View markOf(ListView list) throws Exception {
        // First the host's row is scrolled to the list's top; the mark's place in it is then
        // measured.
        View row = shownRowOf(list, "A32345678", 0);
        View mark = row.findViewById(R.id.alarmhost_iv);
        int[] at = new int[2];
        int[] listAt = new int[2];
        mark.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // How far the mark's bottom lies past the list's bottom in window coordinates. With the
        // mark at 900, height 40, and the list at 100, height 800, below is 40.
        int below = at[1] + mark.getHeight() - listAt[1] - list.getHeight();
        // The row is scrolled up by that much so the whole mark shows; a mark already inside gives
        // a negative value, clamped to 0, leaving the row at the top.
        return shownRowOf(list, "A32345678", row.getTop() - Math.max(0, below)).findViewById(R.id.alarmhost_iv);
    }

    /**
     * Taps the host's mark once no reload runs, and the screen it opens; a reload landing between
     * finger down and up takes the tap, as on a phone, and the user taps again.
     */
    private static Intent tapMark(MainTabActivity main, PullToRefreshListView pull) throws Exception {
        Intent[] open = new Intent[1];
        CloudFixture.waitUntil(() -> {
            // Taps only while no reload runs; a tap lost to a reload starts no screen, so the poll
            // taps again.
            if (!pull.isRefreshing()) {
                PlayTestSupport.tap(markOf((ListView) pull.getRefreshableView()));
                open[0] = shadowOf(main).getNextStartedActivity();
            }
            return open[0] != null;
        });
        return open[0];
    }

    /** The host's mark reads this word, enabled unless offline; the camera's row shows no mark and no offline cover. */
    private static void assertRows(ListView list, int word, boolean enabled) throws Exception {
        // The host's mark text must equal the given string, and its enabled state must match.
        View host = shownRowOf(list, "A32345678", 0);
        assertEquals(list.getContext().getString(word), ((TextView) host.findViewById(R.id.alarmhost_tv)).getText().toString());
        assertEquals(enabled, host.findViewById(R.id.alarmhost_iv).isEnabled());
        View camera = shownRowOf(list, "C42345678", 0);
        // The camera row shows neither the mark nor its text, and its offline cover stays gone.
        assertFalse(camera.findViewById(R.id.alarmhost_iv).isShown() || camera.findViewById(R.id.alarmhost_tv).isShown());
        assertEquals(View.GONE, camera.findViewById(R.id.offLineBg).getVisibility());
    }

    /**
     * A finger's pull from the list's top edge, where nothing of the header shows above the first
     * row, released once the header is out whole: the list loads again from the server.
     */
    private static void pullToReload(PullToRefreshListView pull) throws Exception {
        // Waits for the header of any earlier pull to return, then requires the list to sit at the
        // top, where a pull starts.
        CloudFixture.waitUntil(() -> pull.getScrollY() == 0); // the header of a pull before has gone back
        assertEquals(0, pull.getRefreshableView().getTop());
        int[] at = new int[2];
        pull.getLocationInWindow(at);
        // The finger goes down one pixel inside the list's top edge, at its horizontal middle,
        // through the root view as a real touch would.
        float x = at[0] + pull.getWidth() / 2f;
        View root = pull.getRootView();
        PlayTestSupport.touch(root, MotionEvent.ACTION_DOWN, x, at[1] + 1);
        // Moves down in 10-pixel steps until the view has scrolled past twice its first child's
        // height or the finger reaches the list's bottom; scroll grows negative as the header is
        // pulled out.
        for (int y = at[1] + 1; pull.getScrollY() > -2 * pull.getChildAt(0).getHeight() && y < at[1] + pull.getHeight(); y += 10) {
            PlayTestSupport.touch(root, MotionEvent.ACTION_MOVE, x, y);
        }
        // Lifting the finger near the bottom must start a refresh at once; the method then waits
        // for that refresh to end.
        PlayTestSupport.touch(root, MotionEvent.ACTION_UP, x, at[1] + pull.getHeight() - 1);
        assertTrue(pull.isRefreshing());
        CloudFixture.waitUntil(() -> !pull.isRefreshing());
    }

    @Test
    @Config(shadows = AccountFixture.NoSdkSandbox.class)
    public void theAlarmHostRowFollowsArmingAndDisarmingOnTheHostsScreen() throws Exception {
        cloud.ownDevice("C42345678", "DS-2CD2032", 1);
        // The host is kept to take it offline at the end.
        StandinDevice host = cloud.ownDevice("A32345678", "DS-19A08-BN", 1);
        Intent signedIn = CloudFixture.signInOnTheLoginScreen();
        ActivityController<MainTabActivity> tabs;
        synchronized (CameraListController.getInstance()) { // the list is shown before its load ends, as on a phone
            tabs = Robolectric.buildActivity(MainTabActivity.class, signedIn).setup();
            // With the controller held, the main screen is built and a second passes, so the list
            // shows before its load can end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        try {
            MainTabActivity main = tabs.get();
            CameraListActivity home = (CameraListActivity) main.getLocalActivityManager().getCurrentActivity();
            PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.myPullRefreshListView);
            ListView list = (ListView) pull.getRefreshableView();
            // Waits for both owned devices to be counted by the list.
            CloudFixture.waitUntil(() -> list.getCount() == 2);
            // A fresh host starts disarmed, with its mark enabled.
            assertRows(list, R.string.host_disarming, true);
            // Each step is a mode control on the host's screen and the word the host's row must
            // then show.
            int[][] steps = {{R.id.out_state_tv, R.string.host_organizedefence},
                    {R.id.home_state_tv, R.string.host_organizedefence}, {R.id.disarming_state_tv, R.string.host_disarming}};
            for (int[] step : steps) {
                shadowOf(main).clearNextStartedActivities();
                Intent open = tapMark(main, pull);
                assertEquals(AlarmMainActivity.class.getName(), open.getComponent().getClassName());
                // The main screen goes to the background while the host's screen is built from the
                // intent the tap started.
                tabs.pause().stop();
                ActivityController<AlarmMainActivity> alarm = Robolectric.buildActivity(AlarmMainActivity.class, open).setup();
                View mode = alarm.get().findViewById(step[0]);
                // Tapped only once the control is shown and enabled; the wait for it to turn
                // disabled marks the mode as taken.
                CloudFixture.waitUntil(() -> mode.isShown() && mode.isEnabled());
                PlayTestSupport.tap(mode);
                CloudFixture.waitUntil(() -> !mode.isEnabled());
                // The back button must finish the host's screen; the main screen then comes back
                // to the front.
                PlayTestSupport.tap(alarm.get().findViewById(R.id.back_btn));
                assertTrue(alarm.get().isFinishing());
                alarm.pause().stop().destroy();
                tabs.restart().start().resume();
                // The row must show the new word when the main screen returns, before any reload,
                // and again after a pull reload from the server.
                assertRows(list, step[1], true);
                pullToReload(pull);
                assertRows(list, step[1], true);
            }
            // The host goes offline on the server; after a reload its row shows the offline word
            // and its mark is disabled.
            host.setOnline(false);
            pullToReload(pull);
            assertRows(list, R.string.offline, false);
        } finally {
            tabs.pause().stop().destroy();
        }
    }

    @Test
    public void aCameraAnAlarmHostAndAPyronixPanelEachShowTheirOwnRow() throws Exception {
        // A camera and an alarm host are put on the server and added to the account.
        for (String[] d : new String[][]{{"C22345678", "CS-C2S"}, {"A22345678", "DS-19A08-BN"}}) {
            cloud.server.addDevice(d[0], "ABCDEF", d[1], 1);
            CloudApi.getInstance().addDevice(d[0], "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        }
        // A panel is added through the panel business interface; the fixture returns its answer.
        CloudFixture.answer(BizFactory.create(IPyronixBiz.class).addPyronixDevice("Home panel", "P2345678"));
        // The main tab, which hosts the list, opens the store of saved panel logins; none is saved.
        SimplePreference.init(RuntimeEnvironment.getApplication());
        SimplePreference.STRING_VALUE.set(null);
        // open() records the controller, so tearDown ends this screen.
        final CameraListActivity activity = open();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for all three devices in the manager and at least three adapter items.
                return DeviceManager2.getInstance().getDeviceList().size() == 3 && rows(activity) >= 3;
            }
        });
        // The camera's model string maps to the C2S model.
        assertEquals(DeviceModel.C2S, DeviceManager2.getInstance().getDeviceBySerial("C22345678").getDeviceModel());

        // A camera row hides the alarm host block and the offline cover.
        View camera = rowOf(activity, "C22345678");
        assertEquals(View.GONE, camera.findViewById(R.id.alarmhost_layout).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.offLineBg).getVisibility());
        // The host row shows the alarm host block, reading disarmed.
        View host = rowOf(activity, "A22345678");
        assertEquals(View.VISIBLE, host.findViewById(R.id.alarmhost_layout).getVisibility());
        assertEquals(activity.getString(R.string.host_disarming), ((TextView) host.findViewById(R.id.alarmhost_tv)).getText().toString());
        // A panel with no saved login shows the offline cover with the not-verified word.
        View panel = rowOf(activity, "P2345678");
        assertEquals(View.VISIBLE, panel.findViewById(R.id.offLineBg).getVisibility());
        assertEquals(activity.getString(R.string.not_verified), ((TextView) panel.findViewById(R.id.offLineBg)).getText().toString());

        // The end of the load connects the saved panels that lead the list and stops at the first other device.
        activity.onEventMainThread(new CameraDoneEvent((byte) 0));
        // Tapping the panel's title opens the panel's settings screen.
        panel.findViewById(R.id.myTitleContainer).performClick();
        assertEquals(com.hikvision.hikconnect.pyronix.PyronixSetting.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping the host's title opens the general device settings screen.
        host.findViewById(R.id.myTitleContainer).performClick();
        assertEquals(com.hikvision.hikconnect.devicemgt.DeviceSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
