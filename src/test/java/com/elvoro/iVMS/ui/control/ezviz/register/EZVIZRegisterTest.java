/*
 * Drives the cloud-account pages under Robolectric against a cloud server the fixture starts for
 * each test, covering registration from the cloud-account tab and password reset. The helpers
 * chain the three pages. sendCode presses Next on the first page and returns the intent that opens
 * the code page. enterCode types the code the server recorded as sent and builds the password page
 * from the intent the code page started. finish types the password twice and waits for acceptance
 * or a refusal toast. cloudTakes confirms the outcome by logging in to the cloud with the new
 * credentials.
 */
package com.elvoro.iVMS.ui.control.ezviz.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudServer;
import unnamed.CloudApi;

/**
 * The three pages of registering a cloud account and of resetting its password: phone number or
 * e-mail (the code is sent), the code, the password.
 */
@RunWith(RobolectricTestRunner.class)
public class EZVIZRegisterTest {

    /**
     * A new server for each test; setUp starts it and tearDown stops it, so accounts and sent
     * codes from one test never reach another.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the server starts and again after it stops, so fixture state left
        // by an earlier test cannot change this one.
        IvmsFixture.reset();
        server = IvmsFixture.startCloud();
    }

    @After
    public void tearDown() {
        IvmsFixture.stopCloud(server);
        IvmsFixture.reset();
    }

    /**
     * Returns true only when the cloud accepts the login. The password is sent as its MD5 hash,
     * and any SDK exception counts as refusal, so a wrong password and an unknown account both
     * give false.
     */
    private static boolean cloudTakes(String user, String password) {
        try {
            CloudApi.getInstance().login(new LoginInfo(user, MD5Util.md5(password), "", ""));
            return true;
        } catch (VideoGoNetSDKException e) {
            return false;
        }
    }

    /**
     * Sends the code from the first page (opened as the cloud-account tab opens it) and returns the
     * code page it opens for the given request; that page's success closes the first page too.
     */
    private static Intent sendCode(Intent phonePage, String account, int request) throws Exception {
        final EZVIZInputPhone page = Robolectric.buildActivity(EZVIZInputPhone.class, phonePage).setup().get();
        if (account != null) {
            ((TextView) page.findViewById(R.id.ce_ezviz_input_phone_number)).setText(account);
        }
        page.findViewById(R.id.btn_ezviz_input_phone_next).performClick();
        // Pressing Next asks the server for a code asynchronously, so the test waits until the
        // page has started its next activity before reading it.
        IvmsFixture.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        // taken off the plain list of started activities too
        shadowOf(page).getNextStartedActivity();
        // The request code tells the flows apart: the register flow expects 11 and the reset flow
        // expects 12.
        assertEquals(request, next.requestCode);
        assertEquals(EZVIZInputCode.class.getName(), next.intent.getComponent().getClassName());
        // Result code 2 from the code page must finish the first page with that same code. This is
        // how the first page closes once the later pages succeed.
        shadowOf(page).receiveResult(next.intent, 2, null);
        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultCode());
        return next.intent;
    }

    /** Types the code on the code page and returns the password page it opens. */
    private static EZVIZConfirmPWD enterCode(Intent codePage, String code) throws Exception {
        final EZVIZInputCode page = Robolectric.buildActivity(EZVIZInputCode.class, codePage).setup().get();
        ((TextView) page.findViewById(R.id.ce_ezviz_input_verification_code)).setText(code);
        page.findViewById(R.id.btn_ezviz_input_verification_next).performClick();
        // Checking the code also goes through the server, so the page starts the password page
        // only after a delay.
        IvmsFixture.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(EZVIZConfirmPWD.class.getName(), next.getComponent().getClassName());
        // The password page is built from the intent the code page started, so it gets exactly the
        // extras the code page passed on.
        return Robolectric.buildActivity(EZVIZConfirmPWD.class, next).setup().get();
    }

    private static void finish(final EZVIZConfirmPWD page, String password) throws Exception {
        ((TextView) page.findViewById(R.id.ce_ezviz_confirmpwd_pwd1)).setText(password);
        ((TextView) page.findViewById(R.id.ce_ezviz_confirmpwd_pwd2)).setText(password);
        page.findViewById(R.id.ezviz_confirmpwd_finish).performClick();
        // Returns once the page is finishing (accepted) or has shown a toast (refused). Callers
        // tell the two cases apart afterwards.
        IvmsFixture.waitFor(() -> page.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aPhoneNumberWithItsCodeRegistersANewAccount() throws Exception {
        AppPreference.getInstance().setLastLanguageChinese(true);
        // Extra value 5 opens the root activity on the cloud-account tab. Its register link starts
        // the first page for a result, and the plain list of started activities is cleared as
        // well.
        RootActivity tab = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 5)).setup().get();
        tab.findViewById(R.id.ll_ezviz_login_reg).performClick();
        Intent phonePage = shadowOf(tab).getNextStartedActivityForResult().intent;
        shadowOf(tab).getNextStartedActivity();
        Intent codePage = sendCode(phonePage, "+8613800000033", 11);
        assertEquals("+8613800000033", codePage.getStringExtra("VERIFY_ACCOUNT"));
        // The code typed is the one the server recorded for that number, so no message ever has to
        // be read.
        EZVIZConfirmPWD page = enterCode(codePage, server.getSentCode("+8613800000033"));
        TextView user = (TextView) page.findViewById(R.id.ce_ezviz_confirmpwd_user);
        assertTrue(user.isShown());
        // Registration shows the user-name field with its hint. The reset flow hides it.
        assertEquals(page.getString(R.string.kUserName), user.getHint().toString());
        user.setText("newuser");
        finish(page, "abc123");

        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(cloudTakes("newuser", "abc123"));
    }

    @Test
    public void anEmptyFieldIsToldAndNoCodeIsAskedFor() throws Exception {
        // The first page opened for registration with nothing typed; pressing Next must show a
        // toast and start nothing.
        EZVIZInputPhone page = Robolectric.buildActivity(EZVIZInputPhone.class,
                new Intent().putExtra("TYPE", "EZVIZ_REGISTER")).setup().get();
        page.findViewById(R.id.btn_ezviz_input_phone_next).performClick();
        assertEquals(page.getString(R.string.email_info_is_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aWeakPasswordIsRefusedOnThePasswordPage() throws Exception {
        // The password page is built directly with the extras the code page would pass, so no
        // server round trip is needed to reach it.
        Intent intent = new Intent().putExtra("TYPE", "EZVIZ_FORFET_PWD").putExtra("VERIFY_ACCOUNT", "ezuser")
                .putExtra("VerifyCode", "123456");
        EZVIZConfirmPWD page = Robolectric.buildActivity(EZVIZConfirmPWD.class, intent).setup().get();
        // An all-digit password is refused first. ShadowToast.reset clears that toast, otherwise
        // the second finish would return at once on the old toast and read the wrong message.
        finish(page, "123456");
        assertEquals(page.getString(R.string.kPasswordCannotDigitalOnly), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        finish(page, "aaaaaa");
        assertEquals(page.getString(R.string.kPasswordCannotSameChar), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResetCodeLetsTheAccountTakeANewPassword() throws Exception {
        // The account has both a phone and an e-mail. The test reads the code sent to the phone,
        // so the reset must send it there.
        server.addAccount("ezuser", "Passw0rd1", "+8613800000011", "ezuser@example.com");
        // No account is typed (null) because the reset page gets the account name from the
        // intent's Account extra.
        Intent codePage = sendCode(new Intent().putExtra("TYPE", "EZVIZ_FORFET_PWD").putExtra("Account", "ezuser"), null, 12);
        EZVIZConfirmPWD page = enterCode(codePage, server.getSentCode("+8613800000011"));
        // only the two password fields
        assertFalse(page.findViewById(R.id.ce_ezviz_confirmpwd_user).isShown());
        finish(page, "Newpass22");

        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(cloudTakes("ezuser", "Newpass22"));
    }
}
