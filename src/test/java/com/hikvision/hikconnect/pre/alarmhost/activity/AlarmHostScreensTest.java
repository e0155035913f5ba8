/*
 * Exercises the alarm host screens against a host device that AlarmFixture registers under serial
 * A10000004; tests read back its state by sending it JSON commands. Screens are opened with
 * AlarmFixture.start and followed with startNext or the next started intent. Asynchronous work is
 * awaited with waitUntil on a view condition before asserting. setUp puts the host serial in
 * AppConfig because several screens are started with plain intents that carry no device extras.
 * Checks cover both what the UI shows and what the host ends up storing, including failures when
 * the host is offline or the server is stopped.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.AppConfig;
import unnamed.CameraListController;

/**
 * Subsystem delays, adding a zone by its detector's serial, and the host's own settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostScreensTest {
    private static final String HOST = "A10000004";

    private AlarmFixture fixture;
    /**
     * Host device added to the account in setUp; tests query its stored state through answer.
     */
    private StandinDevice host;

    @Before
    public void setUp() throws Exception {
        fixture = new AlarmFixture();
        host = fixture.ownDevice(HOST, "DS-19A08-BN", 1);
        AppConfig.getInstance().alarmHostSerial = HOST;
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    /**
     * Asks the host for subsystem 1 and parses the reply, giving the values actually stored on the
     * device rather than what a screen displays.
     */
    private JsonObject subsystem() {
        return JsonParser.parseString(host.answer("{\"command\":\"GetSubSystem\",\"subsysIdx\":1}")).getAsJsonObject();
    }

    /**
     * Starts the main screen and blocks until its main layout is visible, which marks the host's
     * data as loaded.
     */
    private AlarmMainActivity openMain() throws Exception {
        final AlarmMainActivity a = fixture.start(AlarmMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmMainActivity.class));
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mMainLayout.getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    @Test
    public void aSubsystemEntryDelayIsSetFromTheMainScreen() throws Exception {
        AlarmMainActivity main = openMain();
        main.mDelayLayout.performClick();
        AlarmHostDelayActivity delays = (AlarmHostDelayActivity) fixture.startNext(main);
        // The host starts with no entry delay, so the delay screen reads 0s.
        assertEquals("0s", delays.mEnterDelayValueTv.getText().toString());
        PlayTestSupport.tap(delays.mEnterDelayLayout);
        final SystemDelayTimeActivity edit = (SystemDelayTimeActivity) fixture.startNext(delays);
        // Choosing the 45-second option saves it asynchronously; the wait on its mark lets that
        // finish before the host is queried.
        PlayTestSupport.tap(edit.mFortyFiveLayout);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.mFortyFiveIv.getVisibility() == View.VISIBLE;
            }
        });
        // the chosen option's mark is shown, the others' not
        assertTrue(edit.mFortyFiveIv.isShown() && edit.mFortyFiveIv.getWidth() > 0);
        assertFalse(edit.mCustomIv.isShown());
        // Only the entry delay changes: inDelayTime becomes 45 while outDelayTime stays 0.
        assertEquals(45, subsystem().get("inDelayTime").getAsInt());
        assertEquals(0, subsystem().get("outDelayTime").getAsInt());
        // The custom option opens a dialog for a value instead of saving one directly.
        PlayTestSupport.tap(edit.findViewById(R.id.custom_layout));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        edit.finish();
        // Coming back to the delay screen must show the saved entry delay, 45s.
        fixture.returnTo(delays);
        assertEquals("45s", delays.mEnterDelayValueTv.getText().toString());
        PlayTestSupport.tap(delays.mExitDelayLayout);
        // The exit delay row opens the editor with delay type 1, the same type the next test uses
        // to edit the exit delay.
        assertEquals(1, shadowOf(delays).getNextStartedActivity().getIntExtra("com.videogo.EXTRA_DELAY_TIME_TYPE", 0));
    }

    @Test
    public void quickDelaysAboveTheHostsMaximumAreHidden() throws Exception {
        AlarmMainActivity main = openMain();
        main.mDelayLayout.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SubSystemInfo info = intent.getExtras().getParcelable("com.videogo.EXTRA_SYSTEM_INFO");
        // Edits the subsystem info that the main screen parcelled, setting a 40-second maximum and
        // a 100-second exit delay, then relaunches the editor with these extras and delay type 1.
        info.setMaxDelayTime(40);
        info.setOutDelayTime(100);
        intent = new Intent(main, SystemDelayTimeActivity.class).putExtras(intent.getExtras());
        intent.putExtra("com.videogo.EXTRA_DELAY_TIME_TYPE", 1);
        SystemDelayTimeActivity edit = fixture.start(SystemDelayTimeActivity.class, intent);
        // With a 40-second maximum only the 30-second option stays; 45 and 60 exceed it and are
        // gone.
        assertEquals(View.VISIBLE, edit.mThirtyLayout.getVisibility());
        assertEquals(View.GONE, edit.mFortyFiveLayout.getVisibility());
        assertEquals(View.GONE, edit.mSixtyLayout.getVisibility());
        // 100 seconds matches no quick option, so the custom mark shows with the value formatted
        // as 1m40s (100 = 60 + 40).
        assertEquals(View.VISIBLE, edit.mCustomIv.getVisibility());
        assertEquals("1m40s", edit.mCustomTimeTv.getText().toString());
    }

    @Test
    public void aZoneIsAddedByItsDetectorSerial() throws Exception {
        AlarmMainActivity main = openMain();
        main.mAddDefendIv.performClick();
        Activity scan = fixture.startNext(main);
        // On the scan screen the manual button leads to typing a detector serial instead of
        // scanning one.
        scan.findViewById(R.id.capture_manual_btn).performClick();
        SearchDefendIdActivity search = (SearchDefendIdActivity) fixture.startNext(scan);
        search.mSeriesNumberEt.setText("D00000004");
        PlayTestSupport.tap(search.mSearchBtn);
        final SearchDefendResultActivity result = (SearchDefendResultActivity) fixture.startNext(search);
        assertEquals("D00000004", result.mSerialNumberTv.getText().toString());
        result.mAddBtn.performClick();
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // currentStep reaches 2 once the add has gone through, after which the host must
                // list exactly one zone.
                return result.currentStep == 2;
            }
        });
        assertEquals(1, subsystem().getAsJsonArray("zoneStatus").size());
        result.mAddBtnSuccess.performClick();
        assertEquals(AlarmMainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDetectorAlreadyInAZoneIsNotAddedAgain() throws Exception {
        // Adds detector D00000005 to subsystem 1 through the business layer first, so the add made
        // on the screen is a duplicate.
        CloudFixture.answer(BizFactory.create(IAlarmHostBiz.class).addDefend(HOST, 1, "D00000005"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDefendResultActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEFEND_SUBSYSID", 1);
        intent.putExtra("com.videogo.EXTRA_DEFEND_SERIAL", "D00000005");
        SearchDefendResultActivity result = fixture.start(SearchDefendResultActivity.class, intent);
        // The duplicate add fails with a toast, currentStep stays 0, and the host still has a
        // single zone.
        result.mAddBtn.performClick();
        assertEquals(AlarmFixture.text(R.string.auto_wifi_add_device_failed2), AlarmFixture.toast());
        assertEquals(0, result.currentStep);
        assertEquals(1, subsystem().getAsJsonArray("zoneStatus").size());
    }

    @Test
    public void aTypedSerialMustHaveNineCharacters() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDefendResultActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEFEND_SUBSYSID", 1);
        SearchDefendResultActivity result = fixture.start(SearchDefendResultActivity.class, intent);
        assertEquals(View.VISIBLE, result.mSearchDefendLayout.getVisibility());
        // A 5-character serial is refused with a toast and currentStep stays -1; the 9-character
        // D12345678 is accepted, moving to step 0 and showing the serial row.
        result.mSeriesNumberEt.setText("D1234");
        PlayTestSupport.tap(result.mSearchBtn);
        assertEquals(AlarmFixture.text(R.string.serial_number_put_the_right_no), AlarmFixture.toast());
        assertEquals(-1, result.currentStep);
        result.mSeriesNumberEt.setText("D12345678");
        PlayTestSupport.tap(result.mSearchBtn);
        assertEquals(0, result.currentStep);
        assertEquals(View.VISIBLE, result.mSerialNumberLayout.getVisibility());
    }

    @Test
    public void theVoicePromptIsSwitchedOnTheHost() throws Exception {
        final AlarmHostSettingActivity a = fixture.start(AlarmHostSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmHostSettingActivity.class));
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mMainContentLayout.getVisibility() == View.VISIBLE;
            }
        });
        // The voice prompt starts on, judged by the drawable the button background was created
        // from; one click turns it off, and the host's soundStatus must then read 0.
        assertEquals(R.drawable.autologin_on, shadowOf(a.mVoicePromptBtn.getBackground()).getCreatedFromResId());
        a.mVoicePromptBtn.performClick();
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(a.mVoicePromptBtn.getBackground()).getCreatedFromResId() == R.drawable.autologin_off;
            }
        });
        assertEquals(0, JsonParser.parseString(host.answer("{\"command\":\"GetVoiceState\"}")).getAsJsonObject()
                .get("soundStatus").getAsInt());
    }

    @Test
    public void anOfflineHostShowsTheNoticeInsteadOfThePrompt() throws Exception {
        host.setOnline(false);
        // Refreshes the app's camera list so that the offline flag set on the host is seen before
        // the screen opens.
        CameraListController.getInstance().refreshCameraList();
        AlarmHostSettingActivity a = fixture.start(AlarmHostSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmHostSettingActivity.class));
        assertEquals(View.VISIBLE, a.mNotOnlineLayout.getVisibility());
        assertEquals(View.GONE, a.mVoicePromptLayout.getVisibility());
    }

    @Test
    public void deletingTheHostRemovesItFromTheAccount() throws Exception {
        final AlarmHostSettingActivity a = fixture.start(AlarmHostSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmHostSettingActivity.class));
        // Tapping the first right-hand title bar button and confirming the first menu choice
        // deletes the host; the screen finishes, the host loses its owner and the main tab is
        // started.
        AlarmFixture.titleBarRight(a.mTitleBar, 0).performClick();
        AlarmFixture.pickAndConfirm(0);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertNull(host.getOwner());
        assertEquals(AlarmFixture.text(R.string.detail_del_device_success), AlarmFixture.toast());
        assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
    @Test
    public void aHostThatCannotBeDeletedForLackOfNetworkSaysSo() throws Exception {
        AlarmHostSettingActivity a = fixture.start(AlarmHostSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmHostSettingActivity.class));
        // The server is stopped only after the screen is up, so just the delete request meets the
        // network failure; the screen shows the network toast and stays open.
        fixture.server.stop();
        AlarmFixture.titleBarRight(a.mTitleBar, 0).performClick();
        AlarmFixture.pickAndConfirm(0);
        assertEquals(AlarmFixture.text(R.string.alarm_message_del_fail_network_exception), AlarmFixture.toast());
        assertFalse(a.isFinishing());
    }
}
