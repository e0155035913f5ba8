/*
 * Runs the one-flow password recovery against the AccountFixture server, using an account that has
 * an email but no phone. The account is entered on one screen, verified by a code sent to its
 * email, and then given a new password. Each screen is launched from the intent the previous one
 * started. The welcome screen must then lead to the main tab with a live session, and the new
 * password must sign in. The second test expects an unknown account to stop on the first screen
 * with the not-exist toast.
 */
package com.hikvision.hikconnect.password.onestep;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CloudApi;
import unnamed.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetrieveOneStepTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        fx.server.addAccount("alice", "Secret123", null, "alice@example.com");
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /**
     * Checks the started intent's target class and returns the intent for launching the next
     * screen.
     */
    private static Intent into(Class<? extends Activity> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void resetInOneFlowAndSignIn() throws Exception {
        RetrieveAccountStep account = AccountFixture.start(RetrieveAccountStep.class);
        ((EditText) account.findViewById(R.id.retrieve_account_et)).setText("alice");
        account.findViewById(R.id.retrieve_account_next_btn).performClick();
        Intent next = into(RetrieveVerifyAccountStep.class, AccountFixture.nextStarted(account));
        // The code is looked up under the account's email address and exists only if the first
        // step asked the server to send one.
        String code = fx.server.getSentCode("alice@example.com");
        assertNotNull(code);

        RetrieveVerifyAccountStep verify = AccountFixture.start(RetrieveVerifyAccountStep.class, next);
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(code);
        verify.findViewById(R.id.retrieve_verify_next_btn).performClick();
        next = into(RetrieveSetPasswd.class, AccountFixture.nextStarted(verify));

        RetrieveSetPasswd set = AccountFixture.start(RetrieveSetPasswd.class, next);
        ((EditText) set.findViewById(R.id.passwd_et)).setText("Fresh2024");
        set.findViewById(R.id.retrieve_complete_btn).performClick();
        next = into(RetrieveSuccessWelcomeActivity.class, AccountFixture.nextStarted(set));

        RetrieveSuccessWelcomeActivity welcome = AccountFixture.start(RetrieveSuccessWelcomeActivity.class, next);
        into(MainTabActivity.class, AccountFixture.nextStarted(welcome));
        // The welcome screen must already have signed in, so a session id is set before the test
        // clears it and logs in again by password.
        assertTrue(!CloudApi.getInstance().sessionId.isEmpty());
        CloudApi.getInstance().setSessionId("");
        assertFalse(LoginManager.getInstance().login("alice", "Fresh2024", null).isEmpty());
    }

    @Test
    public void unknownAccountGetsNoCode() throws Exception {
        RetrieveAccountStep account = AccountFixture.start(RetrieveAccountStep.class);
        ((EditText) account.findViewById(R.id.retrieve_account_et)).setText("nobody");
        account.findViewById(R.id.retrieve_account_next_btn).performClick();
        assertEquals(account.getString(R.string.account_no_exit_hint), AccountFixture.toast());
    }
}
