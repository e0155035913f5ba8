package com.hikvision.hikconnect.cameralist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.CaptureActivity;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.CloudApi;
import unnamed.DeviceManager2;

@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {

    private CloudFixture cloud;
    private static final List<ActivityController<CameraListActivity>> OPENED = new ArrayList<ActivityController<CameraListActivity>>();

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<CameraListActivity> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
        cloud.close();
    }

    private static CameraListActivity open() {
        ActivityController<CameraListActivity> c = Robolectric.buildActivity(CameraListActivity.class);
        OPENED.add(c);
        return c.setup().get();
    }

    private static int rows(CameraListActivity activity) {
        ListView list = (ListView) ((PullToRefreshListView) activity.findViewById(R.id.myPullRefreshListView)).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void loadsTheAccountsDevicesFromTheServer() throws Exception {
        cloud.server.addDevice("C12345678", "ABCDEF", "DS-2CD2032", 1);
        CloudApi.getInstance().addDevice("C12345678", "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        final CameraListActivity activity = open();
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
        final CameraListActivity activity = open();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.cameralistNodataTip).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rllNoVideo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sub_count_no_camera_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.myPullRefreshListView).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheRetryViewAndRetryLoadsTheList() throws Exception {
        cloud.ownDevice("C12345679", "DS-2CD2032", 1);
        DeviceManager2.getInstance().clearDeviceList();
        int port = cloud.server.getPort();
        cloud.server.stop();
        final CameraListActivity activity = open();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.myGetCameraListFailed).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.myPullRefreshListView).getVisibility());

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
        final CameraListActivity activity = open();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.cameralistNodataTip).getVisibility() == View.VISIBLE;
            }
        });
        activity.findViewById(R.id.myAddCamera).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        cloud.server.addDevice("C12345670", "ABCDEF", "DS-2CD2032", 1);
        CloudApi.getInstance().addDevice("C12345670", "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        shadowOf(activity).receiveResult(scan, 1, new Intent().putExtra("follow_success", true));
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(activity) > 0;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myPullRefreshListView).getVisibility());
    }
}
