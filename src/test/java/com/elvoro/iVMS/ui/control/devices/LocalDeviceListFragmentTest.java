package com.elvoro.iVMS.ui.control.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.control.devices.qrcode.CaptureActivity;
import com.elvoro.iVMS.ui.control.devices.qrcode.ScanResultActivity;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LocalDeviceManager3;
import unnamed.QrCodeBusinessImpl;

@RunWith(RobolectricTestRunner.class)
public class LocalDeviceListFragmentTest {

    @Before
    public void setUp() {
        IvmsFixture.reset();
    }

    @After
    public void tearDown() {
        IvmsFixture.reset();
    }

    private static RootActivity openList() {
        Intent intent = new Intent().putExtra("switch_to_fragment", 2);
        RootActivity root = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    private static ListView list(RootActivity root) {
        return (ListView) root.findViewById(R.id.local_device_listview);
    }

    /** Picks a row of the add-device menu. */
    private static void chooseAddMethod(RootActivity root, int method) {
        root.findViewById(R.id.local_device_add_btn).performClick();
        ListView methods = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)
                .getRootView().findViewById(android.R.id.list);
        if (methods == null) {
            methods = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        methods.performItemClick(null, method, method);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theListShowsTheStoredDevicesAndATapOpensOne() {
        LocalDevice device = IvmsFixture.storeDevice("Shop", "10.0.0.31", "x");
        RootActivity root = openList();

        ListView listView = list(root);
        assertEquals(1, listView.getAdapter().getCount());
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Shop", ((TextView) row.findViewById(R.id.devicemanager_device_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.devicemanager_device_info)).getText().toString().contains("10.0.0.31:8000"));

        listView.performItemClick(row, 0, 0);
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(LocalDeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(device.getDeviceId(), next.getLongExtra("local_device_id", -1));
    }

    @Test
    public void theAddMenuOpensManualAddAndTheScanner() {
        RootActivity root = openList();
        chooseAddMethod(root, 0);
        assertEquals(LocalDeviceInfoActivity.class.getName(),
                shadowOf(root).getNextStartedActivity().getComponent().getClassName());

        chooseAddMethod(root, 1);
        Intent scan = shadowOf(root).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("LOCAL", scan.getStringExtra("scan_device_qrcode_type"));
    }

    @Test
    public void selectedDevicesAreSharedByAQrCodeThatAddsThemElsewhere() {
        IvmsFixture.storeDevice("Shop", "10.0.0.32", "Abc12345");
        IvmsFixture.storeDevice("Office", "10.0.0.33", "Abc12345");
        RootActivity root = openList();
        chooseAddMethod(root, 3);
        list(root).performItemClick(null, 1, 1);
        root.findViewById(R.id.local_device_qrcode_btn).performClick();

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(shown);
        String qr = QrCodeBusinessImpl.getInstance().getScanResult();

        // the devices are removed, then the code is scanned
        for (LocalDevice device : LocalDeviceManager3.getInstance().getDevices()) {
            LocalDeviceManager3.getInstance().containsDevice(device.getDeviceId());
        }
        Intent scanned = new Intent().putExtra("scan_result", qr);
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, scanned).setup().get();
        result.findViewById(R.id.scan_result_add_btn).performClick();

        assertTrue(result.isFinishing());
        assertEquals(1, LocalDeviceManager3.getInstance().getDeviceCount());
        LocalDevice added = LocalDeviceManager3.getInstance().getDevices().get(0);
        assertEquals("Office", added.getName());
        assertEquals("10.0.0.33", added.host);
        assertEquals("admin", added.getAddress());
        assertEquals("Abc12345", added.getPassword());
    }
}
