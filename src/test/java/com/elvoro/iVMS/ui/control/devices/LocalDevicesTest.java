/*
 * Robolectric tests for the device tab and the recorder info screen: adding, editing and deleting
 * a device, sharing devices by QR code, the remote control, and the web configuration page.
 * Recorders are simulated through IvmsFixture, and save waits until the info screen either
 * finishes or shows a toast, so each test then checks which of the two happened. openTool opens a
 * stored device's info screen and returns the intent it started, which the test then builds
 * itself. openList and chooseAddMethod are public static for use outside this class.
 */
package com.elvoro.iVMS.ui.control.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.ui.control.devices.config.JavaScriptinterface;
import com.elvoro.iVMS.ui.control.devices.config.LocalDeviceConfigActivity;
import com.elvoro.iVMS.ui.control.devices.qrcode.CaptureActivity;
import com.elvoro.iVMS.ui.control.devices.qrcode.ScanResultActivity;
import com.elvoro.iVMS.ui.control.devices.remotecontrol.RemoteControlActivity;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.hikvision.netsdk.HCNetSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.DatabaseManager;
import unnamed.LocalDeviceManager3;
import unnamed.MemoryChannelManager;
import unnamed.QrCodeBusinessImpl;

/**
 * The device tab's list, adding, editing and deleting a recorder, sharing devices by QR code, and
 * the remote control and web configuration opened from a recorder's info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDevicesTest {

    @Rule
    public final IvmsFixture.Reset reset = new IvmsFixture.Reset();

    /**
     * A negative id leaves out "local_device_id", which opens the empty add form; any other id
     * opens that stored device for editing.
     */
    private static LocalDeviceInfoActivity open(long deviceId) {
        Intent intent = new Intent();
        if (deviceId >= 0) {
            intent.putExtra("local_device_id", deviceId);
        }
        return Robolectric.buildActivity(LocalDeviceInfoActivity.class, intent).setup().get();
    }

    /**
     * Sets the text of the EditText with the given id on the given activity.
     */
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A finger scrolls the form to the button and taps it. */
    private static void press(View button) {
        // Idling first lets the form lay out, so the button has a size when
        // requestRectangleOnScreen scrolls to it at once (immediate true).
        shadowOf(Looper.getMainLooper()).idle();
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        PlayTestSupport.tap(button);
    }

    private static void save(final LocalDeviceInfoActivity activity) throws Exception {
        press(activity.findViewById(R.id.local_device_save_btn));
        // Either result ends the wait: finishing for a save that goes through, a toast for a
        // refused one.
        IvmsFixture.waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void addingADeviceLogsInAndStoresItsChannels() throws Exception {
        // Four analog channels; saving logs in, which gives the device its serial and its
        // channels.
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
        // The recorder accepts only its own password, so the login fails; the screen still
        // finishes, shows the password error toast, and keeps the device stored but disabled.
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
        // 70000 is above the highest TCP port, 65535, so the form shows kParameterError and saves
        // nothing.
        fill(activity, R.id.local_device_port_edit, "70000");
        save(activity);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.kParameterError), ShadowToast.getTextOfLatestToast());

        // A device named Shop is now already stored, so a second save under that name is refused
        // as well; the toast is reset so that save waits for a new toast instead of returning on
        // the old one.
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
        // The first open is saved without changes; the second one renames the device, and the five
        // stored channels are still all there and enabled.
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
        // One live view channel on this device, which the delete has to remove together with the
        // device.
        live.add(new MemoryChannel(0, stored.getDeviceId(), null, 1, 1, 0));
        MemoryChannelManager.getInstance().addAll(live);
        LocalDeviceInfoActivity activity = open(stored.getDeviceId());

        press(activity.findViewById(R.id.local_device_delete_btn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        IvmsFixture.assertReadable(confirm);
        // Cancel closes the confirm without finishing the screen, and the device is still stored;
        // the delete is then pressed again and confirmed.
        PlayTestSupport.tap(confirm.findViewById(R.id.dialog_negative_btn));
        assertFalse(confirm.isShowing() || activity.isFinishing());
        assertEquals(1, LocalDeviceManager3.getInstance().getDeviceCount());
        press(activity.findViewById(R.id.local_device_delete_btn));
        PlayTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn));

        assertTrue(activity.isFinishing());
        assertEquals(0, LocalDeviceManager3.getInstance().getDeviceCount());
        assertTrue(DatabaseManager.getInstance().queryLocalDevices().isEmpty());
        assertEquals(0, MemoryChannelManager.getInstance().getCount());
        assertNull(LocalDeviceManager3.getInstance().getDeviceById(stored.getDeviceId()));
    }

    /** Opens the info screen of a stored device and the tool behind the given button. */
    private static Intent openTool(String host, int button) {
        // The device is stored with the simulated recorder's password; tests that expect a failure
        // either add no recorder at the host or give the recorder a different password.
        LocalDevice device = IvmsFixture.storeDevice("Shop", host, "Abc12345");
        Intent intent = new Intent().putExtra("local_device_id", device.getDeviceId());
        LocalDeviceInfoActivity info = Robolectric.buildActivity(LocalDeviceInfoActivity.class, intent).setup().get();
        press(info.findViewById(button));
        // Robolectric only records the started tool, so the caller builds it from this intent.
        return shadowOf(info).getNextStartedActivity();
    }

    /** The last key the simulated recorder at host received. */
    private static int lastKey(String host) throws Exception {
        // The private "devices" map of the HCNetSDK instance is keyed by host and port 8000; a
        // host that was never added gives null, and the getClass call then throws.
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

        PlayTestSupport.tap(remote.findViewById(R.id.btn_menu));
        // The key reaches the recorder with a delay, so the test polls the recorder's last key
        // instead of reading it once.
        IvmsFixture.waitFor(() -> lastKey("10.0.0.61") == 12);

        // a tap on the pad is OK, a swipe to the left the left arrow
        android.view.View pad = remote.findViewById(R.id.gesture_detector_content);
        PlayTestSupport.tap(pad);
        IvmsFixture.waitFor(() -> lastKey("10.0.0.61") == 13);
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float y = at[1] + pad.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        android.view.View root = pad.getRootView();
        // A swipe from x 300 to 50 at the pad's mid-height over 40 ms, sent to the root view so
        // that the pad receives it as a real touch.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, y, 0));
        IvmsFixture.waitFor(() -> lastKey("10.0.0.61") == 17);
    }

    @Test
    public void aKeyForAnUnreachableRecorderShowsWhy() throws Exception {
        // No recorder is added at this host, so the key fails and the network-connect error toast
        // is shown.
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class,
                openTool("10.0.0.62", R.id.local_device_remote_btn)).setup().get();
        PlayTestSupport.tap(remote.findViewById(R.id.btn_cancle));
        IvmsFixture.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(remote.getString(R.string.kNetDvrErrorNetworkConnectFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConfigPageGetsTheRecorderItsWebPortAndItsChannelsAndTheRecorderAnswersIt() throws Exception {
        // The recorder sits on the loopback host, so the page's HTTP request below reaches an
        // address the test can serve.
        IvmsFixture.addRecorder("127.0.0.1", "SN63", "Abc12345", 2, 0);
        final LocalDeviceConfigActivity config = Robolectric.buildActivity(LocalDeviceConfigActivity.class,
                openTool("127.0.0.1", R.id.local_device_config_btn)).setup().get();
        final WebView webView = (WebView) config.findViewById(R.id.local_device_config_webview);
        final ShadowWebView shadow = shadowOf(webView);
        IvmsFixture.waitFor(() -> shadow.getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/webs/index.html", shadow.getLastLoadedUrl());
        assertNotNull(config.getAssets().open("webs/index.html"));

        // The object the activity registered as "App" is called the same way the page would call
        // it.
        final JavaScriptinterface app = (JavaScriptinterface) shadow.getJavascriptInterface("App");
        app.requestAppInfo();
        // the page's request releases the login the screen took
        assertEquals(0, LocalDeviceInfoActivity.getLocalDevice().loginCount);
        IvmsFixture.waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        String script = shadow.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("webSetInfo("));
        // The prefix and the trailing ')' are removed, which leaves the JSON argument passed to
        // webSetInfo.
        JSONObject info = JSON.parseObject(script.substring("webSetInfo(".length(), script.length() - 1));
        assertEquals("127.0.0.1", info.getString("hostName"));
        assertEquals("admin", info.getString("userName"));
        assertEquals(2, info.getIntValue("analogChannelNum"));
        // the two cameras; the zero channel is not configured
        assertEquals(2, info.getJSONArray("channelList").size());

        // the page's request, as index.html sends it from the page's thread, reaches the recorder's
        // web port and the recorder's answer comes back to the page
        final JSONObject request = new JSONObject();
        request.put("requestID", "deviceInfo");
        // The URL is built from the host name and port reported by webSetInfo, so a wrong port in
        // that info makes this request fail.
        request.put("url", "http://" + info.getString("hostName") + ":" + info.getIntValue("devicePort")
                + "/ISAPI/System/deviceInfo");
        request.put("method", "GET");
        request.put("username", info.getString("userName"));
        request.put("password", info.getString("password"));
        // The request runs on its own thread, like a call from the page; waitFor then polls until
        // the answer has been handed back to the page through webRequest.
        new Thread(() -> app.request(request.toJSONString())).start();
        IvmsFixture.waitFor(() -> shadow.getLastEvaluatedJavascript().startsWith("webRequest("));
        script = shadow.getLastEvaluatedJavascript();
        JSONObject response = JSON.parseObject(script.substring("webRequest(".length(), script.length() - 1));
        // The answer's key is "requestId", while the request sent "requestID"; both names are
        // asserted as they are.
        assertEquals("deviceInfo", response.getString("requestId"));
        assertEquals(200, response.getIntValue("statusCode"));
        assertTrue(response.getString("data"), response.getString("data").contains("<serialNumber>SN63</serialNumber>"));
    }

    @Test
    public void theConfigPageClosesWhenTheRecorderRefusesTheLogin() throws Exception {
        // The recorder's password differs from the stored one, so the config screen finishes by
        // itself and shows the password error toast.
        IvmsFixture.addRecorder("10.0.0.64", "SN64", "Other123", 2, 0);
        final LocalDeviceConfigActivity config = Robolectric.buildActivity(LocalDeviceConfigActivity.class,
                openTool("10.0.0.64", R.id.local_device_config_btn)).setup().get();
        IvmsFixture.waitFor(config::isFinishing);
        assertEquals(config.getString(R.string.kNetDvrErrorPasswordError), ShadowToast.getTextOfLatestToast());
    }


    public static RootActivity openList() {
        // The "switch_to_fragment" extra set to 2 opens RootActivity on the device list.
        Intent intent = new Intent().putExtra("switch_to_fragment", 2);
        RootActivity root = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    private static ListView list(RootActivity root) {
        return (ListView) root.findViewById(R.id.local_device_listview);
    }

    /** Picks a row of the add-device menu. */
    public static void chooseAddMethod(RootActivity root, int method) {
        // The add button opens a dialog with one row per method; the list is looked up by
        // android.R.id.list from the dialog's root, and findList searches the decor view when that
        // lookup fails.
        root.findViewById(R.id.local_device_add_btn).performClick();
        ListView methods = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)
                .getRootView().findViewById(android.R.id.list);
        if (methods == null) {
            methods = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        // The view is null and the position and id are the same value, which is enough for a
        // listener that reads only the position.
        methods.performItemClick(null, method, method);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(android.view.View view) {
        // A depth-first search in child order that returns the first ListView found, or null when
        // the tree holds none.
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
        // The row shows the host together with the port 8000.
        assertTrue(((TextView) row.findViewById(R.id.devicemanager_device_info)).getText().toString().contains("10.0.0.31:8000"));

        // Tapping a row starts the info screen with that device's id.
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
        // The scanner is opened with the "LOCAL" type.
        assertEquals("LOCAL", scan.getStringExtra("scan_device_qrcode_type"));
    }

    @Test
    public void selectedDevicesAreSharedByAQrCodeThatAddsThemElsewhere() throws Exception {
        IvmsFixture.storeDevice("Shop", "10.0.0.32", "Abc12345");
        IvmsFixture.storeDevice("Office", "10.0.0.33", "Abc12345");
        RootActivity root = openList();
        // Menu row 3 starts selection for sharing; tapping list row 1 selects the second device,
        // Office, and the QR button then shows the code in an AlertDialog.
        chooseAddMethod(root, 3);
        list(root).performItemClick(null, 1, 1);
        root.findViewById(R.id.local_device_qrcode_btn).performClick();

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(shown);
        String qr = QrCodeBusinessImpl.getInstance().getDeviceQrString();

        // the devices are removed, then the code is scanned
        for (LocalDevice device : LocalDeviceManager3.getInstance().getDevices()) {
            LocalDeviceManager3.getInstance().deleteDevice(device.getDeviceId());
        }
        Intent scanned = new Intent().putExtra("scan_result", qr);
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, scanned).setup().get();
        result.findViewById(R.id.scan_result_add_btn).performClick();

        IvmsFixture.waitFor(result::isFinishing);
        assertEquals(1, LocalDeviceManager3.getInstance().getDeviceCount());
        LocalDevice added = LocalDeviceManager3.getInstance().getDevices().get(0);
        assertEquals("Office", added.getName());
        assertEquals("10.0.0.33", added.host);
        assertEquals("admin", added.getUserName());
        assertEquals("Abc12345", added.getPassword());
    }
}
