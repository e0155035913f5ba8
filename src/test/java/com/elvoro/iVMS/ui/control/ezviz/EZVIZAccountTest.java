/*
 * Exercises the cloud account screens against a local cloud server that each test seeds with one
 * account. Devices are bound to that account directly through the cloud API, after which the test
 * signs out, so sign-in through the app or the account business then loads them. Tests sign in
 * either through the account business or by typing into the login form on the cloud tab, then
 * check the management screen, password change, device info and live preview, long-press removal,
 * the server choice popup, and the SMS verification path. State lives in singletons (account
 * business, device and channel managers, preferences), so the fixture is reset and the server
 * stopped after every test.
 */
package com.elvoro.iVMS.ui.control.ezviz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.ui.control.PlayTestSupport;
import com.elvoro.iVMS.ui.control.liveview.LiveViewFragment;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.MD5Util;

import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.server.CloudServer;
import unnamed.CloudApi;
import unnamed.EzvizDeviceManager;
import unnamed.MemoryChannelManager;

/**
 * The cloud account: signing in on its tab (also with an SMS code), its management screen, password
 * change, a device's info and removal.
 */
@RunWith(RobolectricTestRunner.class)
public class EZVIZAccountTest {

    /**
     * A fresh server per test, holding the account added in setUp and any devices and sent SMS
     * codes.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        IvmsFixture.reset();
        server = IvmsFixture.startCloud();
        // The phone number registered here is the one smsScreen later reads the sent code for.
        server.addAccount("ezuser", "Passw0rd1", "+8613800000011", "ezuser@example.com");
    }

    @After
    public void tearDown() {
        // The server is stopped before the fixture reset.
        IvmsFixture.stopCloud(server);
        IvmsFixture.reset();
    }

    private static LoginInfo login(String password) {
        // The password goes to the cloud as its MD5 hash, so a wrong password gives a different
        // hash for the server to refuse.
        return new LoginInfo("ezuser", MD5Util.md5(password), "", "");
    }

    /** The account owns two-camera devices with these serials. */
    private void own(String... serials) throws Exception {
        // Binding goes straight through the cloud API, not the app's sign-in, and the logout
        // afterwards leaves the app to do its own sign-in.
        CloudApi.getInstance().login(login("Passw0rd1"));
        for (String serial : serials) {
            // The device must exist on the server before the account can add it; each gets two
            // channels.
            server.addDevice(serial, "ABCDEF", "CS-C6", 2);
            CloudApi.getInstance().addDevice(serial, "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        }
        CloudApi.getInstance().logout();
    }

    /** Signs in through the account business, as the login form does, owning the given devices. */
    private void signIn(String... serials) throws Exception {
        if (serials.length > 0) {
            own(serials);
        }
        // Skips the form and its progress UI; the assertion fails the test at once if the cloud
        // refuses.
        assertTrue(EZVIZAccountBusiness.getInstance().loginAccount(false, login("Passw0rd1")));
    }

    /**
     * True when sign-in succeeds, which also leaves the cloud API signed in; only the SDK
     * exception counts as refusal, and any other exception still fails the test.
     */
    private static boolean cloudTakes(String password) {
        try {
            CloudApi.getInstance().login(login(password));
            return true;
        } catch (VideoGoNetSDKException e) {
            return false;
        }
    }

    @Test
    public void theAccountScreenShowsTheAccountAndSignsOut() throws Exception {
        signIn();
        // Stores the credentials that signing out is later checked to clear.
        AppPreference.getInstance().setAccount("ezuser", "Passw0rd1");
        final EZVIZAccountMgrActivity screen = Robolectric.buildActivity(EZVIZAccountMgrActivity.class).setup().get();
        assertEquals("ezuser", ((TextView) screen.findViewById(R.id.tv_ezviz_login_account)).getText().toString());
        // This view is expected to show the email registered in setUp.
        assertEquals("ezuser@example.com", ((TextView) screen.findViewById(R.id.tv_ezviz_accmgr_phonenumber)).getText().toString());

        // Auto sign-in starts off, so one click turns it on.
        screen.findViewById(R.id.iv_ezviz_accmgr_autologin).performClick();
        assertTrue(AppPreference.getInstance().isAccountAutoLogin());

        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(screen.findViewById(R.id.rl_ezviz_accmgr_change_click));
        assertEquals(EZVIZChangePWDActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Signing out asks for confirmation first; the positive button confirms.
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(screen.findViewById(R.id.ll_ezviz_accmgr_logout));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        IvmsFixture.waitFor(screen::isFinishing);

        // The management screen finishes with result code 2 after signing out.
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals(IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGOUT, EZVIZAccountBusiness.getInstance().getLoginStatus());
        assertFalse(AppPreference.getInstance().isAccountAutoLogin());
        // Signing out keeps the username but empties the stored password and turns auto sign-in
        // off.
        assertEquals("ezuser", AppPreference.getInstance().getAccountUsername());
        assertEquals("", AppPreference.getInstance().getAccountPassword());
    }

    @Test
    public void changingThePasswordMakesTheCloudTakeTheNewOne() throws Exception {
        signIn();
        final EZVIZChangePWDActivity screen = Robolectric.buildActivity(EZVIZChangePWDActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ezviz_change_pwd_old_edit)).setText("Passw0rd1");
        ((EditText) screen.findViewById(R.id.ezviz_change_pwd_new_edit)).setText("Newpass22");
        ((EditText) screen.findViewById(R.id.ezviz_change_pwd_confirm_edit)).setText("Newpass2");
        // The confirmation differs from the new password by one character, so the screen must
        // refuse before reaching the cloud.
        screen.findViewById(R.id.ezviz_change_pwd_confirm_btn).performClick();
        assertEquals(screen.getString(R.string.kErrorApplicationPasswordNotMatch), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.ezviz_change_pwd_confirm_edit)).setText("Newpass22");
        // Now that both entries match, the change is sent and the screen finishes with RESULT_OK.
        screen.findViewById(R.id.ezviz_change_pwd_confirm_btn).performClick();
        IvmsFixture.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(cloudTakes("Newpass22"));
        // Checked against the cloud directly: the old password must no longer work.
        assertFalse(cloudTakes("Passw0rd1"));
    }

    /**
     * The shadow gives the play windows a surface they accept as valid, so live view can reach
     * PLAYING.
     */
    @Test
    @Config(shadows = PlayTestSupport.ValidSurfaceShadow.class)
    public void aDevicesInfoPreviewsItsCamerasInLiveView() throws Exception {
        signIn("C22345678");
        EZVIZDevice device = EzvizDeviceManager.getInstance().getDevices().get(0);
        assertEquals(2, device.getChannelCount());
        // The extra keys are the ones the info screen reads, spelling included.
        Intent intent = new Intent().putExtra("device_item_device_id", device.getDeviceId())
                .putExtra("device_item_name", device.getName())
                .putExtra("device_item_channal_count", device.getChannelCount());
        EZVIZDeviceInfoActivity info = Robolectric.buildActivity(EZVIZDeviceInfoActivity.class, intent).setup().get();
        assertEquals("2", ((TextView) info.findViewById(R.id.tv_ezviz_dvinfo_channel)).getText().toString());

        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(info.findViewById(R.id.ll_ezviz_dvinfo_preview));

        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        // The preview reopens the root activity and asks it to replay live view from the channels
        // stored below.
        assertTrue(next.getBooleanExtra("is_need_replay_liveview", false));
        ArrayList<MemoryChannel> live = MemoryChannelManager.getInstance().getChannels();
        assertEquals(2, live.size());
        // Each camera of the device becomes one channel, numbered from 1, with source type 1 and
        // the device serial.
        assertEquals(1, live.get(0).sourceType);
        assertEquals("C22345678", live.get(0).serial);
        assertEquals(1, live.get(0).channelNo);
        assertEquals(2, live.get(1).channelNo);

        // the live view plays both cameras
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class, next).setup();
        LiveViewFragment fragment = (LiveViewFragment) root.get().getSupportFragmentManager().findFragmentById(R.id.root_content_frame);
        final WindowStruct first = fragment.windowManager.windowList.get(0);
        final WindowStruct second = fragment.windowManager.windowList.get(1);
        // Both windows must reach PLAYING, proving both stored channels were played and not only
        // listed.
        IvmsFixture.waitFor(() -> first.getStatus() == WindowStruct.WindowStatusEnum.PLAYING
                && second.getStatus() == WindowStruct.WindowStatusEnum.PLAYING);
        // Playback is stopped and left to settle before the activity is torn down, so no play work
        // outlives the test.
        fragment.windowManager.stopLiveView(first);
        fragment.windowManager.stopLiveView(second);
        PlayTestSupport.waitForQuiet();
        root.pause().stop().destroy();
    }

    @Test
    public void aLongPressRemovesADeviceFromTheAccount() throws Exception {
        signIn("C32345678", "C42345678");
        // Fragment 5 is the cloud tab, the same one openTab opens.
        final RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 5)).setup().get();
        // Runs the work the tab posted on the main looper, such as filling the list from the
        // signed-in account.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) root.findViewById(R.id.lv_ezviz_devicelist_list);
        assertEquals(2, list.getAdapter().getCount());

        // The listener is called directly for position 0, with no item view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        // Removal finishes asynchronously, so the test waits for the list to shrink.
        IvmsFixture.waitFor(() -> list.getAdapter().getCount() == 1);

        assertEquals(1, EzvizDeviceManager.getInstance().getDevices().size());
        // Position 0 was the first serial bound, so the second one is left.
        assertEquals("C42345678", EzvizDeviceManager.getInstance().getDevices().get(0).getSerialNumber());
    }


    private static RootActivity openTab() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 5)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /**
     * Waits for the progress bar to go and the status to leave LOADING, which covers both a
     * successful and a refused sign-in.
     */
    private static void signInOnTab(final RootActivity root, String user, String password) throws Exception {
        ((TextView) root.findViewById(R.id.ce_ezviz_login_account)).setText(user);
        ((TextView) root.findViewById(R.id.ce_ezviz_login_pwd)).setText(password);
        root.findViewById(R.id.btn_ezviz_login_login).performClick();
        IvmsFixture.waitFor(() -> root.findViewById(R.id.ll_ezviz_login_wait_progress_bar).getVisibility() == View.GONE
                && EZVIZAccountBusiness.getInstance().getLoginStatus() != IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOADING);
    }

    @Test
    public void signingInShowsTheAccountsDevices() throws Exception {
        // The device is bound before the tab opens, so the sign-in below has it to load.
        own("C12345678");
        RootActivity root = openTab();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ezviz_login_layout).getVisibility());

        signInOnTab(root, "ezuser", "Passw0rd1");

        assertEquals(IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN, EZVIZAccountBusiness.getInstance().getLoginStatus());
        assertEquals(View.GONE, root.findViewById(R.id.ezviz_login_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ezviz_device_list_layout).getVisibility());
        ListView list = (ListView) root.findViewById(R.id.lv_ezviz_devicelist_list);
        assertEquals(1, list.getAdapter().getCount());
        // the form goes with its layout, and the list takes the room
        assertFalse(root.findViewById(R.id.ce_ezviz_login_pwd).isShown());
        assertTrue(list.isShown());
        assertTrue(list.getHeight() > 0);
        assertEquals("C12345678", EzvizDeviceManager.getInstance().getDevices().get(0).getSerialNumber());

        // the add button shows its worded picture beside the title, and opens the scanner for a cloud device label
        View title = root.findViewById(R.id.base_center_title);
        View add = root.findViewById(R.id.base_right_button);
        // Checks which drawable the add button's background was built from.
        assertEquals(R.drawable.device_add_selector, shadowOf(add.getBackground()).getCreatedFromResId());
        assertEquals(title.getParent(), add.getParent());
        // Sharing a parent and overlapping vertically means the button sits on the same row as the
        // title.
        assertTrue(add.isShown() && add.getTop() < title.getBottom() && title.getTop() < add.getBottom());
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(add);
        Intent scan = shadowOf(root).getNextStartedActivity();
        assertEquals(com.elvoro.iVMS.ui.control.devices.qrcode.CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is opened in cloud label mode, the same extra CaptureActivityTest uses.
        assertEquals("EZVIZ", scan.getStringExtra("scan_device_qrcode_type"));
    }

    @Test
    public void theServerButtonOffersBothServersAndTakesTheOneTapped() throws Exception {
        // With the Chinese flag set, the popup should start with the China server selected.
        AppPreference.getInstance().setLastLanguageChinese(true);
        RootActivity root = openTab();
        // While signed out, the tab's right button opens the server popup rather than the scanner.
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(root.findViewById(R.id.base_right_button));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View inter = popup.getContentView().findViewById(R.id.rl_select_server_inter);
        assertTrue(popup.getContentView().findViewById(R.id.rb_select_server_china).isSelected());

        // Picking the international server closes the popup, selects that button and clears the
        // Chinese flag.
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(inter);
        assertFalse(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.rb_select_server_inter).isSelected());
        assertFalse(AppPreference.getInstance().isLastLanguageChinese());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheCloudsReason() throws Exception {
        RootActivity root = openTab();
        // A wrong password leaves the login layout visible and shows the password-wrong text as a
        // toast.
        signInOnTab(root, "ezuser", "Wrong0rd1");
        assertEquals(IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGOUT, EZVIZAccountBusiness.getInstance().getLoginStatus());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ezviz_login_layout).getVisibility());
        assertEquals(root.getString(R.string.kErrorApplicationPasswordWrong), ShadowToast.getTextOfLatestToast());
    }

    private static boolean codeSent(EZVIZVerifySMSActivity screen) throws Exception {
        // Reads the screen's private flag by reflection, since the screen shows nothing that tells
        // when the code has gone out.
        Field field = EZVIZVerifySMSActivity.class.getDeclaredField("codeSent");
        field.setAccessible(true);
        return field.getBoolean(screen);
    }

    /** Signs in on the tab as an account that binds its phones, and opens the SMS screen the prompt offers. */
    private EZVIZVerifySMSActivity smsScreen(final RootActivity root) throws Exception {
        // With binding on for the account, sign-in stops at a prompt instead of finishing, so the
        // status stays LOGOUT.
        server.setTerminalBinding("ezuser", true);
        ((TextView) root.findViewById(R.id.ce_ezviz_login_account)).setText("ezuser");
        ((TextView) root.findViewById(R.id.ce_ezviz_login_pwd)).setText("Passw0rd1");
        root.findViewById(R.id.btn_ezviz_login_login).performClick();
        IvmsFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGOUT, EZVIZAccountBusiness.getInstance().getLoginStatus());

        // Accepting the prompt opens the SMS screen, passing the login name.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        Intent verify = shadowOf(root).getNextStartedActivity();
        assertEquals(EZVIZVerifySMSActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("ezuser", verify.getStringExtra("LoginName"));

        final EZVIZVerifySMSActivity screen = Robolectric.buildActivity(EZVIZVerifySMSActivity.class, verify).setup().get();
        // The screen asks for a code when it starts; once the flag is set, the server has recorded
        // a code for the number from setUp.
        IvmsFixture.waitFor(() -> codeSent(screen));
        assertNotNull(server.getSentCode("+8613800000011"));
        return screen;
    }

    private static void confirm(final EZVIZVerifySMSActivity screen, String code) throws Exception {
        ((EditText) screen.findViewById(R.id.devicemanager_sms_verify_edittext)).setText(code);
        // Confirming sends the entered code, and the screen finishes with a result code that
        // reports the outcome.
        screen.findViewById(R.id.sms_verify_code_confirm_btn).performClick();
        IvmsFixture.waitFor(screen::isFinishing);
    }

    @Test
    public void anUnverifiedPhoneIsSentACodeAndAWrongCodeIsRefused() throws Exception {
        EZVIZVerifySMSActivity screen = smsScreen(openTab());
        confirm(screen, "000000");
        // the cloud's "verification code wrong"
        assertEquals(101011, shadowOf(screen).getResultCode());
    }

    @Test
    public void theRightCodeCompletesTheSignInAndShowsTheDevices() throws Exception {
        own("C52345678");
        RootActivity root = openTab();
        EZVIZVerifySMSActivity screen = smsScreen(root);
        // The code the server recorded is the right one, so sign-in completes with result code 0.
        confirm(screen, server.getSentCode("+8613800000011"));
        assertEquals(0, shadowOf(screen).getResultCode());
        assertEquals(IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN, EZVIZAccountBusiness.getInstance().getLoginStatus());
        // The device list fills through posted work, so the main looper is run before counting
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) root.findViewById(R.id.lv_ezviz_devicelist_list)).getAdapter().getCount());
    }
}
