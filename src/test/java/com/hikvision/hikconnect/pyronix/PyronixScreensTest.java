/*
 * Robolectric tests that drive the panel screens end to end: adding a panel in two steps,
 * verifying its user, opening an input's settings and bypassing it, and renaming, changing stored
 * codes for and deleting a panel from its settings. setUp makes a new AlarmFixture before each
 * test and tearDown closes it. Screens are started through the fixture, and each following screen
 * is taken with startNext, so each step only works if the click before it started an activity. The
 * assertions read results back from two shared stores: the device list in DeviceManager2 and the
 * saved codes returned by PyronixUtils.find.
 */
package com.hikvision.hikconnect.pyronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.cameralist.CameraListActivity;
import com.hikvision.hikconnect.main.CaptureActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pyronix.bean.PyroSaveInfo;
import com.videogo.util.PyronixUtils;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import unnamed.DeviceManager2;

/**
 * Adding a panel, verifying its user, bypassing an input and the panel's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PyronixScreensTest {
    /**
     * Owns the screens started during one test; it is replaced before every test and closed after
     * it, so each test runs against its own fixture.
     */
    private AlarmFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AlarmFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    /**
     * Builds an intent that opens the given screen for one panel, passing the serial under the
     * device-id extra key that the settings and verify screens are started with here.
     */
    private static Intent intent(Class<?> screen, String panel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", panel);
        return intent;
    }

    /**
     * Polls until the activity is finishing; callers use it after a confirm click so that their
     * assertions run only once the screen has closed.
     */
    private static void waitFinished(final android.app.Activity a) throws Exception {
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** The title ends before the title bar's right-hand button begins. */
    private static void assertTitleClear(View titleBar) {
        // Child 2 is taken as the title and child 1 as the right-hand button. Comparing the
        // title's right edge with the button's left edge fails as soon as the title text runs
        // under the button.
        ViewGroup bar = (ViewGroup) titleBar;
        assertTrue(bar.getChildAt(2).getRight() <= bar.getChildAt(1).getLeft());
    }

    /** The panel added from the add-device screen through both add steps, as the server and the device list keep it. */
    private void addPanel(String panel, String name) throws Exception {
        // Starts a new add-device screen and runs the two add steps from it, for tests that do not
        // come from the camera list.
        addPanel(fixture.start(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)), panel, name);
    }

    private void addPanel(Activity addDevice, String panel, String name) throws Exception {
        // Step one takes the serial and step two the name; in each step the right-hand title-bar
        // button, index 0, moves on, and both titles are checked against the button.
        addDevice.findViewById(R.id.capture_pyro_btn).performClick();
        AddPyroOneActivity one = (AddPyroOneActivity) fixture.startNext(addDevice);
        assertTitleClear(one.mTitleBar);
        one.mNameText.setText(panel);
        AlarmFixture.titleBarRight(one.mTitleBar, 0).performClick();
        AddPyroTwoActivity two = (AddPyroTwoActivity) fixture.startNext(one);
        assertTitleClear(two.mTitleBar);
        two.mNameText.setText(name);
        AlarmFixture.titleBarRight(two.mTitleBar, 0).performClick();
        // Waiting for step two to finish lets callers look the panel up in DeviceManager2 on the
        // very next line.
        waitFinished(two);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // titles take their real width
    public void aPanelIsAddedWithItsSerialAndName() throws Exception {
        addPanel("P2000001", "Home panel");
        DeviceInfoEx panel = DeviceManager2.getInstance().getDeviceBySerial("P2000001");
        assertEquals("Home panel", panel.getName());
        assertEquals("pyronix", panel.deviceCategory);
        // A second add of the same serial starts straight at step one; instead of finishing, step
        // two must end with the add-failed toast.
        AddPyroOneActivity again = fixture.start(AddPyroOneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPyroOneActivity.class));
        again.mNameText.setText("P2000001");
        AlarmFixture.titleBarRight(again.mTitleBar, 0).performClick();
        AddPyroTwoActivity two = (AddPyroTwoActivity) fixture.startNext(again);
        two.mNameText.setText("Twice");
        AlarmFixture.titleBarRight(two.mTitleBar, 0).performClick();
        assertEquals(AlarmFixture.text(R.string.auto_wifi_add_device_failed2), AlarmFixture.toast());
    }

    @Test
    public void aPanelAddedFromTheAddDeviceScreenOpensAsAPanelOnceTheListHasLoadedAgain() throws Exception {
        // The list starts with one owned camera, so the new panel has to be found among other rows
        // rather than being the only row.
        fixture.ownDevice("C2000009", "DS-2CD2032", 1);
        final CameraListActivity list = fixture.start(CameraListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraListActivity.class));
        list.findViewById(R.id.myAddCamera).performClick();
        addPanel(fixture.startNext(list), "P2000009", "New panel");
        // Back on the list, its reload may still be running. The wait polls the adapter until the
        // panel's row exists and the pull-to-refresh has stopped, so the row checked comes from a
        // finished load.
        fixture.returnTo(list);
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView);
        ListView rows = (ListView) pull.getRefreshableView();
        // A one-element array lets the lambda hand the found row out, because locals captured by a
        // lambda must be effectively final.
        View[] panel = new View[1];
        CloudFixture.waitUntil(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof CameraAdapterItemInfo
                        && "P2000009".equals(((CameraAdapterItemInfo) item).getDeviceInfoEx().getDeviceSerial())) {
                    // getView with a null convertView builds a new row to inspect; if more rows
                    // match, the last one wins.
                    panel[0] = rows.getAdapter().getView(i, null, rows);
                }
            }
            return panel[0] != null && !pull.isRefreshing();
        });
        // An unverified panel's row shows the not-verified text in its status field, and tapping
        // the row's content must start the verify-user screen.
        assertEquals(AlarmFixture.text(R.string.not_verified), ((TextView) panel[0].findViewById(R.id.offLineBg)).getText().toString());
        panel[0].findViewById(R.id.myContent).performClick();
        assertEquals(VerifyUserOneActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void panelSerialsTakeOnlyLettersAndDigits() throws Exception {
        AddPyroOneActivity one = fixture.start(AddPyroOneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPyroOneActivity.class));
        // The serial field's filter removes the hyphen, so "P20-01" reads back as "P2001".
        one.mNameText.setText("P20-01");
        assertEquals("P2001", one.mNameText.getText().toString());
        // An empty serial must stop at step one with the serial-is-null toast and start no next
        // screen.
        one.mNameText.setText("");
        AlarmFixture.titleBarRight(one.mTitleBar, 0).performClick();
        assertEquals(AlarmFixture.text(R.string.serial_number_is_null), AlarmFixture.toast());
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void verifyingTheUserSavesTheCodesAndOpensThePanel() throws Exception {
        VerifyUserOneActivity one = fixture.start(VerifyUserOneActivity.class, intent(VerifyUserOneActivity.class, "P2000002"));
        // Step one takes the user code and step two the password; the semicolon checks that the
        // password is stored with its punctuation as typed.
        one.mNameText.setText("246810");
        AlarmFixture.titleBarRight(one.mTitleBar, 0).performClick();
        VerifyUserTwoActivity two = (VerifyUserTwoActivity) fixture.startNext(one);
        two.mNameText.setText("pass;word");
        AlarmFixture.titleBarRight(two.mTitleBar, 0).performClick();
        // In the saved record the code sits in the title field and the password in the remark
        // field.
        PyroSaveInfo saved = PyronixUtils.find("P2000002");
        assertEquals("246810", saved.title);
        assertEquals("pass;word", saved.remark);
        // Step one must already be finishing by the time step two has saved, so it does not stay
        // under the main screen.
        assertTrue(one.isFinishing());
        // The main screen is taken only after the save, and the wait polls until its main layout
        // is visible before the two areas of this panel are counted.
        final PyronixMainActivity main = (PyronixMainActivity) fixture.startNext(two);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.mMainLayout.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(2, main.mAreas.size());
    }

    @Test
    public void anInputIsBypassedFromItsSettings() throws Exception {
        // The codes are saved first, as the verify-user flow would store them, before the main
        // screen opens for this panel.
        PyronixMainActivityTest.saveCredentials("P2000003", "123456", "secret");
        PyronixMainActivity main = PyronixMainActivityTest.open(fixture, "P2000003");
        // The settings icon in row 0 of the input list opens that input's settings screen,
        // expected to be the front door in the house subsystem.
        AlarmFixture.shownInRow(main.mDefendLv, 0, R.id.zone_setting_iv).performClick();
        final PyroDefendSetting input = (PyroDefendSetting) fixture.startNext(main);
        assertEquals("Front door", input.mDefendName.getText().toString());
        assertEquals("House", input.mDefendBelongSystem.getText().toString());
        assertEquals(AlarmFixture.text(R.string.normal), input.mDefendStatus.getText().toString());
        assertEquals("Hall", input.mDefendLocate.getText().toString());
        // each value beside its label
        int[][] rows = {{R.id.defend_name, R.string.pyro_input_name}, {R.id.defend_locate, R.string.pyro_input_location},
                {R.id.defend_belong_system, R.string.pyro_input_subsystem}, {R.id.defend_status, R.string.pyro_input_status},
                {R.id.defend_bypass, R.string.pyro_input_bypass}};
        // Each label is taken as child 0 of the value view's parent, so this check depends on
        // every label and its value sharing one parent, with the label first.
        for (int[] row : rows) {
            TextView label = (TextView) ((ViewGroup) input.findViewById(row[0]).getParent()).getChildAt(0);
            assertEquals(AlarmFixture.text(row[1]), label.getText().toString());
            assertTrue(label.isShown());
        }
        // The bypass loading indicator must be hidden before the tap, so any later change is
        // caused by the tap.
        assertFalse(input.mDefendBypassLoading.isShown());
        // a finger's tap at the switch's centre
        int[] at = new int[2];
        input.mDefendBypass.getLocationInWindow(at);
        float x = at[0] + input.mDefendBypass.getWidth() / 2f;
        float y = at[1] + input.mDefendBypass.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = input.getWindow().getDecorView();
        // Down and up are dispatched through the decor view rather than with performClick, so the
        // touch is hit-tested as a real finger would be; the up comes 50 ms after the down.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The wait ends when the switch is visible. After that its background must come from the
        // on drawable, and the first input of the first area must carry bypassFlag 1.
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.mDefendBypass.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(R.drawable.autologin_on, shadowOf(input.mDefendBypass.getBackground()).getCreatedFromResId());
        assertEquals(1, main.mAreas.get(0).inputs.get(0).bypassFlag);
    }

    @Test
    public void aFireInputOffersNoBypass() throws Exception {
        PyronixMainActivityTest.saveCredentials("P2000004", "123456", "secret");
        PyronixMainActivity main = PyronixMainActivityTest.open(fixture, "P2000004");
        // Row 3 of this panel's input list is the smoke detector; its settings must hide the whole
        // bypass row, not just the switch.
        AlarmFixture.shownInRow(main.mDefendLv, 3, R.id.zone_setting_iv).performClick();
        PyroDefendSetting input = (PyroDefendSetting) fixture.startNext(main);
        assertEquals("Smoke detector", input.mDefendName.getText().toString());
        assertEquals(View.GONE, input.mBypassLayout.getVisibility());
        assertFalse(input.mDefendBypass.isShown());
    }

    @Test
    public void thePanelIsRenamedOnTheServer() throws Exception {
        addPanel("P2000005", "Home panel");
        PyronixSetting setting = fixture.start(PyronixSetting.class, intent(PyronixSetting.class, "P2000005"));
        assertEquals("Home panel", setting.mDeviceName.getText().toString());
        // This test saves no codes, and the user-code row is expected to be hidden.
        assertEquals(View.GONE, setting.mUserCodeLayout.getVisibility());
        PlayTestSupport.tap(setting.mDeviceInfoLayout);
        ModifyPyronixName rename = (ModifyPyronixName) fixture.startNext(setting);
        // The clear button must empty the field before the new name is typed.
        PlayTestSupport.tap(rename.mNameDel);
        assertEquals("", rename.mNameText.getText().toString());
        rename.mNameText.setText("Shop panel");
        AlarmFixture.titleBarRight(rename.mTitleBar, 0).performClick();
        waitFinished(rename);
        // The new name is checked in the device list first, before the settings screen has
        // received the rename's result.
        assertEquals("Shop panel", DeviceManager2.getInstance().getDeviceBySerial("P2000005").getName());
        // Robolectric only records the started activity, so the rename's result code and intent
        // are passed to the settings screen by hand. After that, its name field must show the new
        // name.
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent,
                shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Shop panel", setting.mDeviceName.getText().toString());
    }

    @Test
    public void theSavedUserCodeAndPasswordAreChanged() throws Exception {
        addPanel("P2000006", "Home panel");
        PyronixMainActivityTest.saveCredentials("P2000006", "123456", "secret");
        PyronixSetting setting = fixture.start(PyronixSetting.class, intent(PyronixSetting.class, "P2000006"));
        setting.mUserCodeLayout.performClick();
        ModifyPyronixUserCode code = (ModifyPyronixUserCode) fixture.startNext(setting);
        // With codes saved, the user-code row is present and its editor starts prefilled with the
        // saved code.
        assertEquals("123456", code.mNameText.getText().toString());
        PlayTestSupport.tap(code.mNameDel);
        assertEquals("", code.mNameText.getText().toString());
        code.mNameText.setText("654321");
        AlarmFixture.titleBarRight(code.mTitleBar, 0).performClick();
        // The code editor finishes straight after confirm; idling the main looper lets the
        // settings screen settle before the password row is clicked.
        assertTrue(code.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        setting.mPasswordLayout.performClick();
        ModifyPyronixPwd pwd = (ModifyPyronixPwd) fixture.startNext(setting);
        // The password filter removes '#', so "new#pw" reads back as "newpw"; the verify screen
        // above kept ';'.
        pwd.mNameText.setText("new#pw");
        assertEquals("newpw", pwd.mNameText.getText().toString());
        PlayTestSupport.tap(pwd.mNameDel);
        assertEquals("", pwd.mNameText.getText().toString());
        pwd.mNameText.setText("newpw");
        AlarmFixture.titleBarRight(pwd.mTitleBar, 0).performClick();
        // Both edits land in the same saved record: the code in title and the password in remark.
        PyroSaveInfo saved = PyronixUtils.find("P2000006");
        assertEquals("654321", saved.title);
        assertEquals("newpw", saved.remark);
    }

    @Test
    public void deletingThePanelRemovesItFromTheServerAndTheList() throws Exception {
        addPanel("P2000007", "Home panel");
        final PyronixSetting setting = fixture.start(PyronixSetting.class, intent(PyronixSetting.class, "P2000007"));
        // The right-hand title-bar button opens a choice; option 0 is picked and confirmed to
        // delete the panel.
        AlarmFixture.titleBarRight(setting.mTitleBar, 0).performClick();
        AlarmFixture.pickAndConfirm(0);
        waitFinished(setting);
        // After deletion the serial is gone from the device list and the delete-success toast is
        // shown.
        assertNull(DeviceManager2.getInstance().getDeviceBySerial("P2000007"));
        assertEquals(AlarmFixture.text(R.string.detail_del_device_success), AlarmFixture.toast());
        // the server no longer knows it: the same serial can be added again
        addPanel("P2000007", "Home panel");
        // Adding the same serial again must succeed, unlike the duplicate add in the first test.
        assertNotNull(DeviceManager2.getInstance().getDeviceBySerial("P2000007"));
    }
}
