/*
 * Checks the guest device settings screen end to end: deleting a device from its "more" sheet, and
 * the terminal-binding page reached from the screen. Both tests sign in through CloudFixture and
 * give the account a device before they open the screen with that serial. They follow started
 * intents through Robolectric shadows, because no real navigation happens. The terminal test also
 * switches the shadowed ConnectivityManager off and on, to walk the page through a failed load, a
 * retry and its two outgoing buttons.
 */
package com.hikvision.hikconnect.devicemgt.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.discovery.CommonWebActivity;
import com.hikvision.hikconnect.login.LoginActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.CameraListController;
import unnamed.DeviceManager2;
import unnamed.PreferenceKey;

@RunWith(RobolectricTestRunner.class)
public class GuestSettingActivityTest {

    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    @Test
    public void deletesTheDeviceThroughTheMoreSheet() throws Exception {
        StandinDevice device = cloud.ownDevice("T12345678", "DS-2CD2032", 1);
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "T12345678");
        final GuestSettingActivity activity = Robolectric.buildActivity(GuestSettingActivity.class, intent).setup().get();
        // Lets posted main-thread work run, so the views are populated before the "more" button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        PlayTestSupport.tap(activity.findViewById(R.id.tv_more));
        // The first sheet item opens a confirmation dialog, and that dialog's positive button
        // performs the delete.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // After the deletion the server device has no owner and the cache no longer finds the
        // serial. The screen hands over to the main tabs.
        assertNull(device.getOwner());
        assertNull(DeviceManager2.getInstance().getDeviceBySerial("T12345678"));
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTerminalsPageIsRetriedAndOffersItsHelpAndBinding() throws Exception {
        StandinDevice device = cloud.ownDevice("T12345679", "DS-2CD2032", 1);
        // Set before the camera list is refreshed, so the device that the screen reads was loaded
        // with this ability.
        device.setAbility("support_terminal_binding", "1");
        CameraListController.getInstance().refreshCameraList();
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "T12345679");
        GuestSettingActivity guest = Robolectric.buildActivity(GuestSettingActivity.class, intent).setup().get();
        PlayTestSupport.tap(guest.findViewById(R.id.rl_terminal_use_mount));
        // Robolectric does not launch started activities, so the intent is taken here and the next
        // activity is built by hand below.
        Intent next = shadowOf(guest).getNextStartedActivity();
        assertEquals(TerminalBingingDetailActivity.class.getName(), next.getComponent().getClassName());

        // the phone has no network while the page loads
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored for the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final TerminalBingingDetailActivity terminals = Robolectric.buildActivity(TerminalBingingDetailActivity.class, next).setup().get();
        // One second of main-looper time lets the failed load show its error view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(terminals.loadingFail.isShown());
        // The saved network is restored before refresh is tapped, so the retry can reach the
        // server.
        shadowOf(cm).setActiveNetworkInfo(network);
        PlayTestSupport.tap(terminals.refreshLoadingTv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The content appears only once the reloaded data arrives, so the test polls for it and
        // does not assert it straight after the idle.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return terminals.slContent.isShown();
            }
        });
        PlayTestSupport.tap(terminals.tvBindingHelp);
        // The help link opens a web page, while the bind button sends the user back to sign in.
        assertEquals(CommonWebActivity.class.getName(), shadowOf(terminals).getNextStartedActivity().getComponent().getClassName());
        PlayTestSupport.tap(terminals.btnBindingTerminal);
        assertEquals(LoginActivity.class.getName(), shadowOf(terminals).getNextStartedActivity().getComponent().getClassName());
        assertEquals("T12345679", PreferenceKey.LAST_USER.get());
    }
}
