/*
 * Besides resetting singletons, gives the tests their other shared pieces. It can point the app's
 * cloud clients at a local server and back again, and it adds simulated recorders and stored
 * devices. It can also idle the main looper until a condition holds, and check a dialog's text by
 * walking its view tree. Most of the state is changed by writing static fields through reflection.
 */
package com.elvoro.iVMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.init.EZVIZInitControl;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.pre.http.core.RetrofitFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.server.CloudServer;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppManager;
import unnamed.DatabaseManager;
import unnamed.LocalDeviceManager3;

/**
 * Shared setup of the local-device (iVMS) tests. The app keeps its managers in singletons that
 * outlive one Robolectric application; reset() drops them, so each test starts from its own empty
 * database, and the test calls it again when done.
 */
public final class IvmsFixture {

    /**
     * Each class named here must declare a static field called instance. Otherwise setStatic
     * throws, and reset fails.
     */
    private static final String[] SINGLETONS = {
            "unnamed.DatabaseManager", "unnamed.LocalDeviceManager3", "unnamed.MemoryChannelManager",
            "unnamed.FavoriteManager", "unnamed.EzvizDeviceManager", "unnamed.AppErrorManager",
            "com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager",
            "com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness",
            "com.elvoro.iVMS.business.ezviz.EZVIZAccountDeviceBusiness",
            "com.elvoro.iVMS.manager.sadpdevice.SADPDeviceManager", "unnamed.SadpBusiness",
            "unnamed.CloudMessageManager2", "unnamed.CloudMessageManager",
            "com.elvoro.iVMS.business.hikonline.HikOnlineBusiness"};

    private IvmsFixture() {
    }

    private static final String[] CLOUD_SINGLETONS = {"unnamed.AppConfig", "unnamed.ApiClient", "unnamed.CloudApi"};

    /**
     * The base URL that stopCloud puts back in AppConfig.
     */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    /**
     * setAccessible lets private fields be written, and the null target means only static fields
     * work. Any reflection failure is rethrown unchecked, so the test fails at once.
     */
    private static void setStatic(String className, String name, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reset() {
        for (String name : SINGLETONS) {
            setStatic(name, "instance", null);
        }
        // Before a Robolectric application exists, getInstance gives null and only the singletons
        // are cleared.
        CustomApplication app = CustomApplication.getInstance();
        if (app != null) {
            // Runs after the clearing, so getInstance builds a fresh DatabaseManager for the
            // current application.
            DatabaseManager.getInstance().initDatabase(app);
            EZVIZInitControl.initEzvizAccount(app, app.configComponent.getAppName());
        }
    }

    /** Resets the app's managers before and after a test. */
    public static final class Reset extends ExternalResource {
        @Override
        protected void before() {
            reset();
        }

        @Override
        protected void after() {
            reset();
        }
    }

    /**
     * The cloud server stand-in on a free port, with the app's base-URL setting pointing at it.
     */
    public static CloudServer startCloud() throws Exception {
        CloudServer server = new CloudServer();
        // Port 0 lets the server pick a free port; getBaseUrl then reports the real one.
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The preference is committed before the clients are rebuilt, so AppConfig.init runs after
        // the new URL is stored.
        app.getSharedPreferences("local_info", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.getBaseUrl()).commit();
        pointCloudClients(app);
        return server;
    }

    public static void stopCloud(CloudServer server) {
        server.stop();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("local_info", Context.MODE_PRIVATE).edit().remove("base_url").commit();
        // Also resets the static base URL, since removing the preference alone leaves the last
        // server's URL in AppConfig.
        AppConfig.baseUrl = DEFAULT_BASE_URL;
        pointCloudClients(app);
    }

    /**
     * Clears and re-inits the config and client singletons. It then hands the new config to
     * AppManager and to RetrofitFactory's static settings. Nulling cachedRetrofit means the next
     * Retrofit is built against the new URL instead of the cached one.
     */
    private static void pointCloudClients(Application app) {
        for (String name : CLOUD_SINGLETONS) {
            setStatic(name, "instance", null);
        }
        AppConfig.init(app);
        ApiClient.init(app);
        AppManager.getInstance().appConfig = AppConfig.getInstance();
        setStatic(RetrofitFactory.class.getName(), "settings", AppConfig.getInstance());
        setStatic(RetrofitFactory.class.getName(), "cachedRetrofit", null);
    }

    /** A recorder on the simulated LAN with user admin. */
    public static void addRecorder(String host, String serial, String password, int analog, int ip) {
        // Listens on port 8000 as user admin, with recording starting 3600000 ms (one hour) before
        // now.
        HCNetSDK.getInstance().addSimulatedDevice(host, 8000, serial, "admin", password, analog, ip, 2,
                System.currentTimeMillis() - 3600000L);
    }

    /** A stored local device for the recorder at host (not logged in yet). */
    public static LocalDevice storeDevice(String name, String host, String password) {
        LocalDevice device = new LocalDevice(name, "admin", password, DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.host = host;
        device.port = 8000;
        // Fails the test at once if the manager refuses the device.
        assertTrue(LocalDeviceManager3.getInstance().addDevice(device));
        return device;
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s. Each round idles the looper, then checks the condition, and only
        // after that asserts the time, so a condition met late still passes. Rounds are 20 ms
        // apart.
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

    /**
     * The dialog's words lie on its own solid background in a colour that reads on it, and each of
     * its controls shows its whole word on one line, beside the others.
     */
    public static void assertReadable(Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        // The decor background must be a ColorDrawable, or the cast fails. An alpha of 255 means
        // fully opaque.
        int background = ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor();
        assertEquals(255, Color.alpha(background));
        assertWords(dialog.getWindow().getDecorView(), background);
    }

    private static void assertWords(View view, int background) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertWords(((ViewGroup) view).getChildAt(i), background);
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            TextView text = (TextView) view;
            // Contrast is checked only for text with no background of its own, against the dialog
            // colour.
            if (text.getBackground() == null) {
                // The luminance gap must exceed 0.4. For example, grey 0x808080 on white gives 1 −
                // 0.502 = 0.498, which passes.
                float light = Math.abs(luminance(text.getCurrentTextColor()) - luminance(background));
                assertTrue(text.getText() + " reads on its background", light > 0.4f);
            }
            // Only clickable text must fit: exactly one line, no ellipsis, and a line width within
            // the width minus its padding.
            if (text.hasOnClickListeners()) {
                assertEquals(text.getText() + " on one line", 1, text.getLineCount());
                assertEquals(text.getText() + " whole", 0, text.getLayout().getEllipsisCount(0));
                assertTrue(text.getText() + " whole", text.getLayout().getLineWidth(0)
                        <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
            }
        }
    }

    public static float luminance(int color) {
        // The weights add up to 1, so the result runs from 0 for black to 1 for white.
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
    }
}
