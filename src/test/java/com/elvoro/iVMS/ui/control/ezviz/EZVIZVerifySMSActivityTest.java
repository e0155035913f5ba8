package com.elvoro.iVMS.ui.control.ezviz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.server.CloudServer;

/**
 * An account that only signs in on verified phones: the sign-in asks for an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class EZVIZVerifySMSActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        IvmsFixture.reset();
        server = IvmsFixture.startCloud();
        server.addAccount("ezuser", "Passw0rd1", "+8613800000011", "ezuser@example.com");
        server.setTerminalBinding("ezuser", true);
    }

    @After
    public void tearDown() {
        IvmsFixture.stopCloud(server);
        IvmsFixture.reset();
    }

    private static boolean codeSent(EZVIZVerifySMSActivity screen) throws Exception {
        Field field = EZVIZVerifySMSActivity.class.getDeclaredField("codeSent");
        field.setAccessible(true);
        return field.getBoolean(screen);
    }

    @Test
    public void anUnverifiedPhoneIsSentACodeAndAWrongCodeIsRefused() throws Exception {
        final RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 5)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) root.findViewById(R.id.ce_ezviz_login_account)).setText("ezuser");
        ((TextView) root.findViewById(R.id.ce_ezviz_login_pwd)).setText("Passw0rd1");
        root.findViewById(R.id.btn_ezviz_login_login).performClick();
        IvmsFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGOUT, EZVIZAccountBusiness.getInstance().getLoginStatus());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        Intent verify = shadowOf(root).getNextStartedActivity();
        assertEquals(EZVIZVerifySMSActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("ezuser", verify.getStringExtra("LoginName"));

        final EZVIZVerifySMSActivity screen = Robolectric.buildActivity(EZVIZVerifySMSActivity.class, verify).setup().get();
        IvmsFixture.waitFor(() -> codeSent(screen));
        assertNotNull(server.getSentCode("+8613800000011"));

        ((EditText) screen.findViewById(R.id.devicemanager_sms_verify_edittext)).setText("000000");
        screen.findViewById(R.id.sms_verify_code_confirm_btn).performClick();
        IvmsFixture.waitFor(screen::isFinishing);
        // the cloud's "verification code wrong"
        assertEquals(101011, shadowOf(screen).getResultCode());
    }
}
