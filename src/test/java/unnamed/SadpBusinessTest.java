/*
 * Runs a LAN search over two simulated devices added to Sadp, then activates one, changes the
 * address of the other and stops the search. Each step is checked against the list
 * SADPDeviceManager keeps and the last error in AppErrorManager, where SADP codes appear shifted
 * up by 2500. IvmsFixture.reset() runs before and after each test, and the search is stopped
 * afterwards even when a test fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.entity.SADPDevice;
import com.elvoro.iVMS.manager.sadpdevice.SADPDeviceManager;
import com.hikvision.sadp.Sadp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LAN search: found cameras are listed, activated and moved to another address.
 */
@RunWith(RobolectricTestRunner.class)
public class SadpBusinessTest {

    @Before
    public void setUp() {
        IvmsFixture.reset();
    }

    @After
    public void tearDown() {
        SadpBusiness.getInstance().stopSearch();
        IvmsFixture.reset();
    }

    /**
     * Looks a device up by serial in the manager's current list and returns null until the search
     * has reported it.
     */
    private static SADPDevice found(String serial) {
        for (SADPDevice device : SADPDeviceManager.getInstance().getDevices()) {
            if (serial.equals(device.serialNo)) {
                return device;
            }
        }
        return null;
    }

    @Test
    public void foundCamerasAreActivatedAndMoved() throws Exception {
        // The last argument is the device password: null gives a camera that the list reports as
        // not activated, and Camera2024 gives one reported as activated.
        Sadp.getInstance().addSimulatedDevice("DS2CD2101", "IPC", "aa:bb:cc:00:01:01", "192.0.2.64", 8000, null);
        Sadp.getInstance().addSimulatedDevice("DS2CD2102", "IPC", "aa:bb:cc:00:01:02", "192.0.2.65", 8000, "Camera2024");
        final int[] events = {0};
        // Counts search callbacks; the test later requires at least two, one around discovery and
        // one around the address change.
        SadpBusiness.getInstance().setSearchCallback(() -> events[0]++);
        assertTrue(SadpBusiness.getInstance().startSearch());
        // Waits for both serials because the search fills the list asynchronously.
        IvmsFixture.waitFor(() -> found("DS2CD2101") != null && found("DS2CD2102") != null);
        assertFalse(found("DS2CD2101").activated);
        assertTrue(found("DS2CD2102").activated);
        assertEquals("192.0.2.64", found("DS2CD2101").ipv4Address);

        // Activating the inactive camera succeeds and its list entry becomes activated, while
        // activating the already active one fails with SADP code 2021 plus 2500.
        assertTrue(SadpBusiness.getInstance().activateDevice("Camera2025", found("DS2CD2101")));
        assertTrue(found("DS2CD2101").activated);
        assertFalse(SadpBusiness.getInstance().activateDevice("Camera2025", found("DS2CD2102")));
        assertEquals(2500 + 2021, AppErrorManager.getInstance().getLastError());

        SADPDevice listed = found("DS2CD2102");
        // The new address is sent as a fresh SADPDevice that copies serial, MAC, mask, gateway and
        // port from the listed entry and changes only ipv4Address.
        SADPDevice moved = new SADPDevice();
        moved.serialNo = listed.serialNo;
        moved.mac = listed.mac;
        moved.subnetMask = listed.subnetMask;
        moved.gateway = listed.gateway;
        moved.port = listed.port;
        moved.ipv4Address = "192.0.2.99";
        // A wrong password is refused with SADP code 2024 plus 2500, and the camera's own password
        // Camera2024 is accepted.
        assertFalse(SadpBusiness.getInstance().modifyNetParam("Wrong2024", moved));
        assertEquals(2500 + 2024, AppErrorManager.getInstance().getLastError());
        assertTrue(SadpBusiness.getInstance().modifyNetParam("Camera2024", moved));
        // The listed entry takes the new address asynchronously, so the test waits for it.
        IvmsFixture.waitFor(() -> "192.0.2.99".equals(found("DS2CD2102").ipv4Address));
        assertTrue(events[0] >= 2);

        assertTrue(SadpBusiness.getInstance().stopSearch());
        // Stopping the search empties the manager's device list.
        assertTrue(SADPDeviceManager.getInstance().getDevices().isEmpty());
    }
}
