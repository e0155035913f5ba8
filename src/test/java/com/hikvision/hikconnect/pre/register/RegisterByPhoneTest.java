/*
 * Walks one phone registration from the login screen to the main tabs under Robolectric, moving
 * between activities by checking each started Intent with into and starting the next activity from
 * it. On the way it checks that the chosen area fills the dialling code and that the agreement
 * link opens the terms screen. It also checks that picking another area from the first step's code
 * button replaces that code through an activity result. The AccountFixture is started and stopped
 * around the test, and its server supplies the code that the second step types back.
 */
package com.hikvision.hikconnect.pre.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.accountmgt.AreaSelectActivity;
import com.hikvision.hikconnect.login.LoginActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivity;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneOneStep;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneThreeStep;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneTwoStep;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.hikvision.hikconnect.register.RegisterDealActivity;
import com.hikvision.hikconnect.register.RegisterSelectUserType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private static Intent into(Class<? extends Activity> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void registerByPhoneAndSignIn() throws Exception {
        LoginActivity login = AccountFixture.start(LoginActivity.class);
        // The register link on the login screen opens the user type choice.
        login.findViewById(R.id.registernow_tv).performClick();
        RegisterSelectUserType type = AccountFixture.start(RegisterSelectUserType.class,
                into(RegisterSelectUserType.class, shadowOf(login).getNextStartedActivity()));
        // The agreement box and the family choice are tapped through PlayTestSupport. The area
        // screen that follows is started from the next Intent without into, so its class is not
        // checked here.
        PlayTestSupport.tap(type.findViewById(R.id.agree_deal_cb));
        PlayTestSupport.tap(type.findViewById(R.id.family_type));
        AreaSelectActivity area = AccountFixture.start(AreaSelectActivity.class, shadowOf(type).getNextStartedActivity());
        AccountFixture.pickArea(area, "Japan");
        AccountFixture.withText(area, R.string.account_area_complete_txt).performClick();
        RegisterPhoneOneStep one = AccountFixture.start(RegisterPhoneOneStep.class,
                into(RegisterPhoneOneStep.class, shadowOf(area).getNextStartedActivity()));
        // Picking Japan fills the dialling-code field with 81, taken from the chosen area.
        assertEquals("81", ((EditText) one.findViewById(R.id.tel_code_et)).getText().toString());

        PlayTestSupport.tap(one.findViewById(R.id.view_deal));
        into(RegisterDealActivity.class, shadowOf(one).getNextStartedActivity());
        // The code button opens area selection for a result. The pick below therefore reaches the
        // first step only when receiveResult delivers it with the same Intent as the request, plus
        // the result code and data the picker set.
        PlayTestSupport.tap(one.findViewById(R.id.tel_code_btn));
        Intent pick = into(AreaSelectActivity.class, shadowOf(one).getNextStartedActivity());
        AreaSelectActivity codes = AccountFixture.start(AreaSelectActivity.class, pick);
        AccountFixture.pickArea(codes, "China");
        shadowOf(one).receiveResult(pick, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        // China replaces the earlier 81 with 86.
        assertEquals("86", ((EditText) one.findViewById(R.id.tel_code_et)).getText().toString());

        // The agreement box on the first step is ticked before the request; RegisterPhoneRulesTest
        // shows that without it the request only toasts.
        PlayTestSupport.tap(one.findViewById(R.id.agree_deal_cb));
        ((EditText) one.findViewById(R.id.tel_no_et)).setText("13900000001");
        one.findViewById(R.id.register_verify_btn).performClick();
        Intent next = into(RegisterPhoneTwoStep.class, AccountFixture.nextStarted(one));
        // The server keys the sent code by the dialling code joined to the number, so 86 and
        // 13900000001 give 8613900000001.
        String code = fx.server.getSentCode("8613900000001");
        assertNotNull(code);

        RegisterPhoneTwoStep two = AccountFixture.start(RegisterPhoneTwoStep.class, next);
        ((EditText) two.findViewById(R.id.verify_code_et)).setText(code);
        two.findViewById(R.id.register_verify_next_btn).performClick();
        next = into(RegisterPhoneThreeStep.class, AccountFixture.nextStarted(two));

        RegisterPhoneThreeStep three = AccountFixture.start(RegisterPhoneThreeStep.class, next);
        ((EditText) three.findViewById(R.id.username_et)).setText("bobby");
        ((EditText) three.findViewById(R.id.password_et)).setText("Passw0rd");
        ((EditText) three.findViewById(R.id.confirmpsw_et)).setText("Passw0rd");
        three.findViewById(R.id.complete_btn).performClick();
        next = into(RetrieveSuccessWelcomeActivity.class, AccountFixture.nextStarted(three));

        RetrieveSuccessWelcomeActivity welcome = AccountFixture.start(RetrieveSuccessWelcomeActivity.class, next);
        into(MainTabActivity.class, AccountFixture.nextStarted(welcome));
        // The new user's name is read from AppConfig after the welcome screen has started the main
        // tabs.
        assertEquals("bobby", unnamed.AppConfig.getInstance().userName);
    }
}
