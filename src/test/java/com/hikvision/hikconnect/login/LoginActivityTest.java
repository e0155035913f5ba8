package com.hikvision.hikconnect.login;

import android.content.Intent;
import android.widget.EditText;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;
import unnamed.CloudApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        fx.server.addAccount("alice", "Secret123", "8613800000000", "alice@example.com");
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private LoginActivity signIn(String account, String password) {
        LoginActivity login = AccountFixture.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_et)).setText(account);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void signInByUserName() throws Exception {
        LoginActivity login = signIn("alice", "Secret123");
        Intent next = AccountFixture.nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(CloudApi.getInstance().sessionId.isEmpty());
        assertEquals("alice", AppConfig.getInstance().userName);
    }
}
