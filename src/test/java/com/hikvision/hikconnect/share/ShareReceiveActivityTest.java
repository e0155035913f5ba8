package com.hikvision.hikconnect.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.model.social.GetAllInviteInfoReq;
import com.videogo.restful.model.social.GetAllInviteInfoResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.CloudApi;
import unnamed.DeviceManager2;

@RunWith(RobolectricTestRunner.class)
public class ShareReceiveActivityTest {

    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture();
        cloud.friendOwns("friend1", "S12345678");
        cloud.signIn();
        cloud.server.share("friend1", "S12345678", 1, CloudFixture.USER, 1111);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    /** The first invitation row as the page lays it out under its title bar. */
    private View firstInviteRow(final ShareReceiveActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.share_receive_list);
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
            }
        });
        return list.getChildAt(0);
    }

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
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DeviceManager2.getInstance().getDeviceBySerial("S12345678") != null && activity.isFinishing();
            }
        });
        assertTrue(listed("S12345678"));
    }

    @Test
    public void rejectingAnInviteDropsIt() throws Exception {
        ShareReceiveActivity activity = Robolectric.buildActivity(ShareReceiveActivity.class).setup().get();
        firstInviteRow(activity).findViewById(R.id.reject_button).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((List) CloudApi.getInstance().apiClient.post(new GetAllInviteInfoReq().buidParams(new BaseInfo()),
                        "/api/invite/getInitInfo", new GetAllInviteInfoResp())).isEmpty();
            }
        });
        assertEquals(false, listed("S12345678"));
        assertEquals(null, DeviceManager2.getInstance().getDeviceBySerial("S12345678"));
    }
}
