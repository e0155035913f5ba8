/*
 * Drives the cloud account login screen inside a fragment. The constructor binds the views, wires
 * the click and text listeners, builds the server popup and the SMS prompt dialog, restores saved
 * credentials and registers for login status changes. A login click checks the input and starts a
 * LoginAsyncTask, whose result either closes the captcha area or goes to handleErrorCode, which
 * may show a captcha or the SMS dialog. Captcha loads run on a worker thread and status changes
 * come through a listener; both become MessageHandler messages 1 and 3, which update the overlay
 * and the fragment. The server choice lives in AppPreference's last-language flag and sets the
 * account hint and the server the business layer is initialised for.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.constant.EZVIZConstant;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness;
import com.elvoro.iVMS.ui.component.ClearEditText;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.ezviz.EZVIZFragment;
import com.elvoro.iVMS.ui.control.ezviz.EZVIZVerifySMSActivity;
import com.elvoro.iVMS.ui.control.ezviz.register.EZVIZInputPhone;

public final class EzvizLoginController {
    EZVIZFragment fragment;
    View rootView;
    Context context;
    InputMethodManager inputMethodManager;
    public ImageView rightButton;
    /**
     * Written by the captcha worker thread in refreshVerifyCode and read by message 1 to fill
     * verifyCodeImage.
     */
    Drawable verifyCodeDrawable;
    Handler handler;
    String verifyCode;
    ClearEditText accountEdit;
    public ClearEditText passwordEdit;
    ImageView autoLoginCheck;
    private TextView forgetPasswordText;
    private TextView autoLoginText;
    Button loginButton;
    private LinearLayout registerLayout;
    LinearLayout waitProgressLayout;
    private FrameLayout loginLayout;
    /**
     * Captcha row. handleErrorCode shows it for 101015; a successful login or accepting the SMS
     * prompt hides it again.
     */
    RelativeLayout verifyLayout;
    ClearEditText verifyEdit;
    ImageView verifyCodeImage;
    ProgressBar verifyProgress;
    private View.OnClickListener maskClickListener;
    /**
     * Saves the credentials on a successful login and forwards every status as message 3.
     */
    public IEZVIZAccountBusiness.LoginStatusListener loginStatusListener;
    RelativeLayout chinaServerLayout;
    RelativeLayout interServerLayout;
    ImageView chinaServerCheck;
    ImageView interServerCheck;
    public PopupWindow serverPopup;
    /**
     * Shown by handleErrorCode for 106002. Its positive button opens SMS verification with the
     * current credentials.
     */
    CustomDialog smsDialog;
    /**
     * Whether the saved password is filled in for automatic login. The checkbox and its label
     * toggle it, and it is written to AppPreference only after a login.
     */
    boolean autoLogin;
    /**
     * Set on each login click, and from preferences at startup when the global enabled flag is
     * off. Captcha fetches, the SMS activity and the saved account all reuse it.
     */
    String loginName;
    String loginPassword;

    /**
     * Needs the fragment's root view and activity to be available, because every view and the
     * input method service are taken from them.
     */
    public EzvizLoginController(EZVIZFragment ezvizFragment) {
        // MessageHandler binds to the Looper of the constructing thread, so messages 1 and 3 are
        // handled on that thread.
        handler = new MessageHandler();
        verifyCode = "";
        fragment = ezvizFragment;
        rootView = fragment.rootView;
        context = fragment.getActivity();
        inputMethodManager = (InputMethodManager)fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        ((TextView) rootView.findViewById(R.id.base_center_title)).setText(R.string.kCloudAccount);
        ((ImageView) rootView.findViewById(R.id.base_left_button)).setVisibility(View.INVISIBLE);
        rightButton = (ImageView) rootView.findViewById(R.id.base_right_button);
        rightButton.setVisibility(View.VISIBLE);
        accountEdit = (ClearEditText) rootView.findViewById(R.id.ce_ezviz_login_account);
        passwordEdit = (ClearEditText) rootView.findViewById(R.id.ce_ezviz_login_pwd);
        autoLoginCheck = (ImageView) rootView.findViewById(R.id.iv_ezviz_login_auto);
        forgetPasswordText = (TextView) rootView.findViewById(R.id.tv_ezviz_login_forget);
        autoLoginText = (TextView) rootView.findViewById(R.id.tv_ezviz_login_auto);
        loginButton = (Button) rootView.findViewById(R.id.btn_ezviz_login_login);
        registerLayout = (LinearLayout) rootView.findViewById(R.id.ll_ezviz_login_reg);
        waitProgressLayout = (LinearLayout) rootView.findViewById(R.id.ll_ezviz_login_wait_progress_bar);
        loginLayout = (FrameLayout) rootView.findViewById(R.id.ezviz_login_layout);
        verifyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ezviz_login_verify);
        verifyEdit = (ClearEditText) rootView.findViewById(R.id.ce_ezviz_login_verify);
        verifyCodeImage = (ImageView) rootView.findViewById(R.id.devicemanager_image_verify_code_iv);
        verifyProgress = (ProgressBar) rootView.findViewById(R.id.devicemanager_load_verify_code_pb);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                loginName = accountEdit.getText().toString().trim();
                loginPassword = passwordEdit.getText().toString();
                // Names shorter than four characters are rejected with a toast worded for the
                // chosen server. The name is trimmed first; the password is only checked for being
                // empty and is never trimmed.
                if (loginName.length() < 4) {
                    if (AppPreference.getInstance().isLastLanguageChinese())
                        CustomToast.makeText(context, R.string.kSP7UserNameAndPhoneNumLengthLimit, 1).show();
                    else
                        CustomToast.makeText(context, R.string.kSP7UserNameAndEmailLengthLimit, 1).show();
                } else if (TextUtils.isEmpty(loginPassword)) {
                    CustomToast.makeText(context, R.string.kErrorDevicePasswordNull, 1).show();
                } else {
                    verifyCode = verifyEdit.getText().toString();
                    if (TextUtils.isEmpty(verifyCode))
                        verifyCode = "";
                    // The overlay stays up until onLoginResult or a status message hides it. The
                    // token is always empty here, and the server flag comes from the stored
                    // choice.
                    waitProgressLayout.setVisibility(View.VISIBLE);
                    new LoginAsyncTask(context, loginName, loginPassword, verifyCode, "", AppPreference.getInstance().isLastLanguageChinese())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        });
        // Request code 11 goes with the register type extra. Codes 12 and 13 are used by the
        // password and SMS flows below.
        registerLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                fragment.startActivityWithExtra(context, EZVIZInputPhone.class, "TYPE", "EZVIZ_REGISTER", 11);
            }
        });
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                loginName = accountEdit.getText().toString().trim();
                // A typed account is passed along as the extra "Account" next to the type.
                if (loginName.equals(""))
                    fragment.startActivityWithExtra(context, EZVIZInputPhone.class, "TYPE", "EZVIZ_FORFET_PWD", 12);
                else
                    fragment.startActivityWithExtras(context, EZVIZInputPhone.class, "TYPE", "EZVIZ_FORFET_PWD", "Account", loginName, 12);
            }
        });
        // The checkbox image and the label next to it run the same toggle. It changes only the
        // in-memory flag.
        autoLoginCheck.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (autoLogin) {
                    autoLoginCheck.setImageResource(R.mipmap.cloud_checkbox);
                    autoLogin = false;
                } else {
                    autoLoginCheck.setImageResource(R.mipmap.cloud_checkbox_sel);
                    autoLogin = true;
                }
            }
        });
        autoLoginText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (autoLogin) {
                    autoLoginCheck.setImageResource(R.mipmap.cloud_checkbox);
                    autoLogin = false;
                } else {
                    autoLoginCheck.setImageResource(R.mipmap.cloud_checkbox_sel);
                    autoLogin = true;
                }
            }
        });
        // Swallows clicks while the progress overlay is shown
        waitProgressLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            }
        });
        // Opens the server popup from the title bar's right button after showing the shared mask
        // layout owned by MainMenuController. The popup's dismiss listener hides that mask again.
        maskClickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                MainMenuController.maskLayout.setBackgroundColor(context.getResources().getColor(R.color.mask_bg));
                MainMenuController.maskLayout.setVisibility(View.VISIBLE);
                serverPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        };
        rightButton.setOnClickListener(maskClickListener);
        verifyCodeImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                refreshVerifyCode();
            }
        });
        // Credentials and the auto-login choice are saved only for the logged-in status. Every
        // status is then sent as message 3, so the view changes run on the handler's thread
        // whichever thread calls the listener.
        loginStatusListener = new IEZVIZAccountBusiness.LoginStatusListener() {
            @Override
            public final void onLoginStatusChanged(IEZVIZAccountBusiness.LoginStatus status) {
                if (status == IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN) {
                    AppPreference.getInstance().setAccountAutoLogin(autoLogin);
                    AppPreference.getInstance().setAccount(loginName, loginPassword);
                }
                Message message = new Message();
                message.what = 3;
                message.obj = status;
                if (handler != null)
                    handler.sendMessage(message);
            }
        };
        accountEdit.addTextChangedListener(new TextWatcher() {
            public final void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // && binds tighter than ||, so this reads: (captcha row visible and captcha empty)
                // or account empty or password empty. Example: captcha row hidden, account "abcd",
                // password empty gives false || false || true, so the button is disabled. All
                // three watchers apply this same rule to the untrimmed text.
                if ((verifyLayout.getVisibility() == View.VISIBLE)
                        && (TextUtils.isEmpty(verifyEdit.getText().toString()))
                        || TextUtils.isEmpty(accountEdit.getText().toString())
                        || TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

            public final void afterTextChanged(Editable editable) {
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            public final void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                if ((verifyLayout.getVisibility() == View.VISIBLE)
                        && (TextUtils.isEmpty(verifyEdit.getText().toString()))
                        || TextUtils.isEmpty(accountEdit.getText().toString())
                        || TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

            public final void afterTextChanged(Editable editable) {
            }
        });
        verifyEdit.addTextChangedListener(new TextWatcher() {
            public final void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                if ((verifyLayout.getVisibility() == View.VISIBLE)
                        && (TextUtils.isEmpty(verifyEdit.getText().toString()))
                        || TextUtils.isEmpty(accountEdit.getText().toString())
                        || TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

            public final void afterTextChanged(Editable editable) {
            }
        });
        EZVIZAccountBusiness.getInstance().addLoginListener(loginStatusListener);
        // Inflated without a parent. Its two rows choose a server, while its mask area and its
        // cancel button only close it.
        View popupView = LayoutInflater.from(context)
                .inflate(R.layout.ezviz_select_server, null);
        chinaServerLayout = ((RelativeLayout) popupView.findViewById(R.id.rl_select_server_china));
        interServerLayout = ((RelativeLayout) popupView.findViewById(R.id.rl_select_server_inter));
        chinaServerCheck = ((ImageView) popupView.findViewById(R.id.rb_select_server_china));
        interServerCheck = ((ImageView) popupView.findViewById(R.id.rb_select_server_inter));
        Button  cancelButton = (Button) popupView.findViewById(R.id.select_server_cancel);
        View maskView = popupView.findViewById(R.id.mask_select_server);

        // The stored flag picks the server checked at startup and is written back unchanged. Hint
        // index 0 goes with the china row and 1 with the international row.
        if (AppPreference.getInstance().isLastLanguageChinese()) {
            chinaServerCheck.setSelected(true);
            interServerCheck.setSelected(false);
            updateServerHint(0);
            AppPreference.getInstance().setLastLanguageChinese(Boolean.valueOf(true));
        } else {
            chinaServerCheck.setSelected(false);
            interServerCheck.setSelected(true);
            updateServerHint(1);
            AppPreference.getInstance().setLastLanguageChinese(Boolean.valueOf(false));
        }
        // One listener serves both rows and the cancel button. A row click updates the checks, the
        // hint and the stored flag at once, then reinitialises the account business singleton for
        // that server on the thread pool, setting the flag again there. Cancel matches neither
        // branch and only closes the popup.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                if (view == chinaServerLayout) {
                    chinaServerCheck.setSelected(true);
                    interServerCheck.setSelected(false);
                    updateServerHint(0);
                    AppPreference.getInstance().setLastLanguageChinese(Boolean.valueOf(true));
                    new AsyncTask<Object, Object, Object>() {
                        protected final void onPreExecute() {
                        }

                        protected final Object doInBackground(Object[] params) {
                            EZVIZAccountBusiness.getInstance().init(context, "https://cn.cloud-service.example", CustomApplication.getInstance().configComponent.getAppName());
                            AppPreference.getInstance().setLastLanguageChinese(Boolean.valueOf(true));
                            return null;
                        }

                        protected final void onPostExecute(Object result) {
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (view == interServerLayout) {
                    chinaServerCheck.setSelected(false);
                    interServerCheck.setSelected(true);
                    updateServerHint(1);
                    AppPreference.getInstance().setLastLanguageChinese(Boolean.valueOf(false));
                    new AsyncTask<Object, Object, Object>() {
                        protected final void onPreExecute() {
                        }

                        protected final Object doInBackground(Object[] params) {
                            EZVIZAccountBusiness.getInstance().init(context, "https://intl.cloud-service.example", CustomApplication.getInstance().configComponent.getAppName());
                            AppPreference.getInstance().setLastLanguageChinese(Boolean.valueOf(false));
                            return null;
                        }

                        protected final void onPostExecute(Object result) {
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // The dismissal is posted rather than done inline, so it runs after this click
                // handler returns.
                handler.post(new Runnable() {
                    public final void run() {
                        serverPopup.dismiss();
                    }
                });
            }
        };

        chinaServerLayout.setOnClickListener(onClickListener);
        interServerLayout.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        // Full screen width, a height of -2 (wrap content), and not focusable.
        serverPopup = new PopupWindow(popupView, context.getResources().getDisplayMetrics().widthPixels,
                -2, false);
        maskView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                serverPopup.dismiss();
            }
        });
        serverPopup.setAnimationStyle(R.style.PopupAnimation);
        serverPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                MainMenuController.maskLayout.setVisibility(View.GONE);
            }
        });
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(context);
        dialogBuilder.setMessage(R.string.kSMSVerifyCodePrompt);
        dialogBuilder.setPositiveButton(R.string.kVerifyNow, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                verifyLayout.setVisibility(View.GONE);
                fragment.startActivityWithExtras(context, EZVIZVerifySMSActivity.class, "LoginName", loginName, "LoginPassword", loginPassword, 13);
                smsDialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                smsDialog.dismiss();
            }
        });
        smsDialog = dialogBuilder.create();
        updateServerHintListener();
        // When the global enabled flag is set, auto-login is forced on and nothing stored is
        // loaded. Otherwise the stored choice, name and password are restored and the name is
        // filled in.
        if (EZVIZConstant.enabled) {
            autoLogin = true;
        } else {
            autoLogin = AppPreference.getInstance().isAccountAutoLogin();
            loginName = AppPreference.getInstance().getAccountUsername();
            loginPassword = AppPreference.getInstance().getAccountPassword();
            accountEdit.setText(loginName);
        }
        // The password field is filled only when auto-login is on.
        if (autoLogin) {
            autoLoginCheck.setImageResource(R.mipmap.cloud_checkbox_sel);
            passwordEdit.setText(loginPassword);
        } else {
            autoLoginCheck.setImageResource(R.mipmap.cloud_checkbox);
        }
        // Any status other than logged out is replayed as message 3 straight away, so a status
        // that existed before the listener was registered still reaches the screen.
        IEZVIZAccountBusiness.LoginStatus loginStatus = EZVIZAccountBusiness.getInstance()
                .getLoginStatus();
        if (IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGOUT != loginStatus) {
            Message message = new Message();
            message.what = 3;
            message.obj = loginStatus;
            if (handler != null)
                handler.sendMessage(message);
        }
        // This startup check trims both fields and ignores the captcha row, unlike the watchers,
        // which test the raw text.
        if ((accountEdit.getText().toString().trim().equals(""))
                || (passwordEdit.getText().toString().trim().equals(""))) {
            loginButton.setEnabled(false);
            return;
        }
        loginButton.setEnabled(true);
    }

    /**
     * Turns the stored flag into hint index 0 when it is true and 1 when it is false.
     */
    private void updateServerHintListener() {
        if (AppPreference.getInstance().isLastLanguageChinese())
            updateServerHint(0);
        else
            updateServerHint(1);
    }

    /**
     * Index 0 joins the username and phone strings with a slash for the account hint; index 1
     * joins username and email. Both set the password hint and the right button's server icon, and
     * any other index changes nothing.
     */
    protected final void updateServerHint(int serverType) {
        switch (serverType) {
            case 0:
                accountEdit.setHint(context.getResources().getString(
                        R.string.kUserName)
                        + "/"
                        + context.getResources().getString(
                        R.string.kPhoneNum));
                passwordEdit.setHint(R.string.kPassword);
                rightButton.setBackgroundResource(R.drawable.server_china_selector);
                break;
            case 1:
                accountEdit.setHint(context.getResources().getString(
                        R.string.kUserName)
                        + "/"
                        + context.getResources().getString(
                        R.string.kEmail));
                passwordEdit.setHint(R.string.kPassword);
                rightButton.setBackgroundResource(R.drawable.server_inter_selector);
                break;
        }
    }

    /**
     * The text always comes from AppErrorManager. 101011 and 105002 toast and fetch a new captcha.
     * 101014 toasts and refreshes only if the captcha row is already shown. 101015 shows the row
     * with an empty field and a new image but no toast. 106002 shows only the SMS dialog, and
     * every other code just toasts.
     */
    public final void handleErrorCode(int errorCode) {
            String str = AppErrorManager.getInstance().getErrorMessage(errorCode);
            switch (errorCode) {
                default:
                    CustomToast.makeText(context, str, 0).show();
                    break;
                case 101011:
                case 105002:
                    CustomToast.makeText(context, str, 0).show();
                    refreshVerifyCode();
                    break;
                case 101014:
                    CustomToast.makeText(context, str, 0).show();
                    if (verifyLayout.getVisibility() == View.VISIBLE)
                        refreshVerifyCode();
                    break;
                case 101015:
                    verifyLayout.setVisibility(View.VISIBLE);
                    verifyEdit.setText("");
                    refreshVerifyCode();
                    break;
                case 106002:
                    smsDialog.show();
                    break;
            }
    }

    /**
     * Clears the typed captcha, shows the spinner, and loads a new image for loginName on a new
     * thread, which stores it and sends message 1. When this runs on the handler's own thread,
     * that message can't be handled before this method returns, so hiding the image below always
     * comes before the new one is shown.
     */
    final void refreshVerifyCode() {
        verifyEdit.setText("");
        verifyProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public final void run() {
                verifyCodeDrawable = EZVIZAccountBusiness.getInstance().loadCaptchaImage(loginName);
                Message message = new Message();
                message.what = 1;
                if (handler != null)
                    handler.sendMessage(message);
            }
        }).start();
        verifyCodeImage.setVisibility(View.GONE);
    }

    /**
     * Restores the hint, the right button's popup listener and the auto-login check, taken from
     * the global flag or the preference. The text fields are not refilled.
     */
    public final void showLogin() {
        updateServerHintListener();
        rightButton.setOnClickListener(maskClickListener);
        loginLayout.setVisibility(View.VISIBLE);
        if (EZVIZConstant.enabled) {
            autoLogin = true;
        } else {
            autoLogin = AppPreference.getInstance().isAccountAutoLogin();
        }
        if (autoLogin) {
            autoLoginCheck.setImageResource(R.mipmap.cloud_checkbox_sel);
        } else {
            autoLoginCheck.setImageResource(R.mipmap.cloud_checkbox);
        }
    }

    public final void hideLoginLayout() {
        loginLayout.setVisibility(View.GONE);
    }

    public final boolean isLoginShowing() {
        return loginLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Message 1 swaps in the loaded captcha. Message 3 hides the overlay and passes logged-in and
     * logged-out statuses to the fragment, while any other status keeps the overlay shown.
     */
    public final class MessageHandler extends Handler {
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    verifyProgress.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                    verifyCodeImage.setImageDrawable(verifyCodeDrawable);
                    break;
                case 3:
                    IEZVIZAccountBusiness.LoginStatus status = (IEZVIZAccountBusiness.LoginStatus) msg.obj;
                    if (IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN == status) {
                        waitProgressLayout.setVisibility(View.GONE);
                        fragment.applyLoginStatus(status);
                    } else if (IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGOUT == status) {
                        waitProgressLayout.setVisibility(View.GONE);
                        fragment.applyLoginStatus(status);
                    } else {
                        waitProgressLayout.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    }

    /**
     * Links a LoginTask to this screen: its onPostExecute sends the Boolean result to its own
     * onLoginResult.
     */
    public final class LoginAsyncTask extends LoginTask {
        private Context context;

        public final void onPostExecute(Object o) {
            onLoginResult((Boolean) o);
        }

        public LoginAsyncTask(Context context, String loginName, String loginPwd, String verifyCode,
                              String token, boolean chinaServer) {
            super(context, loginName, loginPwd, verifyCode, token, chinaServer);
            this.context = context;
        }

        /**
         * Hides the overlay first. On failure, the errorCode recorded in doInBackground picks the
         * handling. On success the captcha row is closed and cleared, and the global enabled flag
         * is cleared so later showLogin calls read the stored choice. The current choice is then
         * saved.
         */
        public final void onLoginResult(Boolean res) {
            waitProgressLayout.setVisibility(View.GONE);
            if (!res.booleanValue()) {
                handleErrorCode(errorCode);
            } else {
                verifyLayout.setVisibility(View.GONE);
                verifyEdit.setText("");
                EZVIZConstant.enabled = false;
                AppPreference.getInstance().setAccountAutoLogin(autoLogin);
            }
        }
    }
}
