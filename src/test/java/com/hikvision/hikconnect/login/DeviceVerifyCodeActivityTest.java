/*
 * Tests the screen that hands out a device's encrypt key once the account's phone verification
 * code is entered. setUp creates alice and device C12345678 on the server, signs in, binds the
 * device and loads the camera list. It then asserts that the cache holds the device, because the
 * screen is opened by serial. The tests read the code sent to alice's phone back from fx.server,
 * so they can enter the right code or a wrong one, or ask again after a failed send.
 */
package com.hikvision.hikconnect.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import unnamed.CameraListController;
import unnamed.CloudApi;
import unnamed.DeviceManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's encrypt key, given out once the account's verification code is entered. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVerifyCodeActivityTest {

    private static final String SERIAL = "C12345678";

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        fx.server.addAccount("alice", "Secret123", "8613800000000", null);
        fx.server.addDevice(SERIAL, "ABCDEF", "DS-2CD", 1);
        AccountFixture.signIn("alice", "Secret123");
        CloudApi.getInstance().addDevice(SERIAL, "ABCDEF", 0, null,
                new ArrayList<CameraInfoEx>(), new ArrayList<DeviceInfoEx>());
        CameraListController.getInstance().getAllCameraList();
        assertNotNull(DeviceManager2.getInstance().getDeviceBySerial(SERIAL));
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private DeviceVerifyCodeActivity open() throws Exception {
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", SERIAL);
        DeviceVerifyCodeActivity verify = AccountFixture.start(DeviceVerifyCodeActivity.class, intent);
        // Opening the screen sends a code. The helper returns only once the server has recorded a
        // code for the phone, so tests can read it.
        AccountFixture.waitFor(() -> fx.server.getSentCode("8613800000000") != null);
        return verify;
    }

    @Test
    public void codeGivesTheKey() throws Exception {
        DeviceVerifyCodeActivity verify = open();
        assertEquals(verify.getString(R.string.device_pwd_phone_tip, "8613800000000"),
                ((TextView) verify.findViewById(R.id.verify_code_tip_tv)).getText().toString());
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(fx.server.getSentCode("8613800000000"));
        verify.findViewById(R.id.next_btn).performClick();
        AccountFixture.waitFor(verify::isFinishing);

        ShadowActivity shadow = shadowOf(verify);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String key = shadow.getResultIntent().getStringExtra("encryptKey");
        assertNotNull(key);
        // getIntExtra falls back to 0, so reading -1 shows that the extra was really set.
        assertEquals(-1, shadow.getResultIntent().getIntExtra("screen_index", 0));
        // The key handed back is also stored as the cached device's password.
        assertEquals(key, DeviceManager2.getInstance().getDeviceBySerial(SERIAL).getPassword());
    }

    @Test
    public void aFailedSendIsAskedForAgain() throws Exception {
        // Kept so the server restarts on the same port it used before.
        int port = fx.server.getPort();
        fx.server.stop();
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", SERIAL);
        DeviceVerifyCodeActivity verify = AccountFixture.start(DeviceVerifyCodeActivity.class, intent);
        // With the server stopped the first send fails. The toast starts with the failure text and
        // may carry more after it.
        assertTrue(AccountFixture.toast().startsWith(verify.getString(R.string.get_encrypt_key_fail)));

        fx.server.start(port);
        PlayTestSupport.tap(verify.findViewById(R.id.reget_verify_code_tv));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AccountFixture.waitFor(() -> fx.server.getSentCode("8613800000000") != null);
    }

    @Test
    public void wrongCodeGivesNoKey() throws Exception {
        DeviceVerifyCodeActivity verify = open();
        String code = fx.server.getSentCode("8613800000000");
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.next_btn).performClick();
        // The failure toast ends with the server's error code 101011 in brackets.
        assertEquals(verify.getString(R.string.get_encrypt_key_fail) + " (101011)", AccountFixture.toast());
        assertFalse(verify.isFinishing());
        // No result is set, so the caller receives no key.
        assertTrue(shadowOf(verify).getResultIntent() == null);
    }
}
