/*
 * Tests the screen that picks a camera for one slot of the multi-view, given the cameras already
 * shown there. Each test starts from an account holding two one-camera devices and checks either
 * that only the unshown camera is offered and returned with its slot, or that an empty state shows
 * when every camera is taken.
 */
package com.hikvision.hikconnect.realplay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hikvision.hikconnect.R;
import com.videogo.camera.CameraInfoEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.CameraManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectDeviceInfoActivityTest {
    private final PlayTestSupport env = new PlayTestSupport();

    @Before
    public void setUp() throws Exception {
        env.start();
        // The support adds SERIAL's camera, and this second device makes a camera that stays
        // unshown.
        env.addDevice("D87654321");
    }

    @After
    public void tearDown() {
        // Clears both serials' cameras and the opened screens, so the next test counts from a
        // fresh list.
        env.stop();
    }

    @Test
    public void picksACameraNotAlreadyShownForTheSlot() {
        ArrayList<CameraInfoEx> shown = new ArrayList<CameraInfoEx>();
        // Only the first device's camera is marked shown, so the single row left must be
        // D87654321's channel 1.
        shown.add(env.camera());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceInfoActivity.class);
        // The slot number has to come back unchanged in the result intent.
        intent.putExtra("screen_index", 3);
        intent.putExtra("cameraInfoEx", shown);
        SelectDeviceInfoActivity activity = Robolectric.buildActivity(SelectDeviceInfoActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.device_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("D87654321", result.getStringExtra("deviceSerial"));
        assertEquals(1, result.getIntExtra("channelNo", 0));
        assertEquals(3, result.getIntExtra("screen_index", 0));
        // Picking a camera leaves the shared camera list at both cameras.
        assertEquals(2, CameraManager.getInstance().getCameraList().size());
    }

    @Test
    public void showsNoDataWhenEveryCameraIsShown() {
        // Every loaded camera is passed as shown, leaving nothing to list.
        ArrayList<CameraInfoEx> shown = new ArrayList<CameraInfoEx>(CameraManager.getInstance().getCameraList());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceInfoActivity.class);
        intent.putExtra("cameraInfoEx", shown);
        SelectDeviceInfoActivity activity = Robolectric.buildActivity(SelectDeviceInfoActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.device_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_layout).getVisibility());
    }
}
