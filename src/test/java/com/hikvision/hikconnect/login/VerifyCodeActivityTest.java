/*
 * Robolectric tests of the screen that asks for a verification code during sign-in, run against
 * the fake account server that AccountFixture starts and stops around each test. Setup registers
 * one account with a phone number and turns terminal binding on for it. The screen reads the
 * account and password from its intent and asks the server to send a code to that number. open()
 * starts the screen and blocks until the server has recorded the sent code, and submit() types a
 * code and presses the next button. The tests cover a correct code, a send that fails while the
 * server is down, and a wrong code.
 */
package com.hikvision.hikconnect.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.CloudApi;
import unnamed.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        fx.server.addAccount("alice", "Secret123", "8613800000000", null);
        fx.server.setTerminalBinding("alice", true);
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private VerifyCodeActivity open() throws Exception {
        // The screen takes the credentials from these extras, and they must match the account
        // added in setUp.
        Intent intent = new Intent().putExtra("account", "alice").putExtra("password", "Secret123");
        VerifyCodeActivity verify = AccountFixture.start(VerifyCodeActivity.class, intent);
        // The code is sent after the screen starts, so tests read it from the server only after
        // this wait.
        AccountFixture.waitFor(() -> fx.server.getSentCode("8613800000000") != null);
        return verify;
    }

    private static void submit(VerifyCodeActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(code);
        verify.findViewById(R.id.next_btn).performClick();
    }

    @Test
    public void codeBindsThisPhoneAndSignsIn() throws Exception {
        VerifyCodeActivity verify = open();
        submit(verify, fx.server.getSentCode("8613800000000"));
        Intent next = AccountFixture.nextStarted(verify);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty session id is how these tests tell that sign-in finished.
        assertFalse(CloudApi.getInstance().sessionId.isEmpty());

        // The phone is bound now: the next sign-in needs no code.
        CloudApi.getInstance().setSessionId("");
        assertFalse(LoginManager.getInstance().login("alice", "Secret123", null).isEmpty());
    }

    @Test
    public void aFailedSendIsAskedForAgain() throws Exception {
        // The port is kept so the server can come back on the same port when it restarts.
        int port = fx.server.getPort();
        // Stopping the server before the screen starts makes its first send fail.
        fx.server.stop();
        Intent intent = new Intent().putExtra("account", "alice").putExtra("password", "Secret123");
        VerifyCodeActivity verify = AccountFixture.start(VerifyCodeActivity.class, intent);
        assertEquals(verify.getString(R.string.hardware_fail_network_exception), AccountFixture.toast());

        fx.server.start(port);
        // The resend link opens a dialog, and here its negative button is the one that sends the
        // code again.
        PlayTestSupport.tap(verify.findViewById(R.id.reget_verify_code_tv));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AccountFixture.waitFor(() -> fx.server.getSentCode("8613800000000") != null);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        VerifyCodeActivity verify = open();
        String code = fx.server.getSentCode("8613800000000");
        // Picks a code that cannot match: if the sent code is 000000 it submits 111111, otherwise
        // it submits 000000.
        submit(verify, code.equals("000000") ? "111111" : "000000");
        assertEquals(verify.getString(R.string.verify_code_error_invalid), AccountFixture.toast());
        assertTrue(CloudApi.getInstance().sessionId.isEmpty());
        // The screen stays open for another try.
        assertFalse(verify.isFinishing());
    }
}
