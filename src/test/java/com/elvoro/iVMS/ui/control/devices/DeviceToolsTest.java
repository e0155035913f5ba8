package com.elvoro.iVMS.ui.control.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.control.devices.config.JavaScriptinterface;
import com.elvoro.iVMS.ui.control.devices.config.LocalDeviceConfigActivity;
import com.elvoro.iVMS.ui.control.devices.remotecontrol.RemoteControlActivity;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The remote control and the web configuration of a stored recorder, both opened from its info
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {

    @Before
    public void setUp() {
        IvmsFixture.reset();
    }

    @After
    public void tearDown() {
        IvmsFixture.reset();
    }

    /** Opens the info screen of a stored device and the tool behind the given button. */
    private static Intent openTool(String host, int button) {
        LocalDevice device = IvmsFixture.storeDevice("Shop", host, "Abc12345");
        Intent intent = new Intent().putExtra("local_device_id", device.getDeviceId());
        LocalDeviceInfoActivity info = Robolectric.buildActivity(LocalDeviceInfoActivity.class, intent).setup().get();
        info.findViewById(button).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    /** The last key the simulated recorder at host received. */
    private static int lastKey(String host) throws Exception {
        Field devices = HCNetSDK.class.getDeclaredField("devices");
        devices.setAccessible(true);
        Object device = ((Map<?, ?>) devices.get(HCNetSDK.getInstance())).get(host + ":8000");
        Field key = device.getClass().getDeclaredField("lastKey");
        key.setAccessible(true);
        return key.getInt(device);
    }

    @Test
    public void theRemoteSendsKeysAndSwipesToTheRecorder() throws Exception {
        IvmsFixture.addRecorder("10.0.0.61", "SN61", "Abc12345", 4, 0);
        final RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class,
                openTool("10.0.0.61", R.id.local_device_remote_btn)).setup().get();

        remote.findViewById(R.id.btn_menu).performClick();
        IvmsFixture.waitFor(() -> lastKey("10.0.0.61") == 12);

        long now = SystemClock.uptimeMillis();
        android.view.View pad = remote.findViewById(R.id.gesture_detector_content);
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, 100, 0));
        IvmsFixture.waitFor(() -> lastKey("10.0.0.61") == 17);
    }

    @Test
    public void aKeyForAnUnreachableRecorderShowsWhy() throws Exception {
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class,
                openTool("10.0.0.62", R.id.local_device_remote_btn)).setup().get();
        remote.findViewById(R.id.btn_cancle).performClick();
        IvmsFixture.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(remote.getString(R.string.kNetDvrErrorNetworkConnectFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConfigPageGetsTheRecorderAndItsChannels() throws Exception {
        IvmsFixture.addRecorder("10.0.0.63", "SN63", "Abc12345", 2, 0);
        final LocalDeviceConfigActivity config = Robolectric.buildActivity(LocalDeviceConfigActivity.class,
                openTool("10.0.0.63", R.id.local_device_config_btn)).setup().get();
        final WebView webView = (WebView) config.findViewById(R.id.local_device_config_webview);
        final ShadowWebView shadow = shadowOf(webView);
        IvmsFixture.waitFor(() -> shadow.getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/webs/index.html", shadow.getLastLoadedUrl());

        ((JavaScriptinterface) shadow.getJavascriptInterface("App")).requestAppInfo();
        IvmsFixture.waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        String script = shadow.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("webSetInfo("));
        JSONObject info = JSON.parseObject(script.substring("webSetInfo(".length(), script.length() - 1));
        assertEquals("10.0.0.63", info.getString("hostName"));
        assertEquals("admin", info.getString("userName"));
        assertEquals(2, info.getIntValue("analogChannelNum"));
        // the two cameras; the zero channel is not configured
        assertEquals(2, info.getJSONArray("channelList").size());
    }

    @Test
    public void theConfigPageClosesWhenTheRecorderRefusesTheLogin() throws Exception {
        IvmsFixture.addRecorder("10.0.0.64", "SN64", "Other123", 2, 0);
        final LocalDeviceConfigActivity config = Robolectric.buildActivity(LocalDeviceConfigActivity.class,
                openTool("10.0.0.64", R.id.local_device_config_btn)).setup().get();
        IvmsFixture.waitFor(config::isFinishing);
        assertEquals(config.getString(R.string.kNetDvrErrorPasswordError), ShadowToast.getTextOfLatestToast());
    }
}
