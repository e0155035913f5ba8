package com.hikvision.hikconnect.pre.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivity;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneOneStep;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneThreeStep;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneTwoStep;
import com.videogo.restful.bean.resp.AreaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
        AreaItem china = new AreaItem();
        china.setId(8);
        china.setName("China");
        china.setTelephoneCode("86");
        Intent start = new Intent().putExtra("areaItem", china);
        start.setClassName("com.hikvision.hikconnect", RegisterPhoneOneStep.class.getName());

        RegisterPhoneOneStep one = AccountFixture.start(RegisterPhoneOneStep.class, start);
        ((CheckBox) one.findViewById(R.id.agree_deal_cb)).setChecked(true);
        ((EditText) one.findViewById(R.id.tel_no_et)).setText("13900000001");
        one.findViewById(R.id.register_verify_btn).performClick();
        Intent next = into(RegisterPhoneTwoStep.class, AccountFixture.nextStarted(one));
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
        assertEquals("bobby", unnamed.AppConfig.getInstance().userName);
    }
}
