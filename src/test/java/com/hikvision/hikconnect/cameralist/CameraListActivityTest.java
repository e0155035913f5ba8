package com.hikvision.hikconnect.cameralist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import unnamed.DeviceManager2;

@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {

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
    public void loadsTheAccountsDevicesFromTheServer() throws Exception {
        cloud.server.addDevice("C12345678", "ABCDEF", "DS-2CD2032", 1);
        unnamed.CloudApi.getInstance().addDevice("C12345678", "ABCDEF", 0, null, new java.util.ArrayList(), new java.util.ArrayList());
        final CameraListActivity activity = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.myPullRefreshListView);
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DeviceManager2.getInstance().getDeviceList().size() == 1 && list.getVisibility() == View.VISIBLE
                        && ((ListView) list.getRefreshableView()).getAdapter().getCount() > 0;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.cameralistNodataTip).getVisibility());
    }
}
