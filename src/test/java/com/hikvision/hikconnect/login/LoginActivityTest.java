/*
 * Tests sign-in on the login screen against an AccountFixture server holding alice with a phone
 * number and an email. fill types the account and password and taps the button; signIn does the
 * same on a freshly started screen, so each attempt starts with clean fields. The tests check the
 * outcomes: the main tabs on success and toasts for wrong, unknown or empty input. Three failures
 * or an unbound terminal lead to a verification screen, and a stopped server gives a
 * network-failure toast. CloudApi's session id and AppConfig's values show whether a session was
 * really opened.
 */
package com.hikvision.hikconnect.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.CloudApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        fx.server.addAccount("alice", "Secret123", "8613800000000", "alice@example.com");
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /**
     * Returns the same screen, so callers can read its toasts and started intents.
     */
    private static LoginActivity fill(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.username_et)).setText(account);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private static LoginActivity signIn(String account, String password) {
        return fill(AccountFixture.start(LoginActivity.class), account, password);
    }

    @Test
    public void signInByUserName() throws Exception {
        LoginActivity login = signIn("alice", "Secret123");
        Intent next = AccountFixture.nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A non-empty session id shows that the server opened a session.
        assertFalse(CloudApi.getInstance().sessionId.isEmpty());
        assertEquals("alice", AppConfig.getInstance().userName);
    }

    @Test
    public void signInByPhone() throws Exception {
        LoginActivity login = AccountFixture.start(LoginActivity.class);
        // Switches the form to phone sign-in, which uses the region field.
        login.findViewById(R.id.login_phone_image).performClick();
        ((EditText) login.findViewById(R.id.regon_edit)).setText("86");
        // Region 86 together with 13800000000 makes the phone number 8613800000000 registered in
        // setUp.
        fill(login, "13800000000", "Secret123");
        Intent next = AccountFixture.nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // Phone sign-in is recorded as login type 1, and the region code is kept.
        assertEquals(1, AppConfig.getInstance().loginType);
        assertEquals("86", AppConfig.getInstance().getRegionCode());
    }

    @Test
    public void wrongPasswordAndUnknownAccount() throws Exception {
        LoginActivity login = signIn("alice", "wrong-one");
        assertEquals(login.getString(R.string.login_password_error), AccountFixture.toast());
        assertTrue(CloudApi.getInstance().sessionId.isEmpty());
        // A refused sign-in starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        ShadowToast.reset();
        login = signIn("nobody", "Secret123");
        assertEquals(login.getString(R.string.account_no_exit_hint), AccountFixture.toast());
    }

    @Test
    public void emptyFieldsAreNotSent() throws Exception {
        // Each empty field is refused with its own toast. No session is opened by either attempt.
        LoginActivity login = signIn("", "Secret123");
        assertEquals(login.getString(R.string.login_user_name_is_null), ShadowToast.getTextOfLatestToast());
        login = signIn("alice", "");
        assertEquals(login.getString(R.string.login_password_is_null), ShadowToast.getTextOfLatestToast());
        assertTrue(CloudApi.getInstance().sessionId.isEmpty());
    }

    @Test
    public void tooManyWrongPasswordsAskForACode() throws Exception {
        // Three wrong passwords in a row. The toast is reset before each attempt and read after
        // it.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            signIn("alice", "wrong-one");
            AccountFixture.toast();
        }
        // Even with the right password the screen now goes to VerifyCodeActivity, passing the
        // credentials as "userName" and "password".
        LoginActivity login = signIn("alice", "Secret123");
        Intent next = AccountFixture.nextStarted(login);
        assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", next.getStringExtra("userName"));
        assertEquals("Secret123", next.getStringExtra("password"));
    }

    @Test
    public void unboundTerminalGoesToVerification() throws Exception {
        // Marks alice's terminal as needing binding on the server before signing in.
        fx.server.setTerminalBinding("alice", true);
        LoginActivity login = signIn("alice", "Secret123");
        // The dialog appears only after the server replies, so the test waits for it.
        AccountFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // In this flow the negative button leads to verification.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent next = AccountFixture.nextStarted(login);
        assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        // Unlike the repeated-failure path above, this path passes the account under the "account"
        // extra.
        assertEquals("alice", next.getStringExtra("account"));
        assertEquals("Secret123", next.getStringExtra("password"));
        assertTrue(login.isFinishing());
        // No session is kept while the terminal is unverified.
        assertTrue(CloudApi.getInstance().sessionId.isEmpty());
    }

    @Test
    public void serverUnreachable() throws Exception {
        // Stopped before sign-in, so the request cannot connect.
        fx.server.stop();
        LoginActivity login = signIn("alice", "Secret123");
        assertEquals(login.getString(R.string.login_fail_network_exception), AccountFixture.toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
