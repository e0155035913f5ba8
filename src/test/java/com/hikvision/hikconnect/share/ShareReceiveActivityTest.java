/*
 * Drives the screen where a user receives camera share invitations against a simulated cloud.
 * Setup has another account own a device with two channels, signs the test user in, and shares
 * channel 1 with that user. The tests accept an invitation, reject one, or accept both channels
 * and then quit each share from live view. After each action they check the cloud's device and
 * camera lists and the local device and camera managers. Every action completes asynchronously, so
 * each test polls with CloudFixture.waitUntil before it asserts.
 */
package com.hikvision.hikconnect.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.model.social.GetAllInviteInfoReq;
import com.videogo.restful.model.social.GetAllInviteInfoResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;

@RunWith(RobolectricTestRunner.class)
public class ShareReceiveActivityTest {

    /**
     * A fresh fixture is built per test and closed in tearDown, so invitations and devices from
     * one test do not carry into the next.
     */
    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture();
        // The second test later shares channel 2 of this device, so both channels are used.
        cloud.friendOwns("friend1", "S12345678", 2);
        cloud.signIn();
        // Shares channel 1 with the signed-in user, giving exactly one invitation row by default.
        cloud.server.share("friend1", "S12345678", 1, CloudFixture.USER, 1111);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    /** The first invitation row as the page lays it out under its title bar. */
    private View firstInviteRow(final ShareReceiveActivity activity) throws Exception {
        // Expects only the invitation made in setUp.
        return firstInviteRow(activity, 1);
    }

    private View firstInviteRow(final ShareReceiveActivity activity, final int count) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.share_receive_list);
        // Both counts must match: the adapter can hold the rows before the ListView has laid them
        // out, and until then getChildAt(0) returns null.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count && list.getChildCount() == count;
            }
        });
        return list.getChildAt(0);
    }

    /**
     * Scans the cloud's device list and returns true on the first serial match, or false for an
     * empty list. The serial must be non-null because equals is called on it.
     */
    private static boolean listed(String serial) throws Exception {
        for (DeviceItem item : CloudApi.getInstance().getDeviceItems()) {
            if (serial.equals(item.getDeviceSerialNo())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void acceptingTheLastInviteAddsTheSharedCameraAndLeavesThePage() throws Exception {
        final ShareReceiveActivity activity = Robolectric.buildActivity(ShareReceiveActivity.class).setup().get();
        firstInviteRow(activity).findViewById(R.id.accept_button).performClick();
        // With only one invitation, accepting it should both add the device locally and close the
        // page; the wait needs both.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DeviceManager2.getInstance().getDeviceBySerial("S12345678") != null && activity.isFinishing();
            }
        });
        // Confirms the cloud also lists the device, not just the local manager.
        assertTrue(listed("S12345678"));
    }

    /**
     * Counts the cloud's cameras carrying this serial, giving 0 when none remain.
     */
    private static int cameras(String serial) throws Exception {
        int n = 0;
        for (CameraItem item : CloudApi.getInstance().getCameraItems()) {
            n += serial.equals(item.getDeviceSerialNo()) ? 1 : 0;
        }
        return n;
    }

    /** Quits the share of the camera from its live view's settings button, as the user does. */
    private void quitFromLiveView(final int channelNo) throws Exception {
        // Opens live view on the one channel whose share is to be quit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class)
                .putExtra("deviceSerial", "S12345678").putExtra("channelNo", channelNo);
        ActivityController<MultiRealPlayActivity> live = Robolectric.buildActivity(MultiRealPlayActivity.class, intent).setup();
        live.get().findViewById(R.id.device_settings).performClick();
        // Confirms the quit in the dialog that the settings button raised.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return CameraManager.getInstance().getCamera("S12345678", channelNo) == null;
            }
        });
        // Runs the live view through its full teardown so it does not linger when the next channel
        // is opened.
        live.pause().stop().destroy();
    }

    @Test
    public void quittingSharedCamerasFromLiveViewDropsThemAndThenTheirDevice() throws Exception {
        // A second invitation for channel 2, so the list shows two rows.
        cloud.server.share("friend1", "S12345678", 2, CloudFixture.USER, 1111);
        ShareReceiveActivity activity = Robolectric.buildActivity(ShareReceiveActivity.class).setup().get();
        firstInviteRow(activity, 2).findViewById(R.id.accept_button).performClick();
        ListView list = (ListView) activity.findViewById(R.id.share_receive_list);
        // Row 1 is the channel-2 invitation, accepted after row 0.
        list.getChildAt(1).findViewById(R.id.accept_button).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return CameraManager.getInstance().getCameras("S12345678").size() == 2;
            }
        });
        assertTrue(CameraManager.getInstance().getCamera("S12345678", 1).isShared());

        quitFromLiveView(1);
        // Quitting channel 1 leaves one camera in the cloud, and the device stays because channel
        // 2 is still shared.
        assertEquals(1, cameras("S12345678"));
        assertTrue(DeviceManager2.getInstance().getDeviceBySerial("S12345678") != null);
        quitFromLiveView(2);
        assertEquals(0, cameras("S12345678"));
        // Once the last shared camera is gone, the device is dropped locally too.
        assertEquals(null, DeviceManager2.getInstance().getDeviceBySerial("S12345678"));
    }

    @Test
    public void rejectingAnInviteDropsIt() throws Exception {
        ShareReceiveActivity activity = Robolectric.buildActivity(ShareReceiveActivity.class).setup().get();
        firstInviteRow(activity).findViewById(R.id.reject_button).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Asks the cloud's invitation endpoint directly; an empty list means the rejected
                // invitation is gone.
                return ((List) CloudApi.getInstance().apiClient.post(new GetAllInviteInfoReq().buidParams(new BaseInfo()),
                        "/api/invite/getInitInfo", new GetAllInviteInfoResp())).isEmpty();
            }
        });
        // Rejecting must not add the device, either in the cloud list or locally.
        assertEquals(false, listed("S12345678"));
        assertEquals(null, DeviceManager2.getInstance().getDeviceBySerial("S12345678"));
    }
}
