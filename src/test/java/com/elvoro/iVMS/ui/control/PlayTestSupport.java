package com.elvoro.iVMS.ui.control;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.hikvision.netsdk.HCNetSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.LocalDeviceBusinessImpl;
import unnamed.LocalDeviceManager3;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the live view and playback tests: a recorder on the simulated network, added
 * the way the device screen adds it, and a display surface for the play windows.
 */
public final class PlayTestSupport {
    public static final String ADDRESS = "127.0.0.1";
    public static final String SERIAL = "DS-7604NI0120160101CCWR5";

    private static final String PORT_KEY = "playtest.nextPort";

    private PlayTestSupport() {
    }

    /**
     * A 6-channel recorder recording since recordingSince, added to the app and logged in once so
     * its channels are known.
     */
    public static LocalDevice addRecorder(String name, long recordingSince) {
        return addRecorder(name, 6, 0, recordingSince);
    }

    /** A recorder with analog channels and IP channels (the IP ones listed after the analog ones). */
    public static LocalDevice addRecorder(String name, int analogChannels, int ipChannels, long recordingSince) {
        // the SDK outlives a test, so every recorder gets its own name and port
        int port = Integer.getInteger(PORT_KEY, 8000);
        System.setProperty(PORT_KEY, String.valueOf(port + 1));
        name = name + " " + port;
        HCNetSDK.getInstance().addSimulatedDevice(ADDRESS, port, SERIAL + port, "admin", "abc12345", analogChannels, ipChannels, 2,
                recordingSince);
        LocalDevice device = new LocalDevice();
        device.regMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN;
        device.setName(name);
        device.host = ADDRESS;
        device.port = port;
        device.setUserName("admin");
        device.setPassword("abc12345");
        LocalDeviceManager3.getInstance().addDevice(device);
        LocalDeviceBusinessImpl.getInstance().loginDevice(device);
        LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(device);
        return device;
    }

    /** External storage mounted with about 3.6 GB free, as pictures and records need. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
    }

    /** Takes the recorder out of the app again; its cache outlives the test's database. */
    public static void removeRecorder(LocalDevice device) {
        if (device != null) {
            LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);
            LocalDeviceManager3.getInstance().deleteDevice(device.getDeviceId());
        }
    }

    /** Idles the main looper until the condition holds, up to 10 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets background work settle for a moment while the main looper runs. */
    public static void waitForQuiet() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * A finger's tap at the centre of a toolbar tool. A tool that the row holds out of sight is first
     * brought to the row's middle by a slow swipe along the row, as the user does.
     */
    public static void tapTool(Toolbar bar, Toolbar.ACTION_ENUM action) {
        shadowOf(Looper.getMainLooper()).idle();
        View tool = bar.findItemButton(action);
        int[] row = new int[2];
        int[] at = new int[2];
        bar.getLocationInWindow(row);
        tool.getLocationInWindow(at);
        float x = row[0] + bar.getWidth() / 2f;
        float y = row[1] + bar.getHeight() / 2f;
        float dx = at[0] + tool.getWidth() / 2f - x;
        if (at[0] < row[0] || at[0] + tool.getWidth() > row[0] + bar.getWidth()) {
            View root = bar.getRootView();
            long down = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x - dx * i / 10, y, 0));
            }
            // held still before lifting, so the row does not fling on
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_MOVE, x - dx, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, x - dx, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(tool);
        // the finger is gone: the tool lets go of its pressed look a moment later
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getPressedStateDuration() + 1, TimeUnit.MILLISECONDS);
    }

    /** A finger's tap at the centre of the window's picture, left until it can no longer be half of a double tap. */
    public static void tapPicture(WindowStruct window) {
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(window.container.getSurfaceView());
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getDoubleTapTimeout() + 1, TimeUnit.MILLISECONDS);
    }

    /** A surface view whose holder gives a valid surface, as the display does once it is shown. */
    @Implements(SurfaceView.class)
    public static class ValidSurfaceShadow extends ShadowSurfaceView {
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * Closing an asset descriptor needs reflective access the test JVM does not open (java.io),
     * so the descriptor of a raw resource is left to the garbage collector.
     */
    @Implements(AssetFileDescriptor.class)
    public static class AssetDescriptorShadow {
        @Implementation
        protected void close() {
        }
    }

    /** A media player that takes a sound from a file descriptor (the shutter sound) and plays it. */
    @Implements(MediaPlayer.class)
    public static class ShutterSoundShadow extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            DataSource source = DataSource.toDataSource("fd" + offset + "+" + length);
            addMediaInfo(source, new MediaInfo());
            setDataSource(source);
        }
    }
}
