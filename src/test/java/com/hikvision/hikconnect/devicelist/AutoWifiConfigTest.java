/*
 * Takes a device that the signed-in account's server knows, but that starts offline, through each
 * way of bringing it onto the network and adding it. These are Wi-Fi, cable, activation of a
 * device found unactivated, a timeout followed by a retry, and the reset guide. Robolectric only
 * records started intents, so each flow moves on by taking the next recorded intent and building
 * that activity itself. A device "joins" when the test sets it online on the server and, where
 * needed, adds it to the simulated LAN search. Adding is checked by the server naming the account
 * as owner. Later tests cover the add-success screen's domain and port-mapping form.
 */
package com.hikvision.hikconnect.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.CaptureActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.hikvision.sadp.Sadp;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IDeviceBiz;
import com.videogo.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.CameraListController;
import unnamed.DeviceManager2;
import unnamed.DeviceWifiConfigBusiness;
import unnamed.SadpManager;

/** Bringing a device that is not on the network yet onto Wi-Fi or a cable, and adding it. */
@RunWith(RobolectricTestRunner.class)
public class AutoWifiConfigTest {

    private static final String SERIAL = "Q12345678";

    private CloudFixture cloud;
    private StandinDevice device;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
        // The verify code "QWERTY" matches the one fromScan passes. Starting offline makes each
        // flow wait until the test brings the device online.
        device = cloud.server.addDevice(SERIAL, "QWERTY", "DS-2CD2032", 1);
        device.setOnline(false);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        // Each of these classes keeps its singleton in a static field named "instance". Nulling it
        // through reflection makes the next test build new ones, so simulated devices and state
        // from this test are not held by the instance the next test uses.
        for (Class<?> cls : new Class<?>[]{Sadp.class, DeviceWifiConfigBusiness.class, SadpManager.class}) {
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Static statuses outlive the test, so they are reset the same way ActivateActivityTest
        // resets them.
        SadpManager.activateStatus = 0;
        SadpManager.modifyPasswordStatus = 0;
        SadpManager.hcPlatformStatus = 0;
        SadpManager.hcPlatformEnableStatus = 0;
    }

    private static Intent fromScan() {
        // Carries the serial and the verify code registered in setUp.
        return new Intent().putExtra("SerialNo", SERIAL).putExtra("very_code", "QWERTY");
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from the recorded queue, so each call moves
        // exactly one step forward.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static Intent waitForNext(final Activity activity, Class<? extends Activity> expected) throws Exception {
        // Screens that move on finish themselves. Waiting on isFinishing lets their background
        // work complete before the started intent is read.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A device of the account whose domain is set, put on a cable again: its add-success screen. */
    private AutoWifiSuccessActivity successOfADeviceWithADomain(String serial) throws Exception {
        // Owning the device and saving domain "myhome1" with mapping 0, server port 8000 and HTTP
        // port 80 before the refresh means the local device list carries that config when the
        // success screen opens.
        cloud.ownDevice(serial, "DS-2CD2032", 1);
        CloudFixture.answer(BizFactory.create(IDeviceBiz.class).setHiddnsConfig(serial, "myhome1", 0, 8000, 80));
        CameraListController.getInstance().refreshCameraList();
        Intent scan = new Intent().putExtra("SerialNo", serial).putExtra("very_code", "ABCDEF");
        ChooseDeviceModeActivity mode = Robolectric.buildActivity(ChooseDeviceModeActivity.class, scan).setup().get();
        mode.findViewById(R.id.lineConnect).performClick();
        // The cable choice opens the connecting screen, which hands over to the success screen.
        // The intent is built into that screen next.
        Intent added = waitForNext(next(mode, AutoWifiConnectingActivity.class), AutoWifiSuccessActivity.class);
        AutoWifiSuccessActivity success = Robolectric.buildActivity(AutoWifiSuccessActivity.class, added).setup().get();
        // Lets posted main-looper work finish before the domain block's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, success.findViewById(R.id.device_domaininfo_layout).getVisibility());
        return success;
    }

    @Test
    public void aDeviceThatJoinsTheWifiIsAdded() throws Exception {
        ChooseDeviceModeActivity mode = Robolectric.buildActivity(ChooseDeviceModeActivity.class, fromScan()).setup().get();
        PlayTestSupport.tap(mode.findViewById(R.id.wifiConnect));
        AutoWifiNetConfigActivity config = (AutoWifiNetConfigActivity) next(mode, AutoWifiNetConfigActivity.class);
        // Without a support_net_work extra the cable option stays hidden here.
        // aNetworkNameIsNeeded sets that extra and sees it visible.
        assertEquals(View.GONE, config.findViewById(R.id.wired_connect_btn).getVisibility());
        ((EditText) config.findViewById(R.id.wifi_ssid_et)).setText("HomeNet");
        ((EditText) config.findViewById(R.id.wifi_password_et)).setText("secret99");
        config.findViewById(R.id.wifi_next_btn).performClick();
        AutoWifiConnectingActivity connecting = (AutoWifiConnectingActivity) next(config, AutoWifiConnectingActivity.class);
        assertEquals(View.VISIBLE, connecting.findViewById(R.id.connecting_progress_pb).getVisibility());

        // The device got the network: it reaches the cloud and shows up on the phone's network.
        device.setOnline(true);
        // This LAN entry has a password, unlike the null-password entry the next test uses to get
        // the activation screen.
        Sadp.getInstance().addSimulatedDevice(SERIAL, "DS-2CD2032", "44-19-b6-00-00-01", "192.168.1.64", 8000, "abc12345");
        waitForNext(connecting, AutoWifiSuccessActivity.class);
        // Two checks show the device was added: the server names the account as owner, and the
        // local device manager knows the serial.
        assertEquals(CloudFixture.USER, device.getOwner());
        assertTrue(DeviceManager2.getInstance().getDeviceBySerial(SERIAL) != null);
    }

    @Test
    public void aDeviceFoundNotActivatedIsActivatedThenAdded() throws Exception {
        // Opening the connecting screen directly with the Wi-Fi extras skips the chooser and the
        // network form.
        Intent intent = fromScan().putExtra("support_Wifi", true).putExtra("wifiSSID", "HomeNet").putExtra("wifiPassword", "x");
        final AutoWifiConnectingActivity connecting = Robolectric.buildActivity(AutoWifiConnectingActivity.class, intent).setup().get();
        Sadp.getInstance().addSimulatedDevice(SERIAL, "DS-2CD2032", "44-19-b6-00-00-01", "192.168.1.64", 8000, null);
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the request queued, so getNextStartedActivityForResult below can
                // still take it.
                return shadowOf(connecting).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(connecting).getNextStartedActivityForResult();
        assertEquals(ActivateActivity.class.getName(), started.intent.getComponent().getClassName());
        final ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class, started.intent).setup().get();
        assertTrue(activate.findViewById(R.id.ll_activate_before).isShown());
        activate.findViewById(R.id.activateNext).performClick();
        // Moves the main-looper clock two seconds ahead, so work delayed by the activateNext click
        // has run before the password is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) activate.findViewById(R.id.passwordETV)).setText("Camera2024");
        activate.findViewById(R.id.activateBtn).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activate.findViewById(R.id.ll_open_server_deal).isShown();
            }
        });
        // No device-password check comes here. After activation, the agreement step leads straight
        // to the video-encryption password, unlike the already-activated camera in
        // ActivateActivityTest.
        activate.findViewById(R.id.agree_deal_cb).performClick();
        activate.findViewById(R.id.openHCNextBtn).performClick();
        ((EditText) activate.findViewById(R.id.et_video_encryption_password)).setText("ABCDEF");
        activate.findViewById(R.id.setVideoEncryptionPwdBtn).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activate.isFinishing();
            }
        });
        assertEquals(ActivateActivity.RESULT_SUCCESS, shadowOf(activate).getResultCode());

        // Activated, with its cloud service on, the device reaches the cloud.
        device.setOnline(true);
        // Robolectric does not pass a finished activity's result back to its caller, so the test
        // hands it over. This happens after the device is online, so the add that follows can
        // succeed.
        shadowOf(connecting).receiveResult(started.intent, ActivateActivity.RESULT_SUCCESS, shadowOf(activate).getResultIntent());
        waitForNext(connecting, AutoWifiSuccessActivity.class);
        assertEquals(CloudFixture.USER, device.getOwner());
    }

    @Test
    public void aWiredDeviceIsAddedAtOnce() throws Exception {
        // The device is online before the flow starts and needs no LAN entry, so the cable path
        // goes straight through to the success screen.
        device.setOnline(true);
        ChooseDeviceModeActivity mode = Robolectric.buildActivity(ChooseDeviceModeActivity.class, fromScan()).setup().get();
        PlayTestSupport.tap(mode.findViewById(R.id.lineConnect));
        waitForNext(next(mode, AutoWifiConnectingActivity.class), AutoWifiSuccessActivity.class);
        assertEquals(CloudFixture.USER, device.getOwner());
    }

    @Test
    public void aDeviceThatNeverShowsUpTimesOutAndCanBeTriedAgain() throws Exception {
        Intent intent = fromScan().putExtra("support_Wifi", true).putExtra("wifiSSID", "HomeNet").putExtra("wifiPassword", "x");
        AutoWifiConnectingActivity connecting = Robolectric.buildActivity(AutoWifiConnectingActivity.class, intent).setup().get();
        // Moving the looper clock 61 seconds ahead takes the connecting screen past its time limit
        // without real waiting. A null owner shows nothing was added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(connecting.getString(R.string.wifi_link_error_time_out),
                ((TextView) connecting.findViewById(R.id.connecting_status_tv)).getText().toString());
        assertEquals(View.VISIBLE, connecting.findViewById(R.id.connecting_retry_btn).getVisibility());
        assertNull(device.getOwner());

        device.setOnline(true);
        Sadp.getInstance().addSimulatedDevice(SERIAL, "DS-2CD2032", "44-19-b6-00-00-01", "192.168.1.64", 8000, "abc12345");
        // Once the device is reachable, the retry button restarts the wait and this time reaches
        // the success screen.
        connecting.findViewById(R.id.connecting_retry_btn).performClick();
        waitForNext(connecting, AutoWifiSuccessActivity.class);
    }

    @Test
    public void aNetworkNameIsNeeded() throws Exception {
        AutoWifiNetConfigActivity config = Robolectric.buildActivity(AutoWifiNetConfigActivity.class,
                fromScan().putExtra("support_net_work", true)).setup().get();
        assertEquals(View.VISIBLE, config.findViewById(R.id.wired_connect_btn).getVisibility());
        ((EditText) config.findViewById(R.id.wifi_ssid_et)).setText(" ");
        config.findViewById(R.id.wifi_next_btn).performClick();
        assertEquals(config.getString(R.string.wifi_other_name_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void theResetGuideOfAnOfflineDeviceLeadsToTheWifiSettings() throws Exception {
        cloud.ownDevice("Q12345679", "DS-2CD2032", 1);
        // With fromPageKey set, the guide shows the offline title, and its reset button passes the
        // serial on with support_Wifi true.
        Intent intent = new Intent().putExtra(ResetIntroduceActivity.fromPageKey, true).putExtra("SerialNo", "Q12345679");
        ResetIntroduceActivity reset = Robolectric.buildActivity(ResetIntroduceActivity.class, intent).setup().get();
        assertEquals(reset.getString(R.string.reset_device_offline), ((TextView) reset.findViewById(R.id.tvTitle)).getText().toString());
        reset.findViewById(R.id.btnReset).performClick();
        Intent wifi = shadowOf(reset).getNextStartedActivity();
        assertEquals(AutoWifiNetConfigActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals("Q12345679", wifi.getStringExtra("SerialNo"));
        assertTrue(wifi.getBooleanExtra("support_Wifi", false));
        PlayTestSupport.tap(reset.findViewById(R.id.btnBack));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void theSuccessScreenSavesADomainWithAutomaticMappingAndFinishes() throws Exception {
        final AutoWifiSuccessActivity success = successOfADeviceWithADomain("Q12345671");
        TitleBar bar = (TitleBar) success.findViewById(R.id.title_bar);
        // The domain form must start at or below the title bar's bottom edge, so the two never
        // overlap.
        assertTrue(bar.getBottom() <= success.findViewById(R.id.device_domaininfo_layout).getTop());
        // Confirm is the title bar's right button.
        Button confirm = (Button) CloudFixture.rightButtonOf(bar);
        assertEquals(success.getString(R.string.confirm), confirm.getText().toString());
        ((EditText) success.findViewById(R.id.device_domain_name_et)).setText("myhome2");
        confirm.performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return success.isFinishing();
            }
        });
        // The server keeps domain, mapping, server port and HTTP port as one string. Compared with
        // the "myhome1 0 8000 80" set up earlier, only the domain changed, so automatic mapping
        // and both ports are kept.
        assertEquals("myhome2 0 8000 80", cloud.server.getDevice("Q12345671").getHiddns());
        assertEquals(MainTabActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSuccessScreenSavesADomainWithManualMappingAndAddsAnother() throws Exception {
        final AutoWifiSuccessActivity success = successOfADeviceWithADomain("Q12345672");
        success.findViewById(R.id.mapping_layout).performClick();
        // Item 1 of the mapping dialog gives the mapping stored as 1, which makes the two port
        // fields editable.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ((EditText) success.findViewById(R.id.server_port_et)).setText("8001");
        ((EditText) success.findViewById(R.id.http_port_et)).setText("8081");
        success.findViewById(R.id.add_device_btn).performClick();
        // The capture screen is started only after the server answers, so the test waits for the
        // intent to appear instead of reading it at once.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(success).peekNextStartedActivity() != null;
            }
        });
        // The domain is kept from setup, with mapping 1 and the two typed ports.
        assertEquals("myhome1 1 8001 8081", cloud.server.getDevice("Q12345672").getHiddns());
        assertEquals(CaptureActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterAddingTheUserAddsAnotherOrGoesBackToTheMainTab() throws Exception {
        cloud.ownDevice("Q12345670", "DS-2CD2032", 1);
        // Opened directly for an owned device with no domain config, the add-another button starts
        // the capture screen at once.
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "Q12345670").putExtra("password", "ABCDEF");
        AutoWifiSuccessActivity success = Robolectric.buildActivity(AutoWifiSuccessActivity.class, intent).setup().get();
        success.findViewById(R.id.add_device_btn).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // The title bar's right button leads back to the main tab and closes this screen.
        CloudFixture.rightButtonOf((com.videogo.widget.TitleBar) success.findViewById(R.id.title_bar)).performClick();
        assertEquals(MainTabActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());
    }
}
