/*
 * Tests the sign-up path that starts from the login screen's register link, running each screen
 * under Robolectric against the fake account server held by the fixture. Each test reaches a
 * screen by reading the intent the previous screen started and starting that activity with it, so
 * the extras it checks are the ones the screens really pass on. The account added in setUp is
 * already registered, which is what makes the taken-address refusal reachable. Picture codes are
 * read back from the server for the key the screen holds, so a test can type the right one.
 */
package com.hikvision.hikconnect.register;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.accountmgt.AreaSelectActivity;
import com.hikvision.hikconnect.localmgt.LocalMgtActivityTest;
import com.hikvision.hikconnect.login.LoginActivity;
import com.hikvision.hikconnect.pre.register.registerforemail.RegisterEmailTwoStep;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneOneStep;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.restful.bean.resp.AreaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration as the login screen starts it: user type, area, then the e-mail or phone steps. */
@RunWith(RobolectricTestRunner.class)
public class RegisterStepOneTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        // An already registered account; emailCodeRefusals relies on its e-mail address to get the
        // already-used toast.
        fx.server.addAccount("alice", "Secret123", "8613800000000", "alice@example.com");
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /**
     * Fails unless the started intent names exactly this activity class, then returns the intent
     * so it can be used to start that activity. A null intent, meaning nothing was started, fails
     * with a NullPointerException instead.
     */
    private static Intent into(Class<? extends Activity> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Opens the login screen, clicks its register link and starts the user-type screen from the
     * intent that click produced, so that screen sees the same extras the login screen sends.
     */
    private static RegisterSelectUserType userTypeFromLogin() {
        LoginActivity login = AccountFixture.start(LoginActivity.class);
        login.findViewById(R.id.registernow_tv).performClick();
        return AccountFixture.start(RegisterSelectUserType.class,
                into(RegisterSelectUserType.class, shadowOf(login).getNextStartedActivity()));
    }

    @Test
    public void userTypeNeedsTheAgreement() throws Exception {
        RegisterSelectUserType type = userTypeFromLogin();
        // Without the agreement ticked, choosing a type only toasts and starts nothing.
        PlayTestSupport.tap(type.findViewById(R.id.enterprise_type));
        assertEquals(type.getString(R.string.register_must_agree), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(type).getNextStartedActivity());

        PlayTestSupport.tap(type.findViewById(R.id.agree_deal_cb));
        assertTrue(((CheckBox) type.findViewById(R.id.agree_deal_cb)).isChecked());
        PlayTestSupport.tap(type.findViewById(R.id.family_type));
        // Once the agreement is ticked, the family type goes to the area picker with a forward
        // request code and the phone step as the class to forward to after an area is chosen.
        Intent area = into(AreaSelectActivity.class, shadowOf(type).getNextStartedActivity());
        assertEquals(AreaSelectActivity.REQUEST_FORWARD, area.getIntExtra("requestCode", 0));
        assertEquals(RegisterPhoneOneStep.class, area.getSerializableExtra("forwardclass"));

        // The terms link opens a page that loads the bundled terms asset in a WebView; its cancel
        // button finishes the page.
        PlayTestSupport.tap(type.findViewById(R.id.view_deal));
        RegisterDealActivity deal = AccountFixture.start(RegisterDealActivity.class,
                into(RegisterDealActivity.class, shadowOf(type).getNextStartedActivity()));
        WebView page = (WebView) deal.findViewById(R.id.provisiont_wv);
        assertEquals("file:///android_asset/terms.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(LocalMgtActivityTest.termsPageText(deal).contains("<h2>Terms of Service</h2>"));
        deal.findViewById(R.id.cancel_btn).performClick();
        assertTrue(deal.isFinishing());
    }

    @Test
    public void enterpriseGetsAnEmailCode() throws Exception {
        RegisterSelectUserType type = userTypeFromLogin();
        ((CheckBox) type.findViewById(R.id.agree_deal_cb)).setChecked(true);
        type.findViewById(R.id.enterprise_type).performClick();

        // The enterprise type also goes through the area picker; choosing an area and tapping the
        // complete text forwards to the first e-mail step with the picked area as an extra.
        AreaSelectActivity area = AccountFixture.start(AreaSelectActivity.class, shadowOf(type).getNextStartedActivity());
        AccountFixture.pickArea(area, "Japan");
        AccountFixture.withText(area, R.string.account_area_complete_txt).performClick();
        Intent next = into(RegisterStepOne.class, shadowOf(area).getNextStartedActivity());
        assertEquals("Japan", ((AreaItem) next.getSerializableExtra("areaItem")).getName());

        RegisterStepOne one = AccountFixture.start(RegisterStepOne.class, next);
        // The picture must be loaded before its code is read, because the server only knows the
        // code for the picture the screen last asked for.
        showPictureCode(one);
        ((EditText) one.findViewById(R.id.verify_code_et)).setText(fx.server.getPictureCode(one.identyCode));
        ((EditText) one.findViewById(R.id.phone_no_et)).setText("dave@example.com");
        one.findViewById(R.id.next_btn).performClick();
        // The typed address travels on under the phone-number extra key, and the server has logged
        // a code sent to it.
        next = into(RegisterEmailTwoStep.class, AccountFixture.nextStarted(one));
        assertEquals("dave@example.com", next.getStringExtra("phone_no_key"));
        assertNotNull(fx.server.getSentCode("dave@example.com"));
    }

    @Test
    public void emailCodeRefusals() throws Exception {
        // User type 0 opens the step in its e-mail mode without going through the area picker.
        Intent start = new Intent().putExtra("usertype", 0);
        RegisterStepOne one = AccountFixture.start(RegisterStepOne.class, start);
        one.findViewById(R.id.next_btn).performClick();
        assertEquals(one.getString(R.string.register_email_is_null), ShadowToast.getTextOfLatestToast());

        // Each case is an address and the name of the string resource its refusal toast should
        // show.
        String[][] cases = {
                {"alice@example.com", "register_email_used"},
                {"no-at-sign", "register_email_illeagel"},
        };
        for (String[] c : cases) {
            // Cleared before each try so the toast compared is the one this click made, not the
            // one before it.
            ShadowToast.reset();
            ((EditText) one.findViewById(R.id.phone_no_et)).setText(c[0]);
            one.findViewById(R.id.next_btn).performClick();
            // The resource id is looked up by name, and the name is passed as the assertion
            // message so a failure shows which case broke.
            int id = one.getResources().getIdentifier(c[1], "string", one.getPackageName());
            assertEquals(c[1], one.getString(id), AccountFixture.toast());
        }

        // A wrong code typed for the picture shown is refused.
        showPictureCode(one);
        ShadowToast.reset();
        ((EditText) one.findViewById(R.id.phone_no_et)).setText("dave@example.com");
        ((EditText) one.findViewById(R.id.verify_code_et)).setText("----");
        one.findViewById(R.id.next_btn).performClick();
        assertEquals(one.getString(R.string.verify_code_incorret), AccountFixture.toast());
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    /**
     * Taps the refresh control and waits until the server's picture has been set on the image
     * view; only then does the screen hold the key that fx.server.getPictureCode expects.
     */
    private static void showPictureCode(RegisterStepOne one) throws Exception {
        final ImageView picture = (ImageView) one.findViewById(R.id.verify_code_img);
        PlayTestSupport.tap(one.findViewById(R.id.refresh));
        AccountFixture.waitFor(() -> picture.getDrawable() != null);
    }
}
