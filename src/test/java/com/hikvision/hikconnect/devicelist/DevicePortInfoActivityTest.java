/*
 * Checks the device port screen, which edits a device's domain, port-mapping mode and server and
 * HTTP ports, opened from device settings or directly. Each row starts a separate editor activity.
 * edit types into that editor and confirms through its title bar. When the editor accepts and
 * finishes, edit hands the result back by hand so the port screen sees the new value. Saving sends
 * the config to the cloud fixture's server, whose stored string is compared in the order domain,
 * mapping, server port, HTTP port. Other tests cover a domain another device already holds, the
 * editors' input rules and their clear button.
 */
package com.hikvision.hikconnect.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.DeviceSettingActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IDeviceBiz;
import com.videogo.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.CameraListController;

@RunWith(RobolectricTestRunner.class)
public class DevicePortInfoActivityTest {

    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    /** Opens the editor the row starts, types the value, confirms it and hands the result back. */
    private static <T extends Activity> Activity edit(Activity portInfo, int rowId, Class<T> editor, String value) throws Exception {
        click(portInfo, rowId);
        Intent started = shadowOf(portInfo).getNextStartedActivity();
        assertEquals(editor.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(editor, started).setup().get();
        // The domain editor takes its text in device_domain_et and the port editor in name_text.
        EditText text = (EditText) screen.findViewById(editor == ModifyDomainActivity.class ? R.id.device_domain_et : R.id.name_text);
        text.setText(value);
        CloudFixture.rightButtonOf((TitleBar) screen.findViewById(R.id.title_bar)).performClick();
        // An editor that rejects the input stays open and returns nothing. Returning the screen
        // lets callers check that it did not finish.
        if (screen.isFinishing()) {
            shadowOf(portInfo).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        return screen;
    }

    /** The device settings' ports row, as a user opens it. */
    private static DevicePortInfoActivity openFromSettings(String serial) {
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", serial);
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        // The ports row must be visible in settings before the test can click it the way a user
        // would.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.devicePortInfoLayout).getVisibility());
        settings.findViewById(R.id.devicePortInfoLayout).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevicePortInfoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DevicePortInfoActivity.class, started).setup().get();
    }

    @Test
    public void savesAManualMappingAndDomainThatTheServerHandsBack() throws Exception {
        final StandinDevice device = cloud.ownDevice("M12345678", "DS-7608NI", 1);
        final DevicePortInfoActivity activity = openFromSettings("M12345678");
        click(activity, R.id.mapping_select_tv);
        // Item 1 picks manual mapping, which the server later stores as mapping 1.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        edit(activity, R.id.server_port_layout, ModifyPortInfoActivity.class, "8000");
        edit(activity, R.id.http_port_layout, ModifyPortInfoActivity.class, "8080");
        edit(activity, R.id.devicePortInfoLayout, ModifyDomainActivity.class, "myhome1");
        click(activity, R.id.portinfo_save_btn);
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Domain, mapping, server port and HTTP port as saved from the three editors and the
        // mapping choice.
        assertEquals("myhome1 1 8000 8080", device.getHiddns());

        // The device list loaded again from the server carries the domain and the ports.
        CameraListController.getInstance().refreshCameraList();
        // Reopening after the refresh shows the values come from the reloaded device list, not
        // from the screen that saved them.
        DevicePortInfoActivity again = openFromSettings("M12345678");
        assertEquals("myhome1", text(again, R.id.domain_name_tv));
        assertEquals("8000", text(again, R.id.server_port_tv));
        assertEquals("8080", text(again, R.id.http_port_tv));
        Intent added = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "M12345678");
        // The add-success screen, opened with only the device id, reads the same domain and server
        // port.
        AutoWifiSuccessActivity success = Robolectric.buildActivity(AutoWifiSuccessActivity.class, added).setup().get();
        assertEquals(View.VISIBLE, success.findViewById(R.id.device_domaininfo_layout).getVisibility());
        assertEquals("myhome1", text(success, R.id.device_domain_name_et));
        assertEquals("8000", text(success, R.id.server_port_et));
    }

    @Test
    public void aDomainAnotherDeviceHoldsIsToldAsTaken() throws Exception {
        cloud.ownDevice("M12345670", "DS-7608NI", 1);
        // The first device takes "myhome1" on the server, so the second device's request for it is
        // refused.
        CloudFixture.answer(BizFactory.create(IDeviceBiz.class).setHiddnsConfig("M12345670", "myhome1", 0, 0, 0));
        StandinDevice device = cloud.ownDevice("M12345671", "DS-7608NI", 1);
        DevicePortInfoActivity activity = openFromSettings("M12345671");
        // automatic mapping hides the arrows: the port stays at the row's end, clear of its label
        View row = activity.findViewById(R.id.server_port_layout);
        assertEquals(row.getWidth() - row.getPaddingRight(), activity.findViewById(R.id.server_port_tv).getRight());
        edit(activity, R.id.devicePortInfoLayout, ModifyDomainActivity.class, "myhome1");
        click(activity, R.id.portinfo_save_btn);
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The screen stays open with the repeat toast, and the second device's record on the
        // server does not take the domain.
        assertEquals(text("device_domain_repeat"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("null 0 0 0", device.getHiddns());
    }

    @Test
    public void domainAndPortRules() throws Exception {
        cloud.ownDevice("M12345679", "DS-7608NI", 1);
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "M12345679");
        DevicePortInfoActivity activity = Robolectric.buildActivity(DevicePortInfoActivity.class, intent).setup().get();
        click(activity, R.id.mapping_select_tv);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Each pair holds an input and the name of the string resource its toast must show.
        String[][] domains = {{"", "domain_port_error1"}, {"abc", "domain_port_error4"}, {"myhome-", "domain_port_error2"},
                {"Myhome1", "domain_port_error3"}};
        for (String[] c : domains) {
            Activity editor = edit(activity, R.id.devicePortInfoLayout, ModifyDomainActivity.class, c[0]);
            // Passing the input as the assertion message names the failing case.
            assertEquals(c[0], text(c[1]), ShadowToast.getTextOfLatestToast());
            assertEquals(false, editor.isFinishing());
        }
        // The device's serial is accepted as a domain, so that editor finishes.
        assertTrue(edit(activity, R.id.devicePortInfoLayout, ModifyDomainActivity.class, "M12345679").isFinishing());
        // Server port 1999 and HTTP port 0 are each refused with their own range message.
        edit(activity, R.id.server_port_layout, ModifyPortInfoActivity.class, "1999");
        assertEquals(text("kErrorSADPDevicePortRange"), ShadowToast.getTextOfLatestToast());
        edit(activity, R.id.http_port_layout, ModifyPortInfoActivity.class, "0");
        assertEquals(text("kErrorDevicePortRange"), ShadowToast.getTextOfLatestToast());
        // Manual mapping without both ports is not sent.
        click(activity, R.id.portinfo_save_btn);
        // Manual mapping is selected and neither port was accepted, so saving only shows the
        // completion toast.
        assertEquals(text("please_complete_portinfo"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearEmptiesTheDomainAndThePort() throws Exception {
        cloud.ownDevice("M12345677", "DS-7608NI", 1);
        DevicePortInfoActivity activity = openFromSettings("M12345677");
        click(activity, R.id.mapping_select_tv);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Each pair holds a row to click and the text field of the editor it opens. Both editors
        // share the name_del clear button.
        int[][] rows = {{R.id.devicePortInfoLayout, R.id.device_domain_et}, {R.id.server_port_layout, R.id.name_text}};
        for (int[] row : rows) {
            click(activity, row[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Class.forName loads whichever editor class the row started, so one loop covers both
            // editors.
            Activity editor = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
            EditText text = (EditText) editor.findViewById(row[1]);
            text.setText("8000");
            View clear = editor.findViewById(R.id.name_del);
            assertEquals("Clear", clear.getContentDescription());
            PlayTestSupport.tap(clear);
            assertEquals("", text.getText().toString());
        }
    }

    /** The rows take clicks through a debouncing listener that is enabled again on the main looper. */
    private static void click(Activity activity, int id) {
        // Running pending main-looper work before every click lets the chained clicks in edit and
        // the tests all register.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, so a misspelled name fails the test instead of matching
        // silently.
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }
}
