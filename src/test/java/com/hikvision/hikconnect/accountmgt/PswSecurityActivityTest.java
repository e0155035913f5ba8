/*
 * Tests the password change page against a test server with one signed-in account. submit starts a
 * fresh page, fills the old, new and confirm fields, and presses the modify button. Each test then
 * checks the toast and whether the page finishes, and uses a new login to see which password the
 * server holds. newPasswordRules runs a table of invalid inputs, one fresh page per row, and ends
 * with the typing length cap.
 */
package com.hikvision.hikconnect.accountmgt;

import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.videogo.restful.exception.VideoGoNetSDKException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.CloudApi;
import unnamed.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PswSecurityActivityTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        fx.server.addAccount("alice", "Secret123", "8613800000000", null);
        AccountFixture.signIn("alice", "Secret123");
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private static PswSecurityActivity submit(String oldPassword, String newPassword, String confirm) {
        // A new page per call means that no field text or earlier state carries between table
        // rows.
        PswSecurityActivity page = AccountFixture.start(PswSecurityActivity.class);
        ((EditText) page.findViewById(R.id.old_password_et)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.new_password_et)).setText(newPassword);
        ((EditText) page.findViewById(R.id.confirmpsw_et)).setText(confirm);
        page.findViewById(R.id.modify_password_btn).performClick();
        return page;
    }

    @Test
    public void changePassword() throws Exception {
        PswSecurityActivity page = submit("Secret123", "Better456", "Better456");
        assertEquals(page.getString(R.string.modify_password_success), AccountFixture.toast());
        assertTrue(page.isFinishing());
        // On success the stored password in AppConfig is replaced with the new one.
        assertEquals("Better456", AppConfig.getInstance().getPassword());
        // With the session id cleared, the login goes to the server; a non-empty result means the
        // new password is accepted there.
        CloudApi.getInstance().setSessionId("");
        assertFalse(LoginManager.getInstance().login("alice", "Better456", null).isEmpty());
    }

    @Test
    public void wrongOldPassword() throws Exception {
        PswSecurityActivity page = submit("Secret999", "Better456", "Better456");
        assertEquals(page.getString(R.string.old_password_error), AccountFixture.toast());
        assertFalse(page.isFinishing());
        CloudApi.getInstance().setSessionId("");
        // A failed login is what this test expects; reaching fail means the server took the new
        // password despite the wrong old one.
        try {
            LoginManager.getInstance().login("alice", "Better456", null);
            fail("the password was changed");
        } catch (VideoGoNetSDKException e) {
            // Only a VideoGoNetSDKException with this code passes; any other exception type
            // propagates and fails the test.
            assertEquals(101014, e.getErrorCode());
        }
    }

    @Test
    public void newPasswordRules() throws Exception {
        // Each row holds the old, new and confirm entries, followed by the name of the string
        // resource that the toast must show; for example, the four-character "ab12" expects
        // password_too_short.
        String[][] cases = {
                {"Secret123", "", "", "password_is_null"},
                {"Secret123", "ab12", "ab12", "password_too_short"},
                {"Secret123", "aaaaaaa", "aaaaaaa", "password_same_character"},
                {"Secret123", "12345678", "12345678", "pwd_all_digit"},
                {"Secret123", "abcdefgh", "abcdefgh", "pwd_all_letter"},
                {"Secret123", "Better456", "Better457", "password_no_equals"},
                {"Secret123", "Better456", "", "confirm_password_is_null"},
                {"", "Better456", "Better456", "old_password_is_null"},
                {"abc", "Better456", "Better456", "old_password_too_short"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            PswSecurityActivity page = submit(c[0], c[1], c[2]);
            // getIdentifier resolves the resource name at run time and returns 0 for an unknown
            // name, in which case getString would throw.
            int id = page.getResources().getIdentifier(c[3], "string", page.getPackageName());
            // The resource name is passed as the assertion message, so a failure names the row
            // that broke.
            assertEquals(c[3], page.getString(id), AccountFixture.toast());
            assertFalse(page.isFinishing());
        }
        // Longer entries are cut at 16 characters as they are typed.
        EditText field = (EditText) AccountFixture.start(PswSecurityActivity.class).findViewById(R.id.new_password_et);
        // This entry is 19 characters long, and only its first 16, "Better4567890123", remain.
        field.setText("Better4567890123456");
        assertEquals("Better4567890123", field.getText().toString());
    }
}
