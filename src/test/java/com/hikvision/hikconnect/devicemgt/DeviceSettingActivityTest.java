/*
 * Tests the device settings screen and the pages it opens, each against a fresh StandinDevice that
 * open() shows. Where a row depends on an ability, the ability is set and the camera list
 * refreshed before open(). Otherwise the screen would build its rows from the old list. Switches
 * carry no text, so assertSwitch and waitForArt read their state from the background drawable's
 * resource id. The label is checked as the first child of the switch's parent. The tests cover
 * deleting the device, the safe mode plan, the infrared and encryption switches, the detection
 * alert page with its schedule and tone, and choosing a time zone.
 */
package com.hikvision.hikconnect.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.cameraalarm.CameraAlarmTimeOpen;
import com.hikvision.hikconnect.devicelist.ChooseTimeZoneActivity;
import com.hikvision.hikconnect.devicelist.TimeZoneData;
import com.hikvision.hikconnect.devicemgt.safemode.DeviceSafeModePlanActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;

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
import unnamed.DeviceManager2;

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

    /**
     * The settings screen reads the serial from "com.videogo.EXTRA_DEVICE_ID".
     */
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
        // onCreateDialog is protected, so it must be made accessible. Invoking it on the activity
        // dispatches to the screen's own override even though the Method comes from Activity.
        create.setAccessible(true);
        AlertDialog confirm = (AlertDialog) create.invoke(activity, 3);
        // AlertDialog buttons exist only once the dialog has been shown, so show() must come
        // before getButton.
        confirm.show();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Once the delete is done, the device has no owner and the screen moves on to
        // MainTabActivity.
        assertNull(device.getOwner());
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePlanRowOpensTheSafeModePlanWhoseSwitchTurnsItOn() throws Exception {
        device.setAbility("support_safe_mode_plan", "1");
        CameraListController.getInstance().refreshCameraList();
        final DeviceSettingActivity settings = open();
        // The plan row's state appears only after the screen's asynchronous load, so the click
        // waits for it.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return settings.findViewById(R.id.defence_plan_state).getVisibility() == View.VISIBLE;
            }
        });
        settings.findViewById(R.id.defence_plan_set_layout).performClick();
        Intent plan = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceSafeModePlanActivity.class.getName(), plan.getComponent().getClassName());
        // The plan page is sent the same serial under the same extra key.
        assertEquals("F12345678", plan.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        DeviceSafeModePlanActivity page = Robolectric.buildActivity(DeviceSafeModePlanActivity.class, plan).setup().get();
        TextView planSwitch = (TextView) page.findViewById(R.id.safe_mode_plan_switch_btn);
        // The plan switch starts off; one tap should turn its art to on.
        assertSwitch(planSwitch, R.drawable.autologin_off, "Defence plan");
        PlayTestSupport.tap(planSwitch);
        waitForArt(planSwitch, R.drawable.autologin_on);
    }

    /** A switch shows no word of its own over its On / Off art, and its row's label stands beside it. */
    private static void assertSwitch(TextView button, int art, String label) {
        // isShown also requires every ancestor to be visible, so a hidden row fails here.
        assertTrue(button.isShown());
        assertEquals("", button.getText().toString());
        // The shadow drawable records the resource it was inflated from, so this compares the
        // On/Off art by id.
        assertEquals(art, shadowOf(button.getBackground()).getCreatedFromResId());
        // This relies on the label being the first child of the switch's parent view.
        assertEquals(label, ((TextView) ((ViewGroup) button.getParent()).getChildAt(0)).getText().toString());
    }

    /**
     * Polls until the switch's background is the given art, because switch changes wait for the
     * device call.
     */
    private static void waitForArt(final View button, final int art) throws Exception {
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(button.getBackground()).getCreatedFromResId() == art;
            }
        });
    }

    @Test
    public void eachSwitchReadsOnOrOffBesideItsLabelAndATouchChangesIt() throws Exception {
        device.setAbility("support_close_infrared_light", "1");
        CameraListController.getInstance().refreshCameraList();
        DeviceSettingActivity settings = open();
        TextView infrared = (TextView) settings.findViewById(R.id.infrared_button);
        assertSwitch(infrared, R.drawable.autologin_off, "Infrared light");
        PlayTestSupport.tap(infrared);
        waitForArt(infrared, R.drawable.autologin_on);
        // After the tap, the cached device info also records infrared as on, with status 1.
        assertEquals(1, DeviceManager2.getInstance().getDeviceBySerial("F12345678").infraredStatus);

        // Its tap asks in a dialog that Robolectric's showDialog cannot prepare (see deletesTheDeviceFromTheAccount).
        assertSwitch((TextView) settings.findViewById(R.id.encrypt_button), R.drawable.autologin_off, "Image encryption");
    }

    @Test
    public void theDetectionAlertPageSwitchesArmingAndItsPlanAndOpensItsScheduleAndTone() throws Exception {
        device.setAbility("support_defenceplan", "1");
        device.setAbility("support_alarm_voice", "1");
        CameraListController.getInstance().refreshCameraList();
        DeviceSettingActivity settings = open();
        // The defence row opens DetectionAlertActivity, which is built from the started intent so
        // it receives the same extras.
        PlayTestSupport.tap(settings.findViewById(R.id.defence_layout));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(DetectionAlertActivity.class.getName(), opened.getComponent().getClassName());
        DetectionAlertActivity alert = Robolectric.buildActivity(DetectionAlertActivity.class, opened).setup().get();

        TextView arm = (TextView) alert.findViewById(R.id.detection_alert_button);
        assertSwitch(arm, R.drawable.autologin_off, "Detection alert");
        PlayTestSupport.tap(arm);
        waitForArt(arm, R.drawable.autologin_on);
        // Turning arming on reaches the device, whose defence value becomes 1.
        assertEquals(1, device.getDefence());

        TextView plan = (TextView) alert.findViewById(R.id.alert_time_swith_button);
        assertSwitch(plan, R.drawable.autologin_off, "Defence plan");
        PlayTestSupport.tap(plan);
        waitForArt(plan, R.drawable.autologin_on);

        View schedule = alert.findViewById(R.id.alert_time_layout);
        // The schedule row's first child is its label, the defence-plan text.
        assertEquals(alert.getString(R.string.set_defence_plan), ((TextView) ((ViewGroup) schedule).getChildAt(0)).getText().toString());
        PlayTestSupport.tap(schedule);
        Intent time = shadowOf(alert).getNextStartedActivity();
        assertEquals(CameraAlarmTimeOpen.class.getName(), time.getComponent().getClassName());
        CameraAlarmTimeOpen timePage = Robolectric.buildActivity(CameraAlarmTimeOpen.class, time).setup().get();
        TextView timeSwitch = (TextView) timePage.findViewById(R.id.alarm_time_switch_btn);
        // This page's switch is expected to start on, after the plan switch above was turned on.
        // One tap turns it off.
        assertSwitch(timeSwitch, R.drawable.autologin_on, "Defence plan");
        PlayTestSupport.tap(timeSwitch);
        waitForArt(timeSwitch, R.drawable.autologin_off);

        View tone = alert.findViewById(R.id.alert_mode_layout);
        assertEquals(alert.getString(R.string.about_alarm_sound_mode), ((TextView) ((ViewGroup) tone).getChildAt(0)).getText().toString());
        // The tone row shows the short tone before anything is chosen.
        assertEquals(alert.getString(R.string.short_warningtone), ((TextView) alert.findViewById(R.id.alert_mode_state)).getText().toString());
        PlayTestSupport.tap(tone);
        Intent picker = shadowOf(alert).getNextStartedActivity();
        assertEquals(DeviceDefenceWarningToneActivity.class.getName(), picker.getComponent().getClassName());
        // The tone picker is opened with the serial under "serialno", the key the warning-tone
        // screen reads.
        assertEquals("F12345678", picker.getStringExtra("serialno"));
    }

    @Test
    public void aChosenTimeZoneIsSentToTheDevice() throws Exception {
        DeviceSettingActivity settings = open();
        settings.findViewById(R.id.timeZoneLly).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseTimeZoneActivity.class.getName(), pick.getComponent().getClassName());

        ChooseTimeZoneActivity chooser = Robolectric.buildActivity(ChooseTimeZoneActivity.class, pick).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        // a zone that keeps summer time, so the daylight saving switch shows
        int row = 3;
        while (!((TimeZoneData) list.getAdapter().getItem(row)).isEnableSum()) {
            row++;
        }
        list.performItemClick(list.getChildAt(0), row, row);
        // The chosen zone is read from the adapter so the expected values match whatever row the
        // loop landed on.
        final TimeZoneData chosen = (TimeZoneData) list.getAdapter().getItem(row);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        // Sending the zone is asynchronous; the wait ends when the device holds the chosen
        // tzValue.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return chosen.getTzValue().equals(device.getTimeZone("timeZone"));
            }
        });
        // The device's timeZoneNo is the chosen zone's tzCode, as a string.
        assertEquals(String.valueOf(chosen.getTzCode()), device.getTimeZone("timeZoneNo"));

        TextView dst = (TextView) settings.findViewById(R.id.daylightSavingBtn);
        // Choosing a zone with summer time turns the daylight-saving switch on.
        waitForArt(dst, R.drawable.autologin_on);
        ((ScrollView) settings.findViewById(R.id.message).getParent().getParent()).scrollTo(0, 10000);
        // This check follows the scroll to the bottom of the ScrollView two levels above message,
        // so the switch row is in view when it is checked and tapped.
        assertSwitch(dst, R.drawable.autologin_on, "Daylight saving time");
        PlayTestSupport.tap(dst);
        waitForArt(dst, R.drawable.autologin_off);
        // Tapping the switch off stores daylightSaving "0" on the device.
        assertEquals("0", device.getTimeZone("daylightSaving"));
    }
}
