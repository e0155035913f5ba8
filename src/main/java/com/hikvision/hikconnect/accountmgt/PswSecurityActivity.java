/*
 * Runs the change-password screen, in which three password fields are filtered while typing and
 * cut to 16 characters. The old and new fields are checked locally when they lose focus. Tapping
 * modify runs strength rules, local validation, a confirm match and a network check, then sends
 * old and new passwords to the account API on a background thread. Each outcome returns as a
 * Message to ResultHandler on the main thread: what 0 for success, 1 for a server failure and 3
 * for a local check failure. On success the handler stores the new password, disconnects all
 * devices and closes the screen.
 */
package com.hikvision.hikconnect.accountmgt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.exception.ExtraException;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;

import unnamed.AppConfig;
import unnamed.DeviceManager2;
import unnamed.LoadingDialog;
import unnamed.UserInfoManager;

public class PswSecurityActivity extends RootActivity implements View.OnClickListener, View.OnFocusChangeListener {

    EditText oldPasswordEt = null;
    EditText newPasswordEt = null;
    EditText confirmPasswordEt = null;
    /**
     * Created in onCreate on the main thread, so messages sent from the worker thread are handled
     * on the main thread; sendResultMessage drops messages while this is null.
     */
    ResultHandler resultHandler = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Text of the confirm field just before the latest edit, passed to restrictInput so it can
     * compare with the edited text.
     */
    protected String lastConfirmText = null;
    /**
     * Text of the new-password field just before the latest edit, used like lastConfirmText.
     */
    protected String lastNewPassword = null;
    LocalValidate localValidate = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Utils.initWindow(getWindow());
        this.resultHandler = new ResultHandler();
        setContentView(R.layout.password_security_page);
        this.loadingDialog = new LoadingDialog(this);
        // The dialog can't be dismissed by the user; only ResultHandler cases 0 and 1 dismiss it,
        // once the request has finished.
        this.loadingDialog.setCancelable(false);
        this.localValidate = new LocalValidate();
        this.oldPasswordEt = (EditText) findViewById(R.id.old_password_et);
        this.oldPasswordEt.setOnFocusChangeListener(this);
        this.oldPasswordEt.addTextChangedListener(new TextWatcher() {
            protected String lastPassword;

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Snapshot taken before each edit so afterTextChanged has both the old and the new
                // text.
                this.lastPassword = PswSecurityActivity.this.oldPasswordEt.getText().toString();
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                LocalValidate localValidate = PswSecurityActivity.this.localValidate;
                LocalValidate.restrictInput(editable, this.lastPassword);
                String obj = editable.toString();
                // Pasting 20 characters keeps the first 16 and puts the cursor at 16; setText runs
                // this watcher again, but with 16 characters the branch is not taken, so it does
                // not loop.
                if (obj.length() > 16) {
                    PswSecurityActivity.this.oldPasswordEt.setText(obj.substring(0, 16));
                    PswSecurityActivity.this.oldPasswordEt.setSelection(16);
                }
            }
        });
        this.newPasswordEt = (EditText) findViewById(R.id.new_password_et);
        this.newPasswordEt.setOnFocusChangeListener(this);
        this.newPasswordEt.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                PswSecurityActivity.this.lastNewPassword = PswSecurityActivity.this.newPasswordEt.getText().toString();
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                LocalValidate localValidate = PswSecurityActivity.this.localValidate;
                LocalValidate.restrictInput(editable, PswSecurityActivity.this.lastNewPassword);
                String obj = PswSecurityActivity.this.newPasswordEt.getText().toString();
                if (obj.length() > 16) {
                    PswSecurityActivity.this.newPasswordEt.setText(obj.substring(0, 16));
                    PswSecurityActivity.this.newPasswordEt.setSelection(16);
                }
            }
        });
        // The confirm field gets no focus listener, so it is checked only when modify is tapped.
        this.confirmPasswordEt = (EditText) findViewById(R.id.confirmpsw_et);
        this.confirmPasswordEt.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                PswSecurityActivity.this.lastConfirmText = PswSecurityActivity.this.confirmPasswordEt.getText().toString();
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                LocalValidate localValidate = PswSecurityActivity.this.localValidate;
                LocalValidate.restrictInput(editable, PswSecurityActivity.this.lastConfirmText);
                String obj = PswSecurityActivity.this.confirmPasswordEt.getText().toString();
                if (obj.length() > 16) {
                    PswSecurityActivity.this.confirmPasswordEt.setText(obj.substring(0, 16));
                    PswSecurityActivity.this.confirmPasswordEt.setSelection(16);
                }
            }
        });
        findViewById(R.id.modify_password_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean z) {
        // Validation runs only when a field loses focus (z false); failures go through the handler
        // as what 3, which shows the matching toast.
        if (view == this.newPasswordEt) {
            if (!z) {
                try {
                    LocalValidate.validateNewPassword(this.newPasswordEt.getText().toString());
                } catch (ExtraException e) {
                    LogUtil.printLog("PswSecurityActivity", "validateUser-> local validate password fail, error code:" + e.getErrorCode());
                    sendResultMessage(3, e.getErrorCode());
                }
            }
        } else if (view == this.oldPasswordEt && !z) {
            try {
                LocalValidate.validateOldPassword(this.oldPasswordEt.getText().toString());
            } catch (ExtraException e2) {
                LogUtil.printLog("PswSecurityActivity", "validateUser-> local validate password fail, error code:" + e2.getErrorCode());
                sendResultMessage(3, e2.getErrorCode());
            }
        }
    }

    /**
     * Handles results: 0 = password changed, 1 = server request failed, 3 = local validation failed.
     */
    final class ResultHandler extends Handler {
        ResultHandler() {
        }

        @Override
        public final void handleMessage(Message message) {
            // Case 0 reads the new password from the field, which still holds it because finish
            // comes last in this branch.
            switch (message.what) {
                case 0:
                    HikStat.onEvent(PswSecurityActivity.this, HikAction.AM_modPsd_confirm);
                    String obj = PswSecurityActivity.this.newPasswordEt.getText().toString();
                    AppConfig appConfig = AppConfig.getInstance();
                    // AppConfig.getInstance may return null here, in which case the stored
                    // password is left unchanged.
                    if (appConfig != null) {
                        appConfig.setPassword(obj);
                    }
                    DeviceManager2.getInstance().disconnectAll();
                    PswSecurityActivity.this.loadingDialog.dismiss();
                    PswSecurityActivity.this.showToast(R.string.modify_password_success);
                    PswSecurityActivity.this.finish();
                    return;
                case 1:
                    PswSecurityActivity.this.loadingDialog.dismiss();
                    // arg1 carries the server error code from VideoGoNetSDKException; 99997 and
                    // 106002 go to the shared session and terminal handlers instead of a toast,
                    // and any unlisted code shows the generic message with the code attached and
                    // is logged.
                    int i = message.arg1;
                    if (i == 99991) {
                        PswSecurityActivity.this.showToast(R.string.modify_password_fail_network_exception);
                    } else if (i == 99997) {
                        ActivityUtils.handleSessionError(PswSecurityActivity.this);
                    } else if (i == 99999) {
                        PswSecurityActivity.this.showToast(R.string.modify_password_fail_server_exception);
                    } else if (i == 101014) {
                        PswSecurityActivity.this.showToast(R.string.old_password_error);
                    } else if (i == 106002) {
                        ActivityUtils.handleTerminalException(PswSecurityActivity.this, null);
                    } else {
                        PswSecurityActivity.this.showToastWithCode(R.string.modify_password_fail_server_exception, message.arg1);
                        LogUtil.printLog("PswSecurityActivity", "handleLoginFail->unknown error, errCode:" + message.arg1);
                    }
                    return;
                // This class never sends what 2; it is ignored like any other unknown value.
                case 2:
                default:
                    return;
                case 3:
                    // arg1 is an ExtraException code, either from LocalValidate or, for 410017 and
                    // 410018, thrown directly in onClick.
                    switch (message.arg1) {
                        case 410007:
                            PswSecurityActivity.this.showToast(R.string.old_password_is_null);
                            return;
                        case 410008:
                            PswSecurityActivity.this.showToast(R.string.old_password_too_short);
                            return;
                        case 410009:
                            PswSecurityActivity.this.showToast(R.string.old_password_too_long);
                            return;
                        case 410010:
                            PswSecurityActivity.this.showToast(R.string.old_password_same_character);
                            return;
                        case 410012:
                            PswSecurityActivity.this.showToast(R.string.new_password_is_null);
                            return;
                        case 410013:
                            PswSecurityActivity.this.showToast(R.string.new_password_too_short);
                            return;
                        case 410014:
                            PswSecurityActivity.this.showToast(R.string.new_password_too_long);
                            return;
                        case 410015:
                            PswSecurityActivity.this.showToast(R.string.new_password_same_character);
                            return;
                        case 410017:
                            PswSecurityActivity.this.showToast(R.string.confirm_password_is_null);
                            return;
                        case 410018:
                            PswSecurityActivity.this.showToast(R.string.password_no_equals);
                            return;
                        default:
                            PswSecurityActivity.this.showToastWithCode(R.string.modify_password_fail_server_exception, message.arg1);
                            LogUtil.printLog("PswSecurityActivity", "handleLoginFail->unknown error, errCode:" + message.arg1);
                            return;
                    }
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            finish();
        } else if (id == R.id.modify_password_btn) {
            final String obj = this.oldPasswordEt.getText().toString();
            final String obj2 = this.newPasswordEt.getText().toString();
            String obj3 = this.confirmPasswordEt.getText().toString();
            // Strength rules for the new password run before LocalValidate, and only the first
            // failing rule is shown; "aaaaaa" passes the length check of 6 but fails
            // same-characters, and "abc123" passes all of them.
            boolean z = true;
            if ("".equals(obj2)) {
                showToast(R.string.password_is_null);
                z = false;
            } else if (obj2.length() < 6) {
                showToast(R.string.password_too_short);
                z = false;
            } else if (ValidateUtil.isSameCharacters(obj2)) {
                showToast(R.string.password_same_character);
                z = false;
            } else if (ValidateUtil.isAllDigits(obj2)) {
                showToast(R.string.pwd_all_digit);
                z = false;
            } else if (ValidateUtil.isAllLetters(obj2)) {
                showToast(R.string.pwd_all_letter);
                z = false;
            }
            // Any strength failure puts focus back on the new-password field and stops here,
            // without a request.
            if (!z) {
                focusNewPassword();
                return;
            }
            // The old password is checked first, so its error wins when several fields are wrong;
            // the confirm field is checked only after both passwords pass.
            try {
                LocalValidate.validateOldPassword(obj);
                LocalValidate.validateNewPassword(obj2);
                if (obj3 == null || obj3.equals("")) {
                    LogUtil.printLog("LocalValidate", "loaclValidateModifyPsw->comfirm password is null");
                    throw new ExtraException("comfirm password is null", 410017);
                }
                if (!obj3.equals(obj2)) {
                    LogUtil.printLog("LocalValidate", "loaclValidateModifyPsw->passwords not equals");
                    throw new ExtraException("passwords not equals", 410018);
                }
            } catch (ExtraException e) {
                LogUtil.printLog("PswSecurityActivity", "modifyPassword->local validate password fail, errCode:" + e.getErrorCode());
                // The toast is shown through the handler, while focus moves right away to the
                // field whose code group failed.
                sendResultMessage(3, e.getErrorCode());
                switch (e.getErrorCode()) {
                    case 410007:
                    case 410008:
                    case 410009:
                    case 410010:
                        this.oldPasswordEt.requestFocus();
                        this.oldPasswordEt.setSelection(this.oldPasswordEt.getSelectionEnd());
                        return;
                    default:
                        return;
                    case 410012:
                    case 410013:
                    case 410014:
                    case 410015:
                        focusNewPassword();
                        return;
                    case 410017:
                    case 410018:
                        this.confirmPasswordEt.requestFocus();
                        this.confirmPasswordEt.setSelection(this.confirmPasswordEt.getSelectionEnd());
                        return;
                }
            }
            // The network check comes after all local checks, so input errors are reported even
            // when offline, and no dialog is shown if offline.
            if (!ConnectionDetector.isNetworkAvailable(this)) {
                showToast(R.string.modify_password_fail_network_exception);
                return;
            }
            this.loadingDialog.show();
            // The API call runs off the main thread; obj and obj2 are final so this thread can
            // capture them.
            new Thread() {

                @Override
                public final void run() {
                    try {
                        UserInfoManager.getInstance().accountApi.modifyPassword(obj, obj2);
                        // Success sends what 0 with no arg1, which makes the handler save the
                        // password and finish.
                        if (PswSecurityActivity.this.resultHandler != null) {
                            Message obtain = Message.obtain();
                            obtain.what = 0;
                            PswSecurityActivity.this.resultHandler.sendMessage(obtain);
                        }
                    } catch (VideoGoNetSDKException e) {
                        LogUtil.printLog("PswSecurityActivity", "modifyPassword->modify password fail, errCode:" + e.getErrorCode());
                        // The server error code is forwarded as arg1 to handler case 1, which
                        // dismisses the dialog.
                        sendResultMessage(1, e.getErrorCode());
                    }
                }
            }.start();
        }
    }

    /**
     * Moves focus to the new-password field and places the cursor at its current selection end.
     */
    private void focusNewPassword() {
        this.newPasswordEt.requestFocus();
        this.newPasswordEt.setSelection(this.newPasswordEt.getSelectionEnd());
    }

    /**
     * Callable from the worker thread as well as the main thread; the message is handled on the
     * thread the handler was created on.
     */
    final void sendResultMessage(int i, int i2) {
        if (this.resultHandler != null) {
            Message obtain = Message.obtain();
            obtain.what = i;
            obtain.arg1 = i2;
            this.resultHandler.sendMessage(obtain);
        }
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
        // Every finish, whether from cancel or success, leaves with no enter animation and the
        // fade_down exit animation.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
