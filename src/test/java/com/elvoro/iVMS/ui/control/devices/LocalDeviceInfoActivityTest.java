package com.elvoro.iVMS.ui.control.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.DatabaseManager;
import unnamed.LocalDeviceManager3;
import unnamed.MemoryChannelManager;

@RunWith(RobolectricTestRunner.class)
public class LocalDeviceInfoActivityTest {

    @Before
    public void setUp() {
        IvmsFixture.reset();
    }

    @After
    public void tearDown() {
        IvmsFixture.reset();
    }

    private static LocalDeviceInfoActivity open(long deviceId) {
        Intent intent = new Intent();
        if (deviceId >= 0) {
            intent.putExtra("local_device_id", deviceId);
        }
        return Robolectric.buildActivity(LocalDeviceInfoActivity.class, intent).setup().get();
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void save(final LocalDeviceInfoActivity activity) throws Exception {
        activity.findViewById(R.id.local_device_save_btn).performClick();
        IvmsFixture.waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void addingADeviceLogsInAndStoresItsChannels() throws Exception {
        IvmsFixture.addRecorder("10.0.0.21", "DS7604NI0120170101", "Abc12345", 4, 0);
        LocalDeviceInfoActivity activity = open(-1);
        fill(activity, R.id.local_device_name_edit, "Shop");
        fill(activity, R.id.local_device_address_edit, "10.0.0.21");
        fill(activity, R.id.local_device_port_edit, "8000");
        fill(activity, R.id.local_device_user_edit, "admin");
        fill(activity, R.id.local_device_password_edit, "Abc12345");
        save(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LocalDevice device = LocalDeviceManager3.getInstance().getDevices().get(0);
        assertEquals("Shop", device.getName());
        assertEquals("DS7604NI0120170101", device.getSerialNumber());
        assertTrue(device.isEnabled());
        // four cameras and the zero channel
        assertEquals(5, device.getEnabledChannels().size());
        assertEquals(5, DatabaseManager.getInstance().queryLocalChannels(device.getDeviceId()).size());
    }

    @Test
    public void aRefusedLoginIsShownAndTheDeviceStaysSaved() throws Exception {
        IvmsFixture.addRecorder("10.0.0.22", "DS7608NI0220170101", "Abc12345", 8, 0);
        LocalDeviceInfoActivity activity = open(-1);
        fill(activity, R.id.local_device_name_edit, "Office");
        fill(activity, R.id.local_device_address_edit, "10.0.0.22");
        fill(activity, R.id.local_device_port_edit, "8000");
        fill(activity, R.id.local_device_user_edit, "admin");
        fill(activity, R.id.local_device_password_edit, "wrong");
        save(activity);
        IvmsFixture.waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.kNetDvrErrorPasswordError), ShadowToast.getTextOfLatestToast());
        LocalDevice device = LocalDeviceManager3.getInstance().getDevices().get(0);
        assertFalse(device.isEnabled());
    }

    @Test
    public void wrongInputIsRefusedBeforeAnythingIsSaved() throws Exception {
        LocalDeviceInfoActivity activity = open(-1);
        fill(activity, R.id.local_device_name_edit, "Shop");
        fill(activity, R.id.local_device_address_edit, "10.0.0.23");
        fill(activity, R.id.local_device_port_edit, "70000");
        save(activity);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.kParameterError), ShadowToast.getTextOfLatestToast());

        IvmsFixture.storeDevice("Shop", "10.0.0.24", "x");
        fill(activity, R.id.local_device_port_edit, "8000");
        ShadowToast.reset();
        save(activity);
        assertFalse(activity.isFinishing());
        assertEquals(1, LocalDeviceManager3.getInstance().getDeviceCount());
    }

    @Test
    public void editingAStoredDeviceRenamesItAndKeepsItsChannels() throws Exception {
        IvmsFixture.addRecorder("10.0.0.25", "DS7604NI0320170101", "Abc12345", 4, 0);
        LocalDevice stored = IvmsFixture.storeDevice("Shop", "10.0.0.25", "Abc12345");
        LocalDeviceInfoActivity first = open(stored.getDeviceId());
        assertEquals("10.0.0.25", ((EditText) first.findViewById(R.id.local_device_address_edit)).getText().toString());
        save(first);

        LocalDeviceInfoActivity second = open(stored.getDeviceId());
        fill(second, R.id.local_device_name_edit, "Warehouse");
        save(second);

        assertTrue(second.isFinishing());
        assertEquals("Warehouse", DatabaseManager.getInstance().queryLocalDevices().get(0).getName());
        assertEquals(5, DatabaseManager.getInstance().queryLocalChannels(stored.getDeviceId()).size());
        assertEquals(5, stored.getEnabledChannels().size());
    }

    @Test
    public void deletingAStoredDeviceDropsItAndItsLiveViewChannels() throws Exception {
        LocalDevice stored = IvmsFixture.storeDevice("Shop", "10.0.0.26", "Abc12345");
        ArrayList<MemoryChannel> live = new ArrayList<MemoryChannel>();
        live.add(new MemoryChannel(0, stored.getDeviceId(), null, 1, 1, 0));
        MemoryChannelManager.getInstance().addAll(live);
        LocalDeviceInfoActivity activity = open(stored.getDeviceId());

        activity.findViewById(R.id.local_device_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(0, LocalDeviceManager3.getInstance().getDeviceCount());
        assertTrue(DatabaseManager.getInstance().queryLocalDevices().isEmpty());
        assertEquals(0, MemoryChannelManager.getInstance().getCount());
        assertNull(LocalDeviceManager3.getInstance().getDeviceById(stored.getDeviceId()));
    }
}
