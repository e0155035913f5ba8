/*
 * Walks the registration screens one at a time under Robolectric: each test starts an activity,
 * clicks its controls, checks the Intent it fires with into, and starts the next activity from
 * that Intent. The AccountFixture field is started before and stopped after each test, and its
 * server records the code it sends so that the second step can type it back. One test checks that
 * choosing a user type needs the agreement box. The other takes an enterprise account from the
 * type choice through area, email, code and password to the main tabs.
 */
package com.hikvision.hikconnect.pre.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivity;
import com.hikvision.hikconnect.pre.register.registerforemail.RegisterEmailOneStep;
import com.hikvision.hikconnect.pre.register.registerforemail.RegisterEmailThreeStep;
import com.hikvision.hikconnect.pre.register.registerforemail.RegisterEmailTwoStep;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneOneStep;
import com.videogo.restful.bean.resp.AreaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterByEmailTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    /**
     * Asserts that the started Intent targets the given activity by comparing class names, then
     * returns the same Intent so one call both checks and chains it. A null Intent or a null
     * component throws a NullPointerException instead of failing the assertion.
     */
    private static Intent into(Class<? extends Activity> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void userTypeNeedsTheAgreement() throws Exception {
        // Without the agreement box ticked, a click on the family type only shows the must-agree
        // toast and starts nothing.
        RegisterSelectUserType type = AccountFixture.start(RegisterSelectUserType.class);
        type.findViewById(R.id.family_type).performClick();
        assertEquals(type.getString(R.string.register_must_agree), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(type).getNextStartedActivity());

        ((CheckBox) type.findViewById(R.id.agree_deal_cb)).setChecked(true);
        // Once the box is ticked, the same click opens area selection, which is told to forward to
        // the phone's first step.
        type.findViewById(R.id.family_type).performClick();
        Intent area = into(AreaSelectActivity.class, shadowOf(type).getNextStartedActivity());
        assertEquals(RegisterPhoneOneStep.class, area.getSerializableExtra("forwardclass"));
        // The default Integer.MAX_VALUE comes back only when the Intent carries no usertype extra,
        // so the family choice must pass none.
        assertEquals(Integer.MAX_VALUE, area.getIntExtra("usertype", Integer.MAX_VALUE));
    }

    @Test
    public void registerAnEnterpriseByEmailAndSignIn() throws Exception {
        RegisterSelectUserType type = AccountFixture.start(RegisterSelectUserType.class);
        ((CheckBox) type.findViewById(R.id.agree_deal_cb)).setChecked(true);
        // The enterprise choice is clicked after the agreement is ticked, so it is expected to
        // open area selection straight away.
        type.findViewById(R.id.enterprise_type).performClick();
        Intent next = into(AreaSelectActivity.class, shadowOf(type).getNextStartedActivity());

        AreaSelectActivity area = AccountFixture.start(AreaSelectActivity.class, next);
        AccountFixture.pickArea(area, "Italy");
        AccountFixture.withText(area, R.string.account_area_complete_txt).performClick();
        next = into(RegisterEmailOneStep.class, shadowOf(area).getNextStartedActivity());
        // The chosen area travels on as a serializable AreaItem under areaItem, and its name must
        // survive the hop.
        assertEquals("Italy", ((AreaItem) next.getSerializableExtra("areaItem")).getName());

        RegisterEmailOneStep one = AccountFixture.start(RegisterEmailOneStep.class, next);
        ((EditText) one.findViewById(R.id.phone_no_et)).setText("carol@example.com");
        one.findViewById(R.id.next_btn).performClick();
        next = into(RegisterEmailTwoStep.class, AccountFixture.nextStarted(one));
        // getSentCode is keyed by the address typed into the first step; a null result means no
        // code went out to it and fails the test.
        String code = fx.server.getSentCode("carol@example.com");
        assertNotNull(code);

        RegisterEmailTwoStep two = AccountFixture.start(RegisterEmailTwoStep.class, next);
        ((EditText) two.findViewById(R.id.phone_no_et)).setText(code);
        two.findViewById(R.id.next_btn).performClick();
        next = into(RegisterEmailThreeStep.class, AccountFixture.nextStarted(two));

        RegisterEmailThreeStep three = AccountFixture.start(RegisterEmailThreeStep.class, next);
        ((EditText) three.findViewById(R.id.username_et)).setText("carolco");
        ((EditText) three.findViewById(R.id.password_et)).setText("Carol2024");
        ((EditText) three.findViewById(R.id.confirmpsw_et)).setText("Carol2024");
        // Both password fields hold the same text so that the confirmation matches. Completing the
        // third step leads to the welcome screen, which in turn opens the main tabs.
        three.findViewById(R.id.complete_btn).performClick();
        next = into(RetrieveSuccessWelcomeActivity.class, AccountFixture.nextStarted(three));

        RetrieveSuccessWelcomeActivity welcome = AccountFixture.start(RetrieveSuccessWelcomeActivity.class, next);
        into(MainTabActivity.class, AccountFixture.nextStarted(welcome));
        // Once the welcome screen has handed over to the main tabs, the signed-in user info holds
        // the new name and user type 1, the value this enterprise path is expected to produce.
        assertEquals("carolco", UserInfoManager.getInstance().getUserInfo().userName);
        assertEquals(1, UserInfoManager.getInstance().getUserInfo().getUserType());
    }
}
