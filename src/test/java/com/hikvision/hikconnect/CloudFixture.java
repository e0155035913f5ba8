package com.hikvision.hikconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.login.LoginActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.androidpn.NotificationService;
import com.videogo.androidpn.XmppConnectReceiver;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.widget.TitleBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import rx.Observable;
import standin.server.CloudServer;
import standin.server.StandinDevice;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppManager;
import unnamed.CameraListController;
import unnamed.CloudApi;
import unnamed.LoginManager;
import unnamed.NoticeManager;
import unnamed.XmppManager;

/**
 * The cloud stand-in on a free port of 127.0.0.1, the app's base-URL setting pointed at it and the
 * app's cloud singletons fresh; signIn goes through the app's own LoginManager.
 */
public final class CloudFixture {

    public static final String USER = "owner1";
    public static final String PASSWORD = "Passw0rd1";

    private static final String[] SINGLETONS = {"unnamed.AppConfig", "unnamed.ApiClient", "unnamed.CloudApi",
            "unnamed.LoginManager", "unnamed.UserInfoManager", "unnamed.DeviceManager2", "unnamed.CameraManager",
            "unnamed.CameraListController", "unnamed.CameraListHelper", "unnamed.CameraGroupController", "unnamed.CameraGroupManager",
            "unnamed.DeviceListNotifier", "unnamed.MessageCountManager", "com.videogo.pyronix.PyroClientHelper"};

    public final CloudServer server = new CloudServer();

    public CloudFixture() throws Exception {
        server.start(0);
        freshApp(server.getBaseUrl());
    }

    /** The app's cloud singletons made afresh (earlier tests of this JVM leave theirs), pointed at baseUrl. */
    public static void freshApp(String baseUrl) throws Exception {
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("local_info", Context.MODE_PRIVATE).edit()
                .putString("base_url", baseUrl).commit();
        AppConfig.init(app);
        ApiClient.init(app);
        AppManager.getInstance().appConfig = AppConfig.getInstance();
        NoticeManager.instance = new NoticeManager(app);
        setStatic(RetrofitFactory.class, "settings", AppConfig.getInstance());
        setStatic(RetrofitFactory.class, "cachedRetrofit", null);
    }

    /** A registered account, signed in through the app's login path. */
    public CloudFixture signIn() throws Exception {
        server.addAccount(USER, PASSWORD, "+8613800000001", "owner1@example.com");
        LoginManager.getInstance().login(USER, PASSWORD);
        return this;
    }

    /** Another account that has added a device of its own; call before signIn. */
    public StandinDevice friendOwns(String friend, String serial) throws Exception {
        return friendOwns(friend, serial, 1);
    }

    public StandinDevice friendOwns(String friend, String serial, int channels) throws Exception {
        server.addAccount(friend, PASSWORD, "+8613800000002", friend + "@example.com");
        StandinDevice device = server.addDevice(serial, "ABCDEF", "DS-2CD2032", channels);
        LoginManager.getInstance().login(friend, PASSWORD);
        CloudApi.getInstance().addDevice(serial, "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        LoginManager.getInstance().logout(RuntimeEnvironment.getApplication(), false);
        return device;
    }

    /** A device added to the signed-in account, and the app's device list loaded from the server. */
    public StandinDevice ownDevice(String serial, String model, int channels) throws Exception {
        StandinDevice device = server.addDevice(serial, "ABCDEF", model, channels);
        CloudApi.getInstance().addDevice(serial, "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        CameraListController.getInstance().refreshCameraList();
        return device;
    }

    public void close() throws Exception {
        server.stop();
        resetSingletons();
    }

    /** Signs in on the login screen of a signed-out app, as a user does: the main tab it starts. */
    public static Intent signInOnTheLoginScreen() throws Exception {
        AccountFixture.signOutLocally();
        LoginActivity login = AccountFixture.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_et)).setText(USER);
        ((EditText) login.findViewById(R.id.password_et)).setText(PASSWORD);
        PlayTestSupport.tap(login.findViewById(R.id.login_btn));
        Intent next = AccountFixture.nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The push service that a sign-in asked for, run as Android runs it, until it is logged in to the push stand-in. */
    public static void runPushService() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] service = new Intent[1];
        waitUntil(() -> {
            for (Intent i; service[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                service[0] = NotificationService.class.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return service[0] != null;
        });
        Robolectric.buildService(NotificationService.class, service[0]).create().startCommand(0, 1);
        waitUntil(() -> XmppManager.getInstance(app).isAuthenticated());
    }

    /**
     * close(), and the push connection the app made: the server ends the push session first (a
     * client's disconnect can wait for good on its blocked reader); the push singletons start afresh.
     */
    public void closeWithPush() throws Exception {
        XmppManager manager = XmppManager.getInstance(RuntimeEnvironment.getApplication());
        if (manager.connection != null) {
            manager.connection.removeConnectionListener(manager.connectionListener);
        }
        close();
        if (manager.connection != null) {
            manager.connection.disconnect();
        }
        freshPush();
    }

    /** The push connection's singletons belong to one application; each test starts without them. */
    public static void freshPush() throws Exception {
        setStatic(XmppManager.class, "instance", null);
        setStatic(XmppConnectReceiver.class, "registered", null);
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10000000000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * The first answer of a cloud call (null when it answers none), as the main thread gets it:
     * the call runs off the main thread and answers on it, so the main looper runs meanwhile.
     */
    public static <T> T answer(Observable<T> call) throws Exception {
        final List<T> values = new ArrayList<T>();
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        call.subscribe(values::add, e -> {
            failure[0] = e;
            done[0] = true;
        }, () -> done[0] = true);
        waitUntil(() -> done[0]);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        return values.isEmpty() ? null : values.get(0);
    }

    /** The first view a screen added on the right of its title bar. */
    public static View rightButtonOf(TitleBar bar) throws Exception {
        Field f = TitleBar.class.getDeclaredField("rightLayout");
        f.setAccessible(true);
        return ((ViewGroup) f.get(bar)).getChildAt(0);
    }

    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            setStatic(Class.forName(name), "instance", null);
        }
        // a main-thread event an earlier test left undelivered would hold back every later one
        setStatic(EventBus.class, "defaultInstance", null);
    }

    private static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
