/*
 * Walks the user through up to five screens, steps 10 to 14, for a device picked by serial number:
 * an intro, entering an activation password, agreeing to terms, checking the device password
 * again, and setting a video encryption password. showStep records currentStep and shows one
 * layout, and handleBackStep uses currentStep to decide whether back steps back or leaves.
 * ActivateDeviceTask activates the device and leads to step 12 or finishes. Past the agreement,
 * SetVerificationCodeTask sends config command 9 unless the device counts as configured, then
 * starts SetHcPlatformTask, which sends command 8. That last task ends the activity with
 * RESULT_SUCCESS, or shows a failure dialog or toast. The shared fields devicePassword,
 * isDeviceConfigured and the static status fields on SadpManager tie these steps together.
 */
package com.hikvision.hikconnect.devicelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.localmgt.about.ServiceTermActivity;
import com.hikvision.sadp.SADP_DEV_LOCK_INFO;
import com.hikvision.sadp.SADP_HCPLATFORM_STATUS_INFO;
import com.hikvision.sadp.SADP_VERIFICATION_CODE_INFO;
import com.videogo.common.HikAsyncTask;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import unnamed.AppConfig;
import unnamed.SadpManager;

/**
 * Implements OnClickListener so that the single onClick switch handles the five buttons and the
 * terms layout registered in onCreate.
 */
public class ActivateActivity extends RootActivity implements View.OnClickListener {

    @Bind
    Button mActivateNextBtn;

    @Bind
    LinearLayout mActivate_before_layout;

    @Bind
    LinearLayout mActivating_layout;

    @Bind
    EditText mDevice_password_et;

    @Bind
    Button mActivateBtn;

    @Bind
    LinearLayout mOpen_server_deal_layout;

    @Bind
    CheckBox mAgreeDealCb;

    @Bind
    LinearLayout mServiceLayout;

    @Bind
    TextView mTvDeal;

    @Bind
    LinearLayout mView_deal_layout;

    @Bind
    Button mOpenHCNextBtn;

    @Bind
    LinearLayout mVerify_device_pwd_layout;

    @Bind
    EditText mVerifyDevicePwdEt;

    @Bind
    Button mDevicePwdVerifyBtn;

    @Bind
    LinearLayout mSettingVideoPwd;

    @Bind
    EditText mVideoEncryptionPwdEt;

    @Bind
    Button mSettingVideoEncryptionBtn;

    /**
     * Set only in onCreate, true when SadpManager.activateStatus is 0. It picks the step-13 path
     * for openHCNextBtn. On that path setVideoEncryptionPwdBtn also keeps the existing
     * devicePassword instead of reading the activation field.
     */
    private boolean initialActivation = false;
    /**
     * Starts true only when SadpManager.modifyPasswordStatus is 2. SetVerificationCodeTask skips
     * its device call while it is true, and otherwise overwrites it with that call's result. The
     * failure branches of SetHcPlatformTask read it afterwards.
     */
    boolean isDeviceConfigured = false;
    /*
     * 如果用户开启hc之前设置了视频加密密码，返回上一步需要把密码回显
     */
    String videoEncryptionPwd;
    /**
     * Step last given to showStep, from 10 to 14. Both back paths pass it to handleBackStep, and
     * SetHcPlatformTask checks whether it is 13 to choose a toast or a dialog.
     */
    int currentStep;
    /**
     * Holds the same value as initialActivation, since both are set together only in onCreate. The
     * task callbacks read it to pick result intents and failure dialogs.
     */
    boolean needsPasswordVerify;
    /**
     * Serial from the "serisNo" extra, passed to every device call in the tasks.
     */
    private String serialNumber;
    /**
     * Password sent by both config tasks, which call getBytes on it, so it must be set before
     * either runs. It is set when activation succeeds, when verification passes, or by the step-14
     * button on the non-initial path.
     */
    private String devicePassword;
    private String devicePwdInput;
    private TitleBar titleBar;
    private Button titleBarRightButton;

    public static int RESULT_CANCELED = 1;
    public static int RESULT_SUCCESS = 2;
    public static int RESULT_OTHER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        ButterKnife.bind(this);

        // Joins the app name and the terms text with a space and underlines it by parsing it as
        // HTML. Tapping the surrounding view_deal_layout opens ServiceTermActivity.
        String textStr = this.getResources().getString(R.string.app_name)+" "+this.getResources().getString(R.string.servic_item_text);
        mTvDeal.setText(Html.fromHtml("<u>" +textStr + "</u>"));

        // The key must match the one launchForSerial writes; without the extra, serialNumber stays
        // null.
        serialNumber = getIntent().getStringExtra("serisNo");
        // Status 2 makes the verify button start SetVerificationCodeTask straight away, which then
        // skips the config call. Any other value sends the user to step 14 first.
        if (SadpManager.modifyPasswordStatus == 2) {
            isDeviceConfigured = true;
        } else {
            isDeviceConfigured = false;
        }
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        // The title-bar back button goes through handleBackStep, like the hardware back key, so
        // each step decides between stepping back and leaving.
        titleBarRightButton = titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                handleBackStep(currentStep);
            }
        });

        mActivateNextBtn.setOnClickListener(this);
        mActivateBtn.setOnClickListener(this);
        mView_deal_layout.setOnClickListener(this);
        mOpenHCNextBtn.setOnClickListener(this);
        mDevicePwdVerifyBtn.setOnClickListener(this);
        mSettingVideoEncryptionBtn.setOnClickListener(this);

        // This only gates the button: 7 characters disable it and 8 enable it. activateDevice
        // still checks isPasswordInvalid before activating.
        mDevice_password_et.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (s.toString().length() < 8) {
                    mActivateBtn.setEnabled(false);
                } else {
                    mActivateBtn.setEnabled(true);
                }
            }
        });

        // Ticking the box enables openHCNextBtn. proceedAfterAgreement checks the box again, so a
        // disabled button is not the only guard.
        mAgreeDealCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mOpenHCNextBtn.setEnabled(true);
                } else {
                    mOpenHCNextBtn.setEnabled(false);
                }
            }
        });

        // Checks the untrimmed text, while the click handler trims before running the same check.
        // Leading or trailing spaces can therefore give different answers.
        mVerifyDevicePwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (SadpManager.getInstance().isPasswordInvalid(mVerifyDevicePwdEt.getText().toString())) {
                    mDevicePwdVerifyBtn.setEnabled(false);
                } else {
                    mDevicePwdVerifyBtn.setEnabled(true);
                }
            }
        });
        // A video password of 6 or more characters enables the set button; for example, 5
        // characters leave it disabled.
        mVideoEncryptionPwdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (s.toString().length() >= 6) {
                    mSettingVideoEncryptionBtn.setEnabled(true);
                } else {
                    mSettingVideoEncryptionBtn.setEnabled(false);
                }
            }
        });
        // An activateStatus of 0 skips activation: it starts at the agreement step and turns on
        // the verify path. Any other value starts at the intro step without it.
        if (SadpManager.activateStatus == 0) {
            showStep(12);
            initialActivation = true;
            needsPasswordVerify = true;
        } else {
            showStep(10);
            initialActivation = false;
            needsPasswordVerify = false;
        }
        LogUtil.debugLog("ActivateActivity", "onCreateSADP_ISACTIVATE:" + (int) SadpManager.activateStatus + "SADP_ISMODIFY_PASSWORD:" + (int) SadpManager.modifyPasswordStatus + "SADP_HC_PLAFORM:" + (int) SadpManager.hcPlatformStatus + "SADP_HC_ENABLEPLAFORM:" + (int) SadpManager.hcPlatformEnableStatus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Moves on only while the box is checked. With verification needed it goes to step 13.
     * Otherwise it goes to step 14 only when modifyPasswordStatus is 1, so any other status leaves
     * step 12 showing with nothing happening.
     */
    private void proceedAfterAgreement(boolean needsVerify) {
        if (needsVerify) {
            if (mAgreeDealCb.isChecked()) {
                showStep(13);
            }
        } else {
            if (mAgreeDealCb.isChecked() && SadpManager.modifyPasswordStatus == 1) {
                showStep(14);
            }
        }
    }

    /**
     * Exit returns RESULT_CANCELED, which is 1 in this class, and finishes. The negative button
     * has no listener and only dismisses the dialog.
     */
    private void showCancelDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.add_device_activation_cancel_tip)
                .setPositiveButton(R.string.update_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only starts the slide animation; the step-11 layout appears when the animation ends.
            case R.id.activateNext:
                showStep(11);
                break;
            case R.id.activateBtn:
                activateDevice();
                break;
            case R.id.view_deal_layout:
                Intent startServe = new Intent(ActivateActivity.this, ServiceTermActivity.class);
                startActivity(startServe);
                break;
            // Passes initialActivation through, so the initial-activation path goes to
            // verification at step 13.
            case R.id.openHCNextBtn:
                if (initialActivation) {
                    proceedAfterAgreement(true);
                } else {
                    proceedAfterAgreement(false);
                }
                break;
            // The trimmed input is checked and, if accepted, becomes devicePassword. When
            // isDeviceConfigured is true, SetVerificationCodeTask runs with no video password; it
            // skips the config call and chains straight to SetHcPlatformTask. Otherwise step 14
            // collects a video password first.
            case R.id.device_pwd_verify_Btn:
                devicePwdInput = mVerifyDevicePwdEt.getText().toString().trim();
                if (SadpManager.getInstance().isPasswordInvalid(devicePwdInput)) {
                    Utils.showToast(this, R.string.add_device_activating_password_tip);
                } else {
                    devicePassword = devicePwdInput;
                    if (isDeviceConfigured) {
                        new SetVerificationCodeTask().execute(new String[0]);
                    } else {
                        showStep(14);
                    }
                }
                break;
            // Off the initial path no verification ran, so devicePassword is read from the trimmed
            // step-11 activation field. On the initial path it keeps the value set at
            // verification.
            case R.id.setVideoEncryptionPwdBtn:
                String videoPwd = mVideoEncryptionPwdEt.getText().toString().trim();
                if (!initialActivation) {
                    devicePassword = mDevice_password_et.getText().toString().trim();
                }
                new SetVerificationCodeTask(videoPwd).execute(new String[0]);
                break;
        }
    }

    /**
     * Runs activation off the main thread and stores the outcome in fields that onPostExecute
     * reads. It expects params[0] to be the serial and params[1] the password.
     */
    final class ActivateDeviceTask extends HikAsyncTask {
        /**
         * At most 3 attempts. The loop stops early on success, on error 2021, or once the activity
         * is finishing.
         */
        private int maxRetryCount = 3;
        private int activateResult = 0;
        private String activateErrorName = "";
        private int activateErrorCode;
        private String serialNumber;
        private String password;

        @Override
        protected final Object doInBackground(Object[] params) {
            // The cast needs a String[] of at least two elements, which activateDevice supplies.
            String[] mParamers = (String[]) params;
            serialNumber = mParamers[0];
            password = mParamers[1];
            boolean activateSuccess = false;
            for (int i = 0; i < maxRetryCount; i++) {
                // Returning null here makes onPostExecute do nothing further: activateResult is
                // not 1 and success is null, so no result is set and no retry dialog appears.
                if (isFinishing()) {
                    return null;
                }
                LogUtil.debugLog("ActivateManager", "doInBackground aaa i=" + i);
                activateResult = SadpManager.getInstance().sadp.SADP_ActivateDevice(serialNumber, password);
                // The error name and code are read right after each attempt, so the values logged
                // and checked describe that attempt.
                activateErrorName = SadpManager.getInstance().getLastErrorName();
                activateErrorCode = SadpManager.getInstance().sadp.SADP_GetLastError();

                LogUtil.debugLog("ActivateManager", "doInBackground aaa i=" + i + "activateErrorName=" + activateErrorName + ",activateErrorCode = " + activateErrorCode);
                // A return of 1 counts as success; any other value leads to another attempt.
                if (activateResult == 1) {
                    activateSuccess = true;
                    break;
                }

                // the device reports that it is already activated
                if (activateErrorCode == 2021) {
                    activateResult = 1;
                    activateSuccess = true;
                    break;
                }
            }
            // Returns Boolean false after three failed attempts, and onPostExecute turns that into
            // the retry dialog.
            return activateSuccess;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Boolean success = (Boolean) o;
            super.onPostExecute(success);
            dismissProgressDialog();
            // Decides on activateResult rather than the returned flag, which is why error 2021
            // also counts: doInBackground sets activateResult to 1 for it too.
            if (activateResult == 1) {
                // The flow continues at step 12 only when hcPlatformStatus is 1 and
                // hcPlatformEnableStatus is not 1. In that case the password just used is kept for
                // the config tasks. Otherwise the activity ends, with RESULT_SUCCESS when
                // hcPlatformStatus is 0 and RESULT_CANCELED for any other value.
                if ((SadpManager.hcPlatformStatus == 1) && (SadpManager.hcPlatformEnableStatus != 1) && (SadpManager.hcPlatformStatus == 1)) {
                    devicePassword = password;
                    showStep(12);
                } else {
                    if (SadpManager.hcPlatformStatus == 0) {
                        setResult(RESULT_SUCCESS);
                        finish();
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            } else {
                // Retry goes through activateDevice, so it re-reads and re-checks the password
                // field. Cancel leaves the user on step 11.
                if (success != null) {
                    new AlertDialog.Builder(ActivateActivity.this).setMessage(R.string.add_device_retry_activation)
                            .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    activateDevice();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create()
                            .show();
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgressDialogWithMessage(R.string.add_device_activating_process);
        }
    }

    /**
     * Checks the untrimmed field text and, if accepted, starts ActivateDeviceTask with the serial
     * and that same untrimmed text.
     */
    final void activateDevice() {
        if (SadpManager.getInstance().isPasswordInvalid(mDevice_password_et.getText().toString())) {
            Utils.showToast(this, R.string.add_device_activating_password_tip);
        } else {
            String pwdStr = mDevice_password_et.getText().toString();
            new ActivateDeviceTask().execute(new String[]{serialNumber, pwdStr});
        }
    }

    /**
     * Sends devicePassword and the video password with config command 9 unless the device is
     * already configured, then chains SetHcPlatformTask. Retries from SetHcPlatformTask use the
     * no-argument form.
     */
    final class SetVerificationCodeTask extends HikAsyncTask {
        /**
         * Video password; it is null when the task is built with the no-argument constructor.
         * doInBackground reads it only when isDeviceConfigured is false.
         */
        private String verificationCode;
        /**
         * Set only when the config call runs. The failure branch of onPostExecute can only be
         * reached after that call, since a skipped call returns true.
         */
        private int errorCode;

        public SetVerificationCodeTask() {
        }

        public SetVerificationCodeTask(String videoPwd) {
            verificationCode = videoPwd;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            LogUtil.debugLog("ActivateActivity", "mIsDeviceConfig: " + isDeviceConfigured);
            // When the device already counts as configured, no device call is made and the task
            // reports success at once.
            if (!isDeviceConfigured) {
                SadpManager sadpManager = SadpManager.getInstance();
                SADP_VERIFICATION_CODE_INFO verificationCodeInfo = new SADP_VERIFICATION_CODE_INFO();
                // A fresh lock-info object is stored on the shared SadpManager and handed to the
                // call. Any later config task replaces it the same way.
                sadpManager.devLockInfo = new SADP_DEV_LOCK_INFO();
                verificationCodeInfo.dwSize = 160;
                // The password's bytes are cut to szPassword. System.arraycopy throws if the
                // verification code on the next line is longer than szVerificationCode.
                byte[] pwd = devicePassword.getBytes();
                System.arraycopy(pwd, 0, verificationCodeInfo.szPassword, 0, Math.min(pwd.length, verificationCodeInfo.szPassword.length));
                System.arraycopy(verificationCode.getBytes(), 0, verificationCodeInfo.szVerificationCode, 0, verificationCode.length());
                // Sends config command 9 for this serial with the password and verification code.
                // Its boolean result replaces isDeviceConfigured below.
                boolean configResult = sadpManager.sadp.SADP_SetDeviceConfig(serialNumber, 9, verificationCodeInfo, sadpManager.devLockInfo);
                if (configResult) {
                    Log.e("asdp", "sadp SADP_SET_VERIFICATION_CODE success");
                } else {
                    Log.e("asdp", "sadp SADP_SET_VERIFICATION_CODE fail,iError:" + sadpManager.sadp.SADP_GetLastError());
                }
                // A failed call leaves isDeviceConfigured false, so a retry repeats the call. A
                // successful one makes later retries skip it.
                isDeviceConfigured = configResult;
                errorCode = SadpManager.getInstance().sadp.SADP_GetLastError();
                LogUtil.infoLog("ActivateActivity", "开启hc服务" + " lastErrorCode: " + errorCode + " isDeviceConfig: " + isDeviceConfigured);
            }
            // Returns the flag itself, so success here always means isDeviceConfigured is true.
            return isDeviceConfigured;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Boolean success = (Boolean) o;
            super.onPostExecute(success);
            dismissProgressDialog();
            // Because success implies isDeviceConfigured, the choice below depends only on
            // hcPlatformEnableStatus. When it is not 1, SetHcPlatformTask gets no video password
            // and its result intent carries a null "password". When it is 1, verificationCode is
            // passed on.
            if (success) {
                LogUtil.debugLog("制造设备激活设置密码不开启hc", "成功");
                if (isDeviceConfigured && (SadpManager.hcPlatformEnableStatus != 1)) {//没有开启HC服务
                    new SetHcPlatformTask().execute(new String[0]);
                } else {
                    new SetHcPlatformTask(verificationCode).execute(new String[0]);
                }
            } else {
                LogUtil.debugLog("制造设备激活设置密码不开启hc", "失败");
                // 2024 shows the remaining retry count. Modify returns to step 13 only on the
                // verify path, and Cancel ends the activity. 2018 shows the remaining lock time
                // and only dismisses. Other codes offer a retry with the same video password.
                if (errorCode == 2024) {
                    new AlertDialog.Builder(ActivateActivity.this)
                            .setMessage(String.format(getResources().getString(R.string.device_pwd_error_dialog_text), SadpManager.getInstance().getRemainingRetryCount()))
                            .setPositiveButton(R.string.modify_safemode_modify_tx, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Modify does something only on the verify path while the
                                    // device is still unconfigured. It keeps the typed video
                                    // password before going back to step 13.
                                    if (needsPasswordVerify && !isDeviceConfigured) {
                                        videoEncryptionPwd = mVideoEncryptionPwdEt.getText().toString().trim();
                                        showStep(13);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            })
                            .create()
                            .show();
                } else if (errorCode == 2018) {
                    new AlertDialog.Builder(ActivateActivity.this)
                            .setMessage(String.format(getResources().getString(R.string.verify_device_pwd_error_by_lock), SadpManager.getInstance().getLockRemainingTime()))
                            .setPositiveButton(getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(ActivateActivity.this).setMessage(R.string.detail_open_alarm_fail)
                            .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    new SetVerificationCodeTask(verificationCode).execute(new String[0]);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown here and dismissed first thing in onPostExecute.
            showProgressDialog();
        }
    }

    /**
     * Sends config command 8 with byEnableHCPlatform set to 1 and devicePassword. It then either
     * returns a result to the caller or shows a failure path chosen by needsPasswordVerify,
     * isDeviceConfigured and currentStep.
     */
    final class SetHcPlatformTask extends HikAsyncTask {
        private int errorCode;
        /**
         * Video password handed on from SetVerificationCodeTask. It is only put into the result
         * intent and is not sent to the device by this task.
         */
        private String password;

        public SetHcPlatformTask() {

        }

        public SetHcPlatformTask(String videoPwd) {
            password = videoPwd;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            SadpManager sadpManager = SadpManager.getInstance();
            SADP_HCPLATFORM_STATUS_INFO statusInfo = new SADP_HCPLATFORM_STATUS_INFO();
            statusInfo.dwSize = 152;
            statusInfo.byEnableHCPlatform = 1;
            // devicePassword's bytes are cut to szPassword.
            byte[] pwd = devicePassword.getBytes();
            System.arraycopy(pwd, 0, statusInfo.szPassword, 0, Math.min(pwd.length, statusInfo.szPassword.length));
            // A new lock-info object replaces the one left on SadpManager by
            // SetVerificationCodeTask before this call.
            sadpManager.devLockInfo = new SADP_DEV_LOCK_INFO();
            final boolean setHcPlatformResult = sadpManager.sadp.SADP_SetDeviceConfig(serialNumber, 8, statusInfo, sadpManager.devLockInfo);
            if (setHcPlatformResult) {
                Log.e("asdp", "setDeviceHikServer sadp SADP_SET_HCPLATFORM_STATUS success");
            } else {
                Log.e("asdp", "sadp SADP_SET_VERIFICATION_CODE fail,iError:" + sadpManager.sadp.SADP_GetLastError());
            }
            // Kept for onPostExecute, which picks its toast or dialog by this code.
            errorCode = SadpManager.getInstance().sadp.SADP_GetLastError();
            LogUtil.infoLog("ActivateActivity", "开启hc服务第二步" + " lastErrorCode: " + SadpManager.getInstance().sadp.SADP_GetLastError() + " isDeviceConfig: " + isDeviceConfigured);
            return setHcPlatformResult;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Boolean success = (Boolean) o;
            super.onPostExecute(success);
            dismissProgressDialog();
            if (success) {
                // On the verify path with a configured device, the result carries no intent. Every
                // other success returns an intent whose "password" is this task's password, which
                // may be null.
                if (needsPasswordVerify && isDeviceConfigured) {
                    setResult(RESULT_SUCCESS);
                    finish();
                } else if (needsPasswordVerify) {
                    Intent intent = new Intent();
                    intent.putExtra("password", password);
                    setResult(RESULT_SUCCESS, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("password", password);
                    setResult(RESULT_SUCCESS, intent);
                    finish();
                }
            } else {

                LogUtil.debugLog("ActivateActivity", "onPostExecute:第二步失败 errorCode " + errorCode);
                // Off the verify path, any failure offers a retry. On it, the handling depends on
                // isDeviceConfigured and, when unconfigured, on currentStep. Each retry restarts
                // from SetVerificationCodeTask with no video password, so its config call runs
                // again only while isDeviceConfigured is false.
                if (needsPasswordVerify) {
                    if (!isDeviceConfigured) {
                        // At step 13, failures appear as toasts so the user can retype in place.
                        // From any other step a dialog is used instead.
                        if (currentStep == 13) {

                            if (errorCode == 2024) {
                                showToast(String.format(getResources().getString(R.string.verify_device_pwd_error_hint), SadpManager.getInstance().getRemainingRetryCount()));
                            } else if (errorCode == 2018) {
                                showToast(String.format(getResources().getString(R.string.verify_device_pwd_error_by_lock), SadpManager.getInstance().getLockRemainingTime()));
                            } else {
                                //开启HC服务失败
                                new AlertDialog.Builder(ActivateActivity.this).setMessage(R.string.detail_open_alarm_fail)
                                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                new SetVerificationCodeTask().execute(new String[0]);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        } else {
                            // Cleared before the dialog, so going back to step 13 through Modify
                            // shows an empty field.
                            mVerifyDevicePwdEt.setText("");
                            if (errorCode == 2024) {
                                new AlertDialog.Builder(ActivateActivity.this)
                                        .setMessage(String.format(getResources().getString(R.string.device_pwd_error_dialog_text), SadpManager.getInstance().getRemainingRetryCount()))
                                        .setPositiveButton(R.string.modify_safemode_modify_tx, new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                if (needsPasswordVerify && !isDeviceConfigured) {
                                                    videoEncryptionPwd = mVideoEncryptionPwdEt.getText().toString().trim();
                                                    showStep(13);
                                                }
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                setResult(RESULT_CANCELED);
                                                finish();
                                            }
                                        })
                                        .create()
                                        .show();
                            } else if (errorCode == 2018) {
                                new AlertDialog.Builder(ActivateActivity.this)
                                        .setMessage(String.format(getResources().getString(R.string.verify_device_pwd_error_by_lock), SadpManager.getInstance().getLockRemainingTime()))
                                        .setPositiveButton(getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                new AlertDialog.Builder(ActivateActivity.this).setMessage(R.string.detail_open_alarm_fail)
                                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                new SetVerificationCodeTask().execute(new String[0]);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    } else {
                        // With the device configured, error 2024 gives only a toast with the
                        // remaining retry count, while 2018 and other codes use dialogs.
                        if (errorCode == 2024) {
                            showToast(String.format(getResources().getString(R.string.verify_device_pwd_error_hint), SadpManager.getInstance().getRemainingRetryCount()));
                        } else if (errorCode == 2018) {
                            new AlertDialog.Builder(ActivateActivity.this)
                                    .setMessage(String.format(getResources().getString(R.string.verify_device_pwd_error_by_lock), SadpManager.getInstance().getLockRemainingTime()))
                                    .setPositiveButton(getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            new AlertDialog.Builder(ActivateActivity.this).setMessage(R.string.detail_open_alarm_fail)
                                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            new SetVerificationCodeTask().execute(new String[0]);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                } else {
                    // Not on the verify path: every failure code gets the same retry dialog.
                    new AlertDialog.Builder(ActivateActivity.this).setMessage(R.string.detail_open_alarm_fail)
                            .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    new SetVerificationCodeTask().execute(new String[0]);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }

            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

    }

    /**
     * Consuming the back key here keeps the default back handling from starting. That way steps 13
     * and 14 can step back instead of showing the cancel dialog. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackStep(currentStep);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Any back press that does reach here always asks before leaving, whatever the step.
        showCancelDialog();
    }

    /**
     * Writes the serial under the key onCreate reads. Results come back to the caller's
     * onActivityResult with request code 2 and one of this class's RESULT_* codes.
     */
    public static void launchForSerial(Activity activity, String serisNo) {
        Intent intent = new Intent(activity, ActivateActivity.class);
        intent.putExtra("serisNo", serisNo);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Steps 10 and 11 ask before leaving, step 12 leaves at once with RESULT_CANCELED, and steps
     * 13 and 14 return to the agreement step. Any other value does nothing.
     */
    private void handleBackStep(int step) {
        switch (step) {
            case 10:
            case 11:
                showCancelDialog();
                break;
            case 12:
                if (initialActivation) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                setResult(RESULT_CANCELED);
                finish();
                break;
            case 13:
            case 14:
                showStep(12);
                break;
        }
    }

    /**
     * Records currentStep first, then shows one step layout and sets the title. A value outside 10
     * to 14 only changes currentStep.
     */
    private void showStep(int step) {
        currentStep = step;
        switch (step) {
            case 10:
                mActivate_before_layout.setVisibility(View.VISIBLE);
                mActivating_layout.setVisibility(View.GONE);
                mOpen_server_deal_layout.setVisibility(View.GONE);
                mVerify_device_pwd_layout.setVisibility(View.GONE);
                mSettingVideoPwd.setVisibility(View.GONE);
                titleBar.setTitle(R.string.add_device_activating_device);
                break;
            case 11:
                // Slides the intro layout left by the screen width over 1000 ms. The switch to the
                // step-11 layout happens only when the animation ends, so until then the intro
                // layout stays visible while moving.
                TranslateAnimation animation = new TranslateAnimation(0f, -AppConfig.getInstance().screenWidth, 0f, 0f);
                animation.setDuration(1000);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        mActivate_before_layout.setVisibility(View.GONE);
                        mActivating_layout.setVisibility(View.VISIBLE);
                        mOpen_server_deal_layout.setVisibility(View.GONE);
                        mVerify_device_pwd_layout.setVisibility(View.GONE);
                        mSettingVideoPwd.setVisibility(View.GONE);
                        currentStep = 11;
                        titleBar.setTitle(R.string.add_device_activating_device);
                    }
                });
                mActivate_before_layout.startAnimation(animation);
                break;
            case 12:
                mActivate_before_layout.setVisibility(View.GONE);
                mActivating_layout.setVisibility(View.GONE);
                mOpen_server_deal_layout.setVisibility(View.VISIBLE);
                mVerify_device_pwd_layout.setVisibility(View.GONE);
                mSettingVideoPwd.setVisibility(View.GONE);
                currentStep = 12;
                titleBar.setTitle(R.string.open_hc_title);
                break;
            case 13:
                mActivate_before_layout.setVisibility(View.GONE);
                mActivating_layout.setVisibility(View.GONE);
                mOpen_server_deal_layout.setVisibility(View.GONE);
                mVerify_device_pwd_layout.setVisibility(View.VISIBLE);
                mSettingVideoPwd.setVisibility(View.GONE);
                currentStep = 13;
                titleBar.setTitle(R.string.verify_device_pwd);
                break;
            case 14:
                mActivate_before_layout.setVisibility(View.GONE);
                mActivating_layout.setVisibility(View.GONE);
                mOpen_server_deal_layout.setVisibility(View.GONE);
                mVerify_device_pwd_layout.setVisibility(View.GONE);
                mSettingVideoPwd.setVisibility(View.VISIBLE);
                currentStep = 14;
                // Refills the video password kept by Modify and puts the cursor at its end. The
                // field's watcher runs on setText, so the button's enabled state follows the
                // refilled length.
                if (!TextUtils.isEmpty(videoEncryptionPwd)) {
                    mVideoEncryptionPwdEt.setText(videoEncryptionPwd);
                    mVideoEncryptionPwdEt.requestFocus();
                    mVideoEncryptionPwdEt.setSelection(videoEncryptionPwd.length());
                }
                titleBar.setTitle(R.string.setting_video_encryption_pwd);
                break;
        }
    }
}
