/*
 * Tests turning video encryption on and off and changing the device password, each against a
 * StandinDevice made fresh in setUp. encryptWith and closeWith fill a screen's fields, press its
 * button and return the activity. A test can then wait for it to finish on success or check that
 * it stayed open. changePassword reaches its screen through the settings row and that row's
 * confirm dialog. Device calls complete asynchronously, so tests wait on isFinishing or on a toast
 * before they check the device.
 */
package com.hikvision.hikconnect.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.safemode.CheckOldSafeModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.CameraListController;

/** Video encryption: turned on with a password of the user's, turned off with the device's verification code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEncryptTest {

    private CloudFixture cloud;
    /**
     * Created in setUp for serial N12345678, the serial every helper below sends.
     */
    private StandinDevice device;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
        device = cloud.ownDevice("N12345678", "DS-2CD2032", 1);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    /**
     * Finishing is the success signal of every screen here; on failure the screens stay open and
     * this wait never ends.
     */
    private static void waitFinished(final Activity activity) throws Exception {
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private DeviceEncryptPasswordActivity encryptWith(String password, String confirm) {
        // The password screen reads "deviceID", while the close screen below reads "device_id".
        Intent intent = new Intent().putExtra("deviceID", "N12345678");
        DeviceEncryptPasswordActivity activity = Robolectric.buildActivity(DeviceEncryptPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.encrypt_password_et)).setText(password);
        ((EditText) activity.findViewById(R.id.encrypt_password_confirm_et)).setText(confirm);
        // The click returns before the server answers; callers wait on the result themselves.
        activity.findViewById(R.id.encrypt_password_btn).performClick();
        return activity;
    }

    private DeviceEncryptCloseActivity closeWith(String code) {
        Intent intent = new Intent().putExtra("device_id", "N12345678");
        DeviceEncryptCloseActivity activity = Robolectric.buildActivity(DeviceEncryptCloseActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.encrypt_close_code_et)).setText(code);
        activity.findViewById(R.id.encrypt_close_btn).performClick();
        return activity;
    }

    @Test
    public void turnsEncryptionOnWithAPasswordAndOffWithTheVerificationCode() throws Exception {
        // The order matters: encryption must be on before it can be turned off, and "ABCDEF" is
        // the code the device accepts, as the assertion shows.
        waitFinished(encryptWith("secret12", "secret12"));
        assertTrue(device.isEncrypted());
        waitFinished(closeWith("ABCDEF"));
        assertFalse(device.isEncrypted());
    }

    /** The settings' password row, confirmed in its dialog, then the old and the new password typed. */
    private CheckOldSafeModeActivity changePassword(String oldPassword, String newPassword) {
        // The settings screen takes the serial under "com.videogo.EXTRA_DEVICE_ID".
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", "N12345678");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.modify_password_layout).performClick();
        // The password row asks for confirmation first; its positive button goes on to the
        // password screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog click, so the next activity has
        // been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(settings).getNextStartedActivity();
        CheckOldSafeModeActivity activity = Robolectric.buildActivity(CheckOldSafeModeActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.old_safe_mode_et)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.new_safe_mode_et)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.confirm_safe_mode_et)).setText(newPassword);
        activity.findViewById(R.id.safe_mode_save_btn).performClick();
        return activity;
    }

    @Test
    public void aNewPasswordNeedsTheOldOne() throws Exception {
        // The ability is set before the refresh below, so the settings screen shows the password
        // row.
        device.setAbility("support_modify_pwd", "1");
        waitFinished(encryptWith("secret12", "secret12"));
        // The refresh comes after encryption, so the cached device list has both the ability and
        // the encrypted state.
        CameraListController.getInstance().refreshCameraList();
        // Clearing toasts lets the wait below see only the toast from this change.
        ShadowToast.reset();
        final CheckOldSafeModeActivity wrong = changePassword("secret99", "secret34");
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // A wrong old password gives the open-failure text followed by the server's code in
        // parentheses, and the screen stays open.
        assertEquals(wrong.getString(R.string.encrypt_password_open_fail) + " (105002)", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        // The same flow with the right old password finishes, and the success text becomes the
        // latest toast.
        waitFinished(changePassword("secret12", "secret34"));
        assertEquals(wrong.getString(R.string.kModifyPasswordOk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordsThatDoNotMatchAndAWrongCodeChangeNothing() throws Exception {
        // The mismatch is checked right after the click, with no wait. So the toast is shown
        // before any request, and the device stays unencrypted.
        assertFalse(encryptWith("secret12", "secret13").isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kErrorApplicationPasswordNotMatch), ShadowToast.getTextOfLatestToast());
        assertFalse(device.isEncrypted());
        // Encryption is switched on properly here, so the wrong-code case starts from an encrypted
        // device.
        waitFinished(encryptWith("secret12", "secret12"));
        // Without this reset, earlier toasts would satisfy the wait below at once.
        ShadowToast.reset();
        final DeviceEncryptCloseActivity close = closeWith("ZZZZZZ");
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertFalse(close.isFinishing());
        // A rejected code leaves the screen open and the device still encrypted.
        assertTrue(device.isEncrypted());
    }
}
