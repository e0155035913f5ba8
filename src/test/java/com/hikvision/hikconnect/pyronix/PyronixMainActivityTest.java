/*
 * Tests the alarm panel screen and its history screen. Each test first saves a user code and
 * password for its own panel serial with saveCredentials; open then starts the screen for that
 * serial and polls until either the main layout or the loading-failure layout is visible. The
 * tests click the screen's views and read its areas, inputs, button states, failure reason and
 * toasts, waiting with AlarmFixture.waitUntil where the panel answers later. Panel status is also
 * posted straight onto the default EventBus. The last test checks that a changed push registration
 * id reaches the fixture's server when a panel is opened again.
 */
package com.hikvision.hikconnect.pyronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elvoro.iVMS.business.cloudmessage.gcm.GCMUtils;
import com.google.android.gcm.GCMRegistrar;
import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.pyronix.PyroClientHelper;
import com.videogo.pyronix.bean.PyroSaveInfo;
import com.videogo.util.PyronixUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import unnamed.PreferenceKey;
import unnamed.PyroStatusEvent;

/**
 * The panel screen over the panel library stand-in: connecting, areas and inputs, arming,
 * disarming and resetting an alarm. Each test uses its own panel, since a panel keeps the
 * credentials of its first connection.
 */
@RunWith(RobolectricTestRunner.class)
public class PyronixMainActivityTest {
    private AlarmFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AlarmFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    /** The panel's saved user code and password, as the verify screens save them. */
    static void saveCredentials(String panel, String userCode, String password) {
        // The user code goes into title, the password into remark and the panel serial into
        // savePath before the info is saved. Saving again for the same serial is how a later test
        // replaces the password.
        PyroSaveInfo info = new PyroSaveInfo();
        info.title = userCode;
        info.remark = password;
        info.savePath = panel;
        PyronixUtils.save(info);
    }

    /**
     * Returns only once the connection has succeeded or failed, so callers can read either layout
     * without waiting. It is static and takes the fixture as a parameter so that callers other
     * than these tests can use it.
     */
    static PyronixMainActivity open(AlarmFixture fixture, String panel) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PyronixMainActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", panel);
        final PyronixMainActivity a = fixture.start(PyronixMainActivity.class, intent);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mMainLayout.getVisibility() == View.VISIBLE || a.mLoadingFailLayout.getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    /**
     * Polls until the view's enabled state equals the wanted one. Arming and disarming count as
     * done when the clicked button turns disabled.
     */
    private static void waitEnabled(final View v, final boolean enabled) throws Exception {
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return v.isEnabled() == enabled;
            }
        });
    }

    @Test
    public void connectingShowsTheAreasAndInputsOfThePanel() throws Exception {
        saveCredentials("P1000001", "123456", "secret1");
        PyronixMainActivity a = open(fixture, "P1000001");
        assertEquals(View.VISIBLE, a.mMainLayout.getVisibility());
        // The panel is expected to have two areas, the first titled House with four inputs. Disarm
        // is disabled while nothing is armed.
        assertEquals(2, a.mAreas.size());
        assertEquals("House", a.mTitleTv.getText().toString());
        assertEquals(4, a.mDefendLv.getAdapter().getCount());
        assertFalse(a.mDisarmingStateTv.isEnabled());
        assertEquals(View.VISIBLE, a.mDefendSettings.getVisibility());
        // The first connection also records type 1 in the saved info that is looked up by serial.
        assertEquals(1, PyronixUtils.find("P1000001").type);
    }

    @Test
    public void armingAnAreaWaitsForThePanelToSetIt() throws Exception {
        saveCredentials("P1000002", "123456", "secret2");
        PyronixMainActivity a = open(fixture, "P1000002");
        a.mOutStateTv.performClick();
        // The arm button turning disabled marks the panel as having set the area. The area then
        // reads Armed, and disarm becomes available.
        waitEnabled(a.mOutStateTv, false);
        assertEquals("Armed", a.mAreas.get(0).label);
        assertTrue(a.mDisarmingStateTv.isEnabled());
    }

    @Test
    public void disarmingAnArmedArea() throws Exception {
        saveCredentials("P1000003", "123456", "secret3");
        PyronixMainActivity a = open(fixture, "P1000003");
        a.mOutStateTv.performClick();
        waitEnabled(a.mOutStateTv, false);
        a.mDisarmingStateTv.performClick();
        // Disarming mirrors arming: the disarm button turns disabled, the label reads Disarmed and
        // arming is available again.
        waitEnabled(a.mDisarmingStateTv, false);
        assertEquals("Disarmed", a.mAreas.get(0).label);
        assertTrue(a.mOutStateTv.isEnabled());
    }

    @Test
    public void anAreaWithAnOpenInputIsNotArmed() throws Exception {
        saveCredentials("P1000004", "123456", "secret4");
        final PyronixMainActivity a = open(fixture, "P1000004");
        // The title opens the area list, and its second item switches to Garage, which has three
        // inputs.
        a.mTitleTv.performClick();
        assertEquals(View.VISIBLE, a.mSystemListLv.getVisibility());
        shadowOf(a.mSystemListLv).performItemClick(1);
        assertEquals("Garage", a.mTitleTv.getText().toString());
        assertEquals(3, a.mDefendLv.getAdapter().getCount());
        // The main looper is idled so that the switch settles before arming. The panel then
        // refuses with an operational-failure toast, which leaves Garage Disarmed and the arm
        // button enabled.
        shadowOf(Looper.getMainLooper()).idle();
        a.mOutStateTv.performClick();
        assertEquals(AlarmFixture.text(R.string.operational_fail), AlarmFixture.toast());
        assertEquals("Disarmed", a.mAreas.get(1).label);
        assertTrue(a.mOutStateTv.isEnabled());
    }

    @Test
    public void wrongCredentialsShowWhyTheConnectionFailed() throws Exception {
        saveCredentials("P1000005", "123456", "secret5");
        // The first open with the right password makes the panel keep those credentials, and
        // returnTo goes back from that screen. After the saved password is replaced, the second
        // open is denied and shows the deny reason.
        fixture.returnTo(open(fixture, "P1000005"));
        saveCredentials("P1000005", "123456", "wrong");
        PyronixMainActivity a = open(fixture, "P1000005");
        assertEquals(View.VISIBLE, a.mLoadingFailLayout.getVisibility());
        assertEquals(View.VISIBLE, a.mFailReasonTv.getVisibility());
        assertEquals(AlarmFixture.text(R.string.connfail_deny), a.mFailReasonTv.getText().toString());
    }

    @Test
    public void resettingTheAlarmIsSentAndLogged() throws Exception {
        saveCredentials("P1000006", "123456", "secret6");
        final PyronixMainActivity a = open(fixture, "P1000006");
        // Resetting the alarm toasts that it was sent; the add button then opens the history
        // screen, which is taken with startNext.
        a.mDeleteAlarmLayout.performClick();
        assertEquals(AlarmFixture.text(R.string.delete_alarm_send), AlarmFixture.toast());
        a.mAddDefendIv.performClick();
        final PyroHistoryActivity history = (PyroHistoryActivity) fixture.startNext(a);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.mMainLayout.getVisibility() == View.VISIBLE;
            }
        });
        // a day header, the alarm reset and the remote logon
        assertEquals(3, history.mHistoryLv.getRefreshableView().getAdapter().getCount());
    }
    @Test
    public void aHistoryThatDoesNotComeCanBeRetried() throws Exception {
        saveCredentials("P1000009", "123456", "secret9");
        PyronixMainActivity a = open(fixture, "P1000009");
        a.mAddDefendIv.performClick();
        // the panel's link drops as the history opens: the history never comes
        PyroClientHelper.getInstance().connections.get("P1000009false").client.homeControl.close();
        PyroHistoryActivity history = (PyroHistoryActivity) fixture.startNext(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(history.mLoadingFailLayout.isShown());
        PlayTestSupport.tap(history.mRefreshLoadingTv);
        assertTrue(history.mLoadingLayout.isShown());
        assertFalse(history.mLoadingFailLayout.isShown());
    }

    @Test
    public void panelErrorsShowTheirReasons() throws Exception {
        saveCredentials("P1000007", "123456", "secret7");
        PyronixMainActivity a = open(fixture, "P1000007");
        // Statuses are posted straight onto the default bus with the panel serial. Not-polling and
        // busy each map to their own string, while an unrecognised code is shown exactly as
        // posted.
        EventBus.getDefault().post(new PyroStatusEvent("errorPanelNotPolling", "P1000007"));
        assertEquals(AlarmFixture.text(R.string.connfail_notpolling), a.mFailReasonTv.getText().toString());
        EventBus.getDefault().post(new PyroStatusEvent("errorPanelBusy", "P1000007"));
        assertEquals(AlarmFixture.text(R.string.connfail_busy), a.mFailReasonTv.getText().toString());
        EventBus.getDefault().post(new PyroStatusEvent("errorPanelComms", "P1000007"));
        assertEquals("errorPanelComms", a.mFailReasonTv.getText().toString());
        a.mFailReasonTv.setVisibility(View.GONE);
        // Disconnected shows the failure layout without touching the reason text, which is hidden
        // beforehand to prove that it stays hidden.
        EventBus.getDefault().post(new PyroStatusEvent("disconnected", "P1000007"));
        assertEquals(View.GONE, a.mFailReasonTv.getVisibility());
        assertEquals(View.VISIBLE, a.mLoadingFailLayout.getVisibility());
    }

    @Test
    public void openingAPanelAfterThePushIdChangedRegistersTheNewIdOnTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first registration gives the phone a push id before the panel is first opened.
        GCMRegistrar.register(app, GCMUtils.SENDER_ID);
        saveCredentials("P1000008", "123456", "secret8");
        fixture.returnTo(open(fixture, "P1000008"));
        // the push service hands this phone a new id; then the panel is opened again
        GCMRegistrar.register(app, "another-sender");
        final String newId = GCMRegistrar.getRegistrationId(app);
        open(fixture, "P1000008");
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Arrays.equals(new String[]{newId, "registered"}, fixture.server.getPanelPushId("5f3a9c0d2b7e4a61"));
            }
        });
        assertEquals(newId, PreferenceKey.USER_AVATAR.get());
    }
}
