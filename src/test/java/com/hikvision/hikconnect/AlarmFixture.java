package com.hikvision.hikconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.videogo.pre.http.core.RetrofitFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.server.CloudServer;
import standin.server.StandinDevice;
import unnamed.AppConfig;
import unnamed.CameraListController;
import unnamed.CloudApi;
import unnamed.SimplePreference;

/**
 * Shared setup of the alarm host, panel and door station tests: the cloud stand-in on a free port
 * of 127.0.0.1 with the app's base-URL setting pointed at it, an account signed in through the
 * app's login, and the screens a test starts, destroyed again on close.
 */
public final class AlarmFixture {

    public static final String USER = "homeowner";
    public static final String PASSWORD = "Passw0rd1";

    public final CloudServer server = new CloudServer();
    private final String oldBaseUrl = AppConfig.baseUrl;
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    public AlarmFixture() throws Exception {
        server.start(0);
        CloudFixture.freshApp(server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // a phone has an Android id; the panel connection sends it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4a61");
        SimplePreference.init(app);
        SimplePreference.STRING_VALUE.set(null);
        server.addAccount(USER, PASSWORD, "+8613800000002", "homeowner@example.com");
        AccountFixture.signIn(USER, PASSWORD);
    }

    /** A device added to the account, and the app's device list loaded from the server. */
    public StandinDevice ownDevice(String serial, String model, int channels) throws Exception {
        StandinDevice device = server.addDevice(serial, "ABCDEF", model, channels);
        CloudApi.getInstance().addDevice(serial, "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        CameraListController.getInstance().refreshCameraList();
        return device;
    }

    /** Starts a screen as Android would; close() destroys it. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        started.add(c);
        return c.setup().get();
    }

    /** Starts the screen that the given one asked for. */
    public Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen goes to the background and comes back, as when a screen it opened closes. */
    public void returnTo(Activity a) {
        for (ActivityController<?> c : started) {
            if (c.get() == a) {
                c.pause().stop().restart().start().resume();
                return;
            }
        }
        throw new IllegalArgumentException("not started here: " + a);
    }

    public void close() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().removeAllStickyEvents();
        SimplePreference.STRING_VALUE.set(null);
        CloudApi.getInstance().setSessionId("");
        server.stop();
        CloudFixture.resetSingletons();
        AppConfig.baseUrl = oldBaseUrl;
        setStatic(RetrofitFactory.class, "cachedRetrofit", null);
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10000000000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** The text of the latest toast once one is shown. */
    public static String toast() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    /** The i-th item on the right of a title bar (buttons and views screens add there). */
    public static View titleBarRight(View titleBar, int i) {
        return ((ViewGroup) ((ViewGroup) titleBar).getChildAt(1)).getChildAt(i);
    }

    /** A control of a list's row, the row laid out at the list's width; fails unless it is shown with a size. */
    public static View shownInRow(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View control = row.findViewById(id);
        if (control.getVisibility() != View.VISIBLE || control.getWidth() == 0 || control.getHeight() == 0) {
            throw new AssertionError("not shown with a size: " + row.getResources().getResourceEntryName(id));
        }
        return control;
    }

    /** The window shows the surface view: its callbacks hear that the surface was created. */
    public static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
    }

    /** Picks an item of the action sheet shown last, then the positive button of the dialog it opens. */
    public static void pickAndConfirm(int item) {
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sheet).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
