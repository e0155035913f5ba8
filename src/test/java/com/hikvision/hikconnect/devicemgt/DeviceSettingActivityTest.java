package com.hikvision.hikconnect.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicelist.ChooseTimeZoneActivity;
import com.hikvision.hikconnect.devicelist.TimeZoneData;
import com.hikvision.hikconnect.devicemgt.safemode.DeviceSafeModePlanActivity;
import com.hikvision.hikconnect.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.CameraListController;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    private CloudFixture cloud;
    private StandinDevice device;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
        device = cloud.ownDevice("F12345678", "DS-2CD2032", 1);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    private DeviceSettingActivity open() {
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "F12345678");
        return Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
    }

    @Test
    public void deletesTheDeviceFromTheAccount() throws Exception {
        final DeviceSettingActivity activity = open();
        // The delete entry of the "more" sheet shows dialog 3. Robolectric's showDialog skips the
        // dialog's onCreate that onPrepareDialog relies on, so the dialog is built and shown here.
        Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class);
        create.setAccessible(true);
        AlertDialog confirm = (AlertDialog) create.invoke(activity, 3);
        confirm.show();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertNull(device.getOwner());
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePlanRowOpensTheSafeModePlan() throws Exception {
        device.setAbility("support_safe_mode_plan", "1");
        CameraListController.getInstance().refreshCameraList();
        final DeviceSettingActivity settings = open();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return settings.findViewById(R.id.defence_plan_state).getVisibility() == View.VISIBLE;
            }
        });
        settings.findViewById(R.id.defence_plan_set_layout).performClick();
        Intent plan = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceSafeModePlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("F12345678", plan.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
    }

    @Test
    public void aChosenTimeZoneIsSentToTheDevice() throws Exception {
        DeviceSettingActivity settings = open();
        settings.findViewById(R.id.timeZoneLly).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseTimeZoneActivity.class.getName(), pick.getComponent().getClassName());

        ChooseTimeZoneActivity chooser = Robolectric.buildActivity(ChooseTimeZoneActivity.class, pick).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 3, 3);
        final TimeZoneData chosen = (TimeZoneData) list.getAdapter().getItem(3);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return chosen.getTzValue().equals(device.getTimeZone("timeZone"));
            }
        });
        assertEquals(String.valueOf(chosen.getTzCode()), device.getTimeZone("timeZoneNo"));
    }
}
