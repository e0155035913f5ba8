package com.elvoro.iVMS;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.init.EZVIZInitControl;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.hikvision.netsdk.HCNetSDK;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import unnamed.DatabaseManager;
import unnamed.LocalDeviceManager3;

/**
 * Shared setup of the local-device (iVMS) tests. The app keeps its managers in singletons that
 * outlive one Robolectric application; reset() drops them, so each test starts from its own empty
 * database, and the test calls it again when done.
 */
public final class IvmsFixture {

    private static final String[] SINGLETONS = {
            "unnamed.DatabaseManager", "unnamed.LocalDeviceManager3", "unnamed.MemoryChannelManager",
            "unnamed.FavoriteManager", "unnamed.EzvizDeviceManager", "unnamed.AppErrorManager",
            "com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager",
            "com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness",
            "com.elvoro.iVMS.business.ezviz.EZVIZAccountDeviceBusiness",
            "com.elvoro.iVMS.manager.sadpdevice.SADPDeviceManager", "unnamed.SadpBusiness"};

    private IvmsFixture() {
    }

    public static void reset() {
        try {
            for (String name : SINGLETONS) {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CustomApplication app = CustomApplication.getInstance();
        if (app != null) {
            DatabaseManager.getInstance().initDatabase(app);
            EZVIZInitControl.initEzvizAccount(app, app.configComponent.getAppName());
        }
    }

    /** A recorder on the simulated LAN with user admin. */
    public static void addRecorder(String host, String serial, String password, int analog, int ip) {
        HCNetSDK.getInstance().addSimulatedDevice(host, 8000, serial, "admin", password, analog, ip, 2,
                System.currentTimeMillis() - 3600000L);
    }

    /** A stored local device for the recorder at host (not logged in yet). */
    public static LocalDevice storeDevice(String name, String host, String password) {
        LocalDevice device = new LocalDevice(name, "admin", password, DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.host = host;
        device.port = 8000;
        assertTrue(LocalDeviceManager3.getInstance().addDevice(device));
        return device;
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
