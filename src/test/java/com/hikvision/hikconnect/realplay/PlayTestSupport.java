package com.hikvision.hikconnect.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.CloudServer;
import standin.server.StandinDevice;
import unnamed.AppConfig;
import unnamed.CameraListHelper;
import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.LoginManager;
import unnamed.PreferenceKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup for the live-view and playback tests: the cloud stand-in on a free port, an
 * account signed in through the app's login, one camera added to it, and the camera list
 * loaded the way the list screen loads it.
 */
public final class PlayTestSupport {
    public static final String USER = "viewer";
    public static final String PASSWORD = "Viewer123";
    public static final String SERIAL = "C12345678";

    public final CloudServer server = new CloudServer();
    public StandinDevice device;
    private String oldBaseUrl;
    private final java.util.List<String> added = new ArrayList<String>();
    /** Live views opened by the test; destroyed on stop so they leave the event bus. */
    private static final java.util.List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

    public void start() throws Exception {
        // Saved settings (the last grid an earlier test left, …) are read again from this test's store.
        java.lang.reflect.Field cache = PreferenceKey.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(null, null);
        PreferenceKey.init(RuntimeEnvironment.getApplication());
        server.start(0);
        oldBaseUrl = AppConfig.baseUrl;
        CloudFixture.freshApp(server.getBaseUrl());
        AppConfig.baseUrl = server.getBaseUrl();
        server.addAccount(USER, PASSWORD, "8613800000001", "viewer@example.com");
        device = server.addDevice(SERIAL, "ABCDEF", "DS-2CD2132", 1);
        LoginManager.getInstance().login(USER, PASSWORD);
        CloudApi.getInstance().addDevice(SERIAL, "ABCDEF", 0, null, new ArrayList<CameraInfoEx>(),
                new ArrayList<DeviceInfoEx>());
        CameraListHelper.getInstance().getAllCameraList();
    }

    /** Another one-camera device added to the account, and the list loaded again. */
    public StandinDevice addDevice(String serial) throws Exception {
        StandinDevice other = server.addDevice(serial, "ABCDEF", "DS-2CD2132", 1);
        CloudApi.getInstance().addDevice(serial, "ABCDEF", 0, null, new ArrayList<CameraInfoEx>(),
                new ArrayList<DeviceInfoEx>());
        added.add(serial);
        reloadCameras();
        return other;
    }

    /** The camera list loaded again, as after a pull to refresh. */
    public void reloadCameras() throws Exception {
        CameraListHelper.getInstance().getAllCameraList();
    }

    public void stop() {
        for (ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceManager2.getInstance().clearDeviceList();
        CameraManager.getInstance().removeDeviceCameras(SERIAL);
        for (String serial : added) {
            CameraManager.getInstance().removeDeviceCameras(serial);
        }
        CloudApi.getInstance().setSessionId("");
        AppConfig.baseUrl = oldBaseUrl;
        server.stop();
    }

    public CameraInfoEx camera() {
        return CameraManager.getInstance().getCamera(SERIAL, 1);
    }

    /** The live view as the camera list opens it. */
    public static MultiRealPlayActivity openLiveView(String serial, int channelNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class);
        intent.putExtra("deviceSerial", serial);
        intent.putExtra("channelNo", channelNo);
        ActivityController<MultiRealPlayActivity> c = Robolectric.buildActivity(MultiRealPlayActivity.class, intent);
        OPENED.add(c);
        c.create().start().postCreate(null);
        createSurfaces(c.get());
        return c.resume().visible().get();
    }

    /** The phone turned to landscape: the screen that the controller shows gets the new configuration. */
    public static void turnToLandscape(ActivityController<?> controller) {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone turned to landscape while a live view opened by openLiveView shows. */
    public static void turnToLandscape(MultiRealPlayActivity activity) {
        for (ActivityController<?> c : OPENED) {
            if (c.get() == activity) {
                turnToLandscape(c);
            }
        }
    }

    /** What the window does once the cells are shown: each cell's surface comes into being. */
    public static void createSurfaces(MultiRealPlayActivity activity) {
        for (int i = 0; i < activity.frameLayout.getChildCount(); i++) {
            createSurface((SurfaceView) activity.frameLayout.getChildAt(i).findViewById(R.id.surface_view));
        }
    }

    public static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * A tap: the bound buttons drop a second tap until the main thread has moved on, so the
     * looper runs before and after.
     */
    public static void click(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One finger event on the view, at (x, y) inside it. */
    public static void touch(android.view.View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the centre of the view, dispatched on its window's decor view. */
    public static void tap(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        touch(view.getRootView(), android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(view.getRootView(), android.view.MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Taps the view until the screen has answered: a tap landing as its screen starts another (the
     * main screen's own area request) is cancelled with the screen's pending input, as on a phone,
     * and the user taps again.
     */
    public static void tapUntil(android.view.View view, Callable<Boolean> answered) throws Exception {
        tap(view);
        if (!answered.call()) {
            com.hikvision.hikconnect.CloudFixture.waitUntil(() -> {
                tap(view);
                return answered.call();
            });
        }
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The password dialog that shows after the given one (null: any). */
    public static AlertDialog passwordDialog(android.app.Dialog before) throws Exception {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.new_password));
        return dialog;
    }

    /**
     * The password dialog is as tall as its content (the field, its words, Forget password), not the screen,
     * and they, its title and both buttons show whole on the screen.
     */
    public static void assertShownWhole(AlertDialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup content = (android.view.ViewGroup) dialog.findViewById(R.id.new_password).getParent();
        int bottom = 0;
        for (int id : new int[]{R.id.new_password, R.id.message1, R.id.message2, R.id.forget_pwd}) {
            if (content.findViewById(id).getVisibility() != android.view.View.GONE) {
                bottom = Math.max(bottom, content.findViewById(id).getBottom());
            }
        }
        assertEquals(bottom + content.getPaddingBottom(), content.getHeight());
        android.util.DisplayMetrics screen = dialog.getContext().getResources().getDisplayMetrics();
        assertTrue(dialog.getWindow().getDecorView().getHeight() < screen.heightPixels);
        android.graphics.Rect whole = new android.graphics.Rect(0, 0, screen.widthPixels, screen.heightPixels);
        // the field and both buttons always; the title, message and Forget password where the caller shows them
        android.view.View[] shown = {dialog.findViewById(R.id.new_password), dialog.getButton(DialogInterface.BUTTON_POSITIVE),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE), dialog.findViewById(R.id.message1), dialog.findViewById(R.id.forget_pwd),
                dialog.findViewById(android.content.res.Resources.getSystem().getIdentifier("alertTitle", "id", "android"))};
        for (int i = 0; i < shown.length; i++) {
            android.view.View v = shown[i];
            if (i >= 3 && (v == null || !v.isShown())) {
                continue;
            }
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            android.graphics.Rect place = new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            assertTrue(v + " at " + place, v.isShown() && !place.isEmpty() && whole.contains(place));
        }
    }

    public static void confirm(AlertDialog dialog, String password) {
        if (password != null) {
            ((EditText) dialog.findViewById(R.id.new_password)).setText(password);
        }
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }
}
