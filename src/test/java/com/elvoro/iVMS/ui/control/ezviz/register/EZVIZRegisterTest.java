package com.elvoro.iVMS.ui.control.ezviz.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.videogo.restful.bean.req.GetSmsRegister;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.other.GetSmsCodeForRegisterReq;
import com.videogo.restful.model.other.GetSmsCodeForRegisterResp;
import com.videogo.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudServer;
import unnamed.CloudApi;

/**
 * The code and password pages of registering a cloud account and of resetting its password. The
 * page before them (phone number or e-mail entry) holds no request code, so the test asks the
 * cloud for the code itself.
 */
@RunWith(RobolectricTestRunner.class)
public class EZVIZRegisterTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        IvmsFixture.reset();
        server = IvmsFixture.startCloud();
    }

    @After
    public void tearDown() {
        IvmsFixture.stopCloud(server);
        IvmsFixture.reset();
    }

    private static boolean cloudTakes(String user, String password) {
        try {
            CloudApi.getInstance().login(new LoginInfo(user, MD5Util.md5(password), "", ""));
            return true;
        } catch (VideoGoNetSDKException e) {
            return false;
        }
    }

    /** Types the code on the code page and returns the password page it opens. */
    private static EZVIZConfirmPWD enterCode(Intent codePage, String code) throws Exception {
        final EZVIZInputCode page = Robolectric.buildActivity(EZVIZInputCode.class, codePage).setup().get();
        ((TextView) page.findViewById(R.id.ce_ezviz_input_verification_code)).setText(code);
        page.findViewById(R.id.btn_ezviz_input_verification_next).performClick();
        IvmsFixture.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(EZVIZConfirmPWD.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EZVIZConfirmPWD.class, next).setup().get();
    }

    private static void finish(final EZVIZConfirmPWD page, String password) throws Exception {
        ((TextView) page.findViewById(R.id.ce_ezviz_confirmpwd_pwd1)).setText(password);
        ((TextView) page.findViewById(R.id.ce_ezviz_confirmpwd_pwd2)).setText(password);
        page.findViewById(R.id.ezviz_confirmpwd_finish).performClick();
        IvmsFixture.waitFor(() -> page.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aPhoneNumberWithItsCodeRegistersANewAccount() throws Exception {
        AppPreference.getInstance().setLastLanguageChinese(true);
        GetSmsRegister request = new GetSmsRegister();
        request.setPhoneNumber("+8613800000033");
        CloudApi.getInstance().apiClient.post(new GetSmsCodeForRegisterReq().buidParams(request),
                "/api/other/smsCode/regist", new GetSmsCodeForRegisterResp());

        Intent codePage = new Intent().putExtra("TYPE", "EZVIZ_REGISTER")
                .putExtra("VERIFY_ACCOUNT", "+8613800000033");
        EZVIZConfirmPWD page = enterCode(codePage, server.getSentCode("+8613800000033"));
        ((TextView) page.findViewById(R.id.ce_ezviz_confirmpwd_user)).setText("newuser");
        finish(page, "abc123");

        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(cloudTakes("newuser", "abc123"));
    }

    @Test
    public void aWeakPasswordIsRefusedOnThePasswordPage() throws Exception {
        Intent intent = new Intent().putExtra("TYPE", "EZVIZ_FORFET_PWD").putExtra("VERIFY_ACCOUNT", "ezuser")
                .putExtra("VerifyCode", "123456");
        EZVIZConfirmPWD page = Robolectric.buildActivity(EZVIZConfirmPWD.class, intent).setup().get();
        finish(page, "123456");
        assertEquals(page.getString(R.string.kPasswordCannotDigitalOnly), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        finish(page, "aaaaaa");
        assertEquals(page.getString(R.string.kPasswordCannotSameChar), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResetCodeLetsTheAccountTakeANewPassword() throws Exception {
        server.addAccount("ezuser", "Passw0rd1", "+8613800000011", "ezuser@example.com");
        CloudApi.getInstance().requestResetPwdSmsCode("ezuser", null, null);

        Intent codePage = new Intent().putExtra("TYPE", "EZVIZ_FORFET_PWD").putExtra("VERIFY_ACCOUNT", "ezuser");
        EZVIZConfirmPWD page = enterCode(codePage, server.getSentCode("+8613800000011"));
        finish(page, "Newpass22");

        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(cloudTakes("ezuser", "Newpass22"));
    }
}
