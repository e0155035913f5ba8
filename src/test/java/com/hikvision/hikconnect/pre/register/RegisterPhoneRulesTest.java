/*
 * Checks the refusals of the phone registration steps, both the local ones shown as toasts and
 * those the server returns. setUp starts the AccountFixture, adds an existing account on its
 * server under 8613800000000, and builds a China AreaItem with dialling code 86. Each first step
 * receives that item as its areaItem extra. requestCode fills in and submits the first step.
 * assertToast compares the latest toast with a string resource looked up by name and then clears
 * the toasts, so each check in a loop sees only its own toast.
 */
package com.hikvision.hikconnect.pre.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneOneStep;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneThreeStep;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneTwoStep;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.restful.bean.resp.AreaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the phone registration steps, local and from the server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneRulesTest {

    private final AccountFixture fx = new AccountFixture();
    private AreaItem china;

    @Before
    public void setUp() throws Exception {
        fx.start();
        // The existing account owns the number 8613800000000 and its user name, which the code
        // request and the final step are both expected to refuse.
        fx.server.addAccount("alice", "Secret123", "8613800000000", null);
        china = new AreaItem();
        china.setId(8);
        china.setName("China");
        china.setTelephoneCode("86");
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private static void assertToast(android.app.Activity activity, String name) throws Exception {
        // getIdentifier resolves the resource name at run time. A name missing from the resources
        // yields 0, and getString then throws instead of comparing.
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        // The resource name is passed as the assertion message, so a failure shows which rule was
        // expected.
        assertEquals(name, activity.getString(id), AccountFixture.toast());
        // Clearing the toasts keeps one check's toast from satisfying the next.
        ShadowToast.reset();
    }

    /**
     * Opens the first step with the China area, ticks the agreement, types the number and asks for
     * a code. It returns the activity so the caller can check what it started or toasted.
     */
    private RegisterPhoneOneStep requestCode(String phone) {
        RegisterPhoneOneStep one = AccountFixture.start(RegisterPhoneOneStep.class, new Intent().putExtra("areaItem", china));
        ((CheckBox) one.findViewById(R.id.agree_deal_cb)).setChecked(true);
        ((EditText) one.findViewById(R.id.tel_no_et)).setText(phone);
        one.findViewById(R.id.register_verify_btn).performClick();
        return one;
    }

    @Test
    public void codeRequestRefusals() throws Exception {
        RegisterPhoneOneStep one = requestCode("13800000000");
        // 13800000000 with 86 matches the account added in setUp, so the request is refused as a
        // used phone and nothing is started.
        assertToast(one, "register_phone_used");
        assertNull(shadowOf(one).getNextStartedActivity());

        // The first request for 13900000002 succeeds and its started screen is taken with
        // nextStarted; a second request for the same number is then refused as already sent.
        AccountFixture.nextStarted(requestCode("13900000002"));
        one = requestCode("13900000002");
        assertToast(one, "register_get_only_once");
        assertNull(shadowOf(one).getNextStartedActivity());

        // The first step is started here without requestCode, so the agreement box stays unticked
        // and the click ends at the must-agree toast.
        one = AccountFixture.start(RegisterPhoneOneStep.class, new Intent().putExtra("areaItem", china));
        ((EditText) one.findViewById(R.id.tel_no_et)).setText("13900000003");
        one.findViewById(R.id.register_verify_btn).performClick();
        assertEquals(one.getString(R.string.register_must_agree), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonClosesTheFirstStep() throws Exception {
        // Back only finishes the step and does not open another screen.
        RegisterPhoneOneStep one = AccountFixture.start(RegisterPhoneOneStep.class, new Intent().putExtra("areaItem", china));
        assertFalse(one.isFinishing());
        PlayTestSupport.tap(one.findViewById(R.id.back_btn));
        assertTrue("tapping Back closes the screen", one.isFinishing());
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void codeTriedTooOftenEndsTheStep() throws Exception {
        Intent next = AccountFixture.nextStarted(requestCode("13900000004"));
        String code = fx.server.getSentCode("8613900000004");
        // The wrong code is chosen to differ from the sent one whatever it is: if the server sent
        // 000000, then 111111 is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        RegisterPhoneTwoStep two = AccountFixture.start(RegisterPhoneTwoStep.class, next);
        EditText codeField = (EditText) two.findViewById(R.id.verify_code_et);

        // A two-digit code is refused as too short, with the must-be-4 toast.
        codeField.setText("12");
        two.findViewById(R.id.register_verify_next_btn).performClick();
        assertToast(two, "verify_sms_code_must_4");

        codeField.setText(wrong);
        // Four wrong attempts each show the wrong-code toast. The fifth, below, brings up a dialog
        // that tells the user to get a new code instead.
        for (int i = 0; i < 4; i++) {
            two.findViewById(R.id.register_verify_next_btn).performClick();
            assertToast(two, "verify_code_error_sms");
        }
        two.findViewById(R.id.register_verify_next_btn).performClick();
        // The dialog is awaited with waitFor rather than read at once after the click.
        AccountFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(two.getString(R.string.register_code_reget_tip), shadowOf(dialog).getMessage().toString());
        // The dialog's neutral button closes the second step, which is again awaited, and no other
        // screen is started.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AccountFixture.waitFor(two::isFinishing);
        assertNull(shadowOf(two).getNextStartedActivity());
    }

    @Test
    public void accountRules() throws Exception {
        // The third step is started directly with the extras it reads. No code was ever requested
        // for 13900000005, and the last server check relies on that.
        Intent start = new Intent().putExtra("areaItem", china).putExtra("phone_no_key", "13900000005")
                .putExtra("sms_code_key", "123456").putExtra("user_type", 0);
        RegisterPhoneThreeStep three = AccountFixture.start(RegisterPhoneThreeStep.class, start);
        // Each row holds the user name, the password, the confirmation and the name of the string
        // resource expected as a toast. For example, bob is a non-empty name refused as too short,
        // and Passw0rd against Passw0rx is refused only because the two do not match.
        String[][] cases = {
                {"", "Passw0rd", "Passw0rd", "user_name_is_null"},
                {"bob", "Passw0rd", "Passw0rd", "user_name_too_short"},
                {"123456", "Passw0rd", "Passw0rd", "user_name_all_digit"},
                {"____", "Passw0rd", "Passw0rd", "user_name_all_underline"},
                {"bobby", "", "", "password_is_null"},
                {"bobby", "Pa55", "Pa55", "password_too_short"},
                {"bobby", "zzzzzzz", "zzzzzzz", "password_same_character"},
                {"bobby", "1234567", "1234567", "pwd_all_digit"},
                {"bobby", "abcdefg", "abcdefg", "pwd_all_letter"},
                {"bobby", "Passw0rd", "Passw0rx", "password_no_equals"},
        };
        for (String[] c : cases) {
            ((EditText) three.findViewById(R.id.username_et)).setText(c[0]);
            ((EditText) three.findViewById(R.id.password_et)).setText(c[1]);
            ((EditText) three.findViewById(R.id.confirmpsw_et)).setText(c[2]);
            three.findViewById(R.id.complete_btn).performClick();
            assertToast(three, c[3]);
        }
        // Passing every local rule, the server still refuses a taken user name or an unsent code.
        ((EditText) three.findViewById(R.id.username_et)).setText("alice");
        ((EditText) three.findViewById(R.id.password_et)).setText("Passw0rd");
        ((EditText) three.findViewById(R.id.confirmpsw_et)).setText("Passw0rd");
        three.findViewById(R.id.complete_btn).performClick();
        // A server refusal shows the string followed by the server's error code in brackets, here
        // 101002 for a taken name.
        assertEquals(three.getString(R.string.user_name_is_exist) + " (101002)", AccountFixture.toast());
        ShadowToast.reset();
        ((EditText) three.findViewById(R.id.username_et)).setText("bobby");
        three.findViewById(R.id.complete_btn).performClick();
        // With a free name the server still refuses, with 101012, because no code was sent for
        // this number, and no next screen starts.
        assertEquals(three.getString(R.string.register_fail) + " (101012)", AccountFixture.toast());
        assertTrue(shadowOf(three).getNextStartedActivity() == null);
    }
}
