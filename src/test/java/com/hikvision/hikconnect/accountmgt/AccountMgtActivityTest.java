/*
 * Drives the account page and its edit page through their views, against a test server seeded with
 * two accounts, the first of which signs in before each test. Each test opens the account page,
 * clicks a row to get the edit page's intent, and starts that page from it. It then types a value,
 * presses save, and checks the toast and whether a further screen was started. The second
 * account's e-mail and phone exist only so that the duplicate cases have a value to collide with.
 */
package com.hikvision.hikconnect.accountmgt;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.CloudApi;
import unnamed.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountMgtActivityTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        // The first account is the one that signs in, and its fields are what the account page
        // must show.
        fx.server.addAccount("alice", "Secret123", "8613800000000", "alice@example.com");
        // The second account's e-mail and phone are the taken values that the rejection tests type
        // in.
        fx.server.addAccount("bob", "Secret456", "8613900000000", "bob@example.com");
        // Signing in comes before any activity starts, since the account page reads the signed-in
        // user's fields when it is created.
        AccountFixture.signIn("alice", "Secret123");
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /** The edit page for the e-mail address, opened from the account page. */
    private AccountModifyActivity editEmail(AccountMgtActivity mgt) {
        // Clicking the e-mail row must start the edit page; the class name is asserted before the
        // intent is reused, so a wrong target fails here rather than later.
        mgt.findViewById(R.id.account_email_layout).performClick();
        Intent edit = shadowOf(mgt).getNextStartedActivity();
        assertEquals(AccountModifyActivity.class.getName(), edit.getComponent().getClassName());
        return AccountFixture.start(AccountModifyActivity.class, edit);
    }

    @Test
    public void changeEmail() throws Exception {
        AccountMgtActivity mgt = AccountFixture.start(AccountMgtActivity.class);
        assertEquals("alice", ((TextView) mgt.findViewById(R.id.account_user_name_tv)).getText().toString());
        assertEquals("alice@example.com", ((TextView) mgt.findViewById(R.id.account_email_tv)).getText().toString());

        AccountModifyActivity modify = editEmail(mgt);
        ((EditText) modify.findViewById(R.id.inputEt)).setText("alice@example.org");
        modify.findViewById(R.id.save_btn).performClick();
        // A successful save starts the account page again, and that same intent builds the next
        // page instance, as the app would.
        Intent back = AccountFixture.nextStarted(modify);
        assertEquals(AccountMgtActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(modify.getString(R.string.account_modify_update_success), ShadowToast.getTextOfLatestToast());

        // Because this is a fresh instance, the text checked next comes from its own load and not
        // from the old page's views.
        mgt = AccountFixture.start(AccountMgtActivity.class, back);
        assertEquals("alice@example.org", ((TextView) mgt.findViewById(R.id.account_email_tv)).getText().toString());
        // The server keeps it: a new sign-in reads it back.
        CloudApi.getInstance().setSessionId("");
        AccountFixture.signIn("alice", "Secret123");
        assertEquals("alice@example.org", UserInfoManager.getInstance().getUserInfo().getEmail());
    }

    @Test
    public void emailRules() throws Exception {
        AccountMgtActivity mgt = AccountFixture.start(AccountMgtActivity.class);
        AccountModifyActivity modify = editEmail(mgt);
        EditText input = (EditText) modify.findViewById(R.id.inputEt);

        input.setText("not-an-address");
        modify.findViewById(R.id.save_btn).performClick();
        assertEquals(modify.getString(R.string.email_info_is_invalidate), AccountFixture.toast());

        // ShadowToast.reset drops the toasts recorded so far, so the next check cannot pass on the
        // earlier message.
        ShadowToast.reset();
        input.setText("");
        modify.findViewById(R.id.save_btn).performClick();
        assertEquals(modify.getString(R.string.email_info_is_null), AccountFixture.toast());

        ShadowToast.reset();
        input.setText("bob@example.com");
        modify.findViewById(R.id.save_btn).performClick();
        // The address is the one already held by the second account, so the server refuses it as a
        // repeat.
        assertEquals(modify.getString(R.string.account_modify_update_email_fail_repeat_exception), AccountFixture.toast());
        // No started activity means that a refused save leaves the user on the edit page.
        assertNull(shadowOf(modify).getNextStartedActivity());
    }

    @Test
    public void phoneTakenByAnotherAccount() throws Exception {
        AccountMgtActivity mgt = AccountFixture.start(AccountMgtActivity.class);
        mgt.findViewById(R.id.account_phone_layout).performClick();
        // The phone row leads to the same edit page class, here started directly from the account
        // page's next intent.
        AccountModifyActivity modify = AccountFixture.start(AccountModifyActivity.class, shadowOf(mgt).getNextStartedActivity());
        ((EditText) modify.findViewById(R.id.inputEt)).setText("8613900000000");
        modify.findViewById(R.id.save_btn).performClick();
        // The typed number is the second account's phone, so the update is refused as already
        // existing.
        assertEquals(modify.getString(R.string.account_modify_update_phone_fail_for_exist), AccountFixture.toast());
        assertNull(shadowOf(modify).getNextStartedActivity());
    }
}
