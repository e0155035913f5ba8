/*
 * Drives the SMS-based password recovery screens one activity at a time against the AccountFixture
 * server, seeded with one account bound to a phone number. After each step's click, the test reads
 * the intent that was started and launches the next activity from it, so extras pass along the
 * chain exactly as the app builds them. The main test ends by signing in with the new password and
 * proving the old one is refused. The second test covers an unknown account and a wrong code,
 * where no next screen may start.
 */
package com.hikvision.hikconnect.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.login.LoginActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.pre.password.RetrievePwdStepThree;
import com.hikvision.hikconnect.pre.password.RetrievePwdStepTwo;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CloudApi;
import unnamed.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        fx.server.addAccount("alice", "Secret123", "8613800000000", null);
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /**
     * Asserts that the started intent targets the given activity class and hands the intent back,
     * so each step can check and launch the next screen in one line.
     */
    private static Intent into(Class<? extends Activity> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void resetByCodeAndSignIn() throws Exception {
        LoginActivity login = AccountFixture.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_et)).setText("alice");
        login.findViewById(R.id.forgetPsw_tv).performClick();
        // The forgot-password link opens a choice dialog; picking its first item is expected to
        // lead to RetrievePwdStepOne, with the typed user name passed along as an extra.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = into(RetrievePwdStepOne.class, AccountFixture.nextStarted(login));
        assertEquals("alice", next.getStringExtra("userName"));

        RetrievePwdStepOne one = AccountFixture.start(RetrievePwdStepOne.class, next);
        one.findViewById(R.id.next_btn).performClick();
        next = into(RetrievePwdStepTwo.class, AccountFixture.nextStarted(one));
        // Pressing next on step one makes the server record a code for the account's phone number;
        // reading it back gives the test the code the user would receive by SMS.
        String code = fx.server.getSentCode("8613800000000");
        assertNotNull(code);

        RetrievePwdStepTwo two = AccountFixture.start(RetrievePwdStepTwo.class, next);
        ((EditText) two.findViewById(R.id.phone_no_et)).setText(code);
        two.findViewById(R.id.next_btn).performClick();
        next = into(RetrievePwdStepThree.class, AccountFixture.nextStarted(two));

        RetrievePwdStepThree three = AccountFixture.start(RetrievePwdStepThree.class, next);
        ((EditText) three.findViewById(R.id.new_password_et)).setText("NewPass42");
        ((EditText) three.findViewById(R.id.confirm_password_et)).setText("NewPass42");
        three.findViewById(R.id.next_btn).performClick();
        next = into(RetrieveSuccessWelcomeActivity.class, AccountFixture.nextStarted(three));

        RetrieveSuccessWelcomeActivity welcome = AccountFixture.start(RetrieveSuccessWelcomeActivity.class, next);
        into(MainTabActivity.class, AccountFixture.nextStarted(welcome));

        // Resets the session before the two logins below, so a session left by the recovery flow
        // cannot carry them and each is judged on its credentials.
        CloudApi.getInstance().setSessionId("");
        assertFalse(LoginManager.getInstance().login("alice", "NewPass42", null).isEmpty());
        try {
            LoginManager.getInstance().login("alice", "Secret123", null);
            fail("the old password still works");
        } catch (VideoGoNetSDKException e) {
            // The old password must be refused with exactly this SDK error code; any other
            // exception type escapes and fails the test.
            assertEquals(101014, e.getErrorCode());
        }
    }

    @Test
    public void unknownAccountAndWrongCode() throws Exception {
        // Step one is started directly with the extras the login screen would pass, naming an
        // account the server does not know.
        Intent intent = new Intent().putExtra("userName", "nobody").putExtra("loginType", 2);
        RetrievePwdStepOne one = AccountFixture.start(RetrievePwdStepOne.class, intent);
        one.findViewById(R.id.next_btn).performClick();
        assertEquals(one.getString(R.string.account_no_exit_hint), AccountFixture.toast());
        assertNull(shadowOf(one).getNextStartedActivity());

        // Clears the recorded toast so the next toast read can only come from the second attempt.
        ShadowToast.reset();
        one = AccountFixture.start(RetrievePwdStepOne.class, intent.putExtra("userName", "alice"));
        one.findViewById(R.id.next_btn).performClick();
        RetrievePwdStepTwo two = AccountFixture.start(RetrievePwdStepTwo.class, AccountFixture.nextStarted(one));
        String code = fx.server.getSentCode("8613800000000");
        ((EditText) two.findViewById(R.id.phone_no_et)).setText(code.equals("000000") ? "111111" : "000000");
        two.findViewById(R.id.next_btn).performClick();
        assertEquals(two.getString(R.string.verify_code_error_sms), AccountFixture.toast());
        assertNull(shadowOf(two).getNextStartedActivity());
    }
}
