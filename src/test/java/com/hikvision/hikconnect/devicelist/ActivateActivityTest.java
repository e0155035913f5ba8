/*
 * Drives the activation screen for a camera that the simulated LAN search (Sadp) reports: each
 * test registers its own device on the Sadp singleton and opens ActivateActivity with that serial.
 * The first test goes through the agreement, the device-password check and the video-encryption
 * password to a successful result. It then runs a new LAN search to read the camera's
 * cloud-platform flag back from the device. The second test gives a wrong device password and
 * checks the error dialog and the return to the password step.
 */
package com.hikvision.hikconnect.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.Sadp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.elvoro.iVMS.IvmsFixture;

import unnamed.SadpManager;

/**
 * Activating a camera found on the LAN and turning its cloud platform service on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

    @After
    public void tearDown() {
        // These are static fields. Without the reset, a status left by one test would still be set
        // when the next test's activity runs.
        SadpManager.activateStatus = 0;
        SadpManager.modifyPasswordStatus = 0;
        SadpManager.hcPlatformStatus = 0;
        SadpManager.hcPlatformEnableStatus = 0;
    }

    /**
     * Puts the serial under the "serisNo" extra. setup() runs create, start and resume, so the
     * returned activity already shows its first step.
     */
    private static ActivateActivity open(String serial) {
        Intent intent = new Intent().putExtra("serisNo", serial);
        return Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();
    }

    private static void type(ActivateActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** What a LAN search reports about the camera. */
    private static SADP_DEVICE_INFO search(final String serial) throws Exception {
        // A one-element array acts as a writable holder, because the anonymous callback can only
        // capture effectively final locals.
        final SADP_DEVICE_INFO[] found = new SADP_DEVICE_INFO[1];
        Sadp.getInstance().SADP_Start_V30(new DeviceFindCallBack() {
            @Override
            public void fDeviceFindCallBack(SADP_DEVICE_INFO info) {
                // szSerialNO is a byte array. String.trim removes every char up to U+0020, so NUL
                // padding is dropped. startsWith still matches when the reported serial has more
                // characters after the one asked for.
                if (new String(info.szSerialNO).trim().startsWith(serial)) {
                    found[0] = info;
                }
            }
        });
        // The callback can come after SADP_Start_V30 returns, so the test polls until a match is
        // stored and only then stops the search.
        IvmsFixture.waitFor(() -> found[0] != null);
        Sadp.getInstance().SADP_Stop();
        return found[0];
    }

    @Test
    public void anActivatedCameraGetsTheCloudServiceAfterItsPasswordIsChecked() throws Exception {
        Sadp.getInstance().addSimulatedDevice("DS2CD2002", "IPC", "aa:bb:cc:00:00:02", "10.0.0.72", 8000, "Camera2024");
        final ActivateActivity activity = open("DS2CD2002");
        assertTrue(activity.findViewById(R.id.ll_open_server_deal).isShown());
        // Pressing next before the agreement box is ticked leaves the agreement step on screen.
        activity.findViewById(R.id.openHCNextBtn).performClick();
        assertTrue(activity.findViewById(R.id.ll_open_server_deal).isShown());
        activity.findViewById(R.id.agree_deal_cb).performClick();
        activity.findViewById(R.id.openHCNextBtn).performClick();
        assertTrue(activity.findViewById(R.id.verify_device_pwd_layout).isShown());

        // "Camera2024" is the password the simulated device was registered with, so the check
        // passes and the video-encryption step follows.
        type(activity, R.id.et_openHCServer, "Camera2024");
        activity.findViewById(R.id.device_pwd_verify_Btn).performClick();
        assertTrue(activity.findViewById(R.id.ll_set_video_password).isShown());
        type(activity, R.id.et_video_encryption_password, "ABCDEF");
        activity.findViewById(R.id.setVideoEncryptionPwdBtn).performClick();
        IvmsFixture.waitFor(activity::isFinishing);

        assertEquals(ActivateActivity.RESULT_SUCCESS, shadowOf(activity).getResultCode());
        // A fresh search reads the state the device itself now reports, so the byEnableHCPlatform
        // check does not rest on what the activity returned.
        SADP_DEVICE_INFO found = search("DS2CD2002");
        assertEquals(1, found.byEnableHCPlatform);
    }

    @Test
    public void aWrongDevicePasswordTellsTheTriesLeftAndGoesBackToTheCheck() throws Exception {
        Sadp.getInstance().addSimulatedDevice("DS2CD2003", "IPC", "aa:bb:cc:00:00:03", "10.0.0.73", 8000, "Camera2024");
        final ActivateActivity activity = open("DS2CD2003");
        activity.findViewById(R.id.agree_deal_cb).performClick();
        activity.findViewById(R.id.openHCNextBtn).performClick();
        // Only this password differs from the first test. The rejection shows up after the
        // video-encryption step is submitted, which is why the test goes on past the verify
        // button.
        type(activity, R.id.et_openHCServer, "Wrong2024");
        activity.findViewById(R.id.device_pwd_verify_Btn).performClick();
        type(activity, R.id.et_video_encryption_password, "ABCDEF");
        activity.findViewById(R.id.setVideoEncryptionPwdBtn).performClick();
        IvmsFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected text is device_pwd_error_dialog_text filled with 4, the tries left after
        // this one wrong attempt.
        assertEquals(String.format(activity.getString(R.string.device_pwd_error_dialog_text), 4),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the dialog button, so the switch back to the check
        // has happened before visibility is read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.verify_device_pwd_layout).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_set_video_password).getVisibility());
    }
}
