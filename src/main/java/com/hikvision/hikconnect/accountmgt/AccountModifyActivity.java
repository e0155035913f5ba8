/*
 * Edits one account field, chosen by the flag in the UserInfo passed through the launching intent:
 * 13 edits the company address, 10 the contact, 11 the phone, 12 the fixed phone and 17 the email.
 * onCreate sets up the views for that flag. A save click validates the input, writes it into the
 * shared userInfo and calls UserInfoManager.updateUserInfo on a worker thread. Both the validation
 * failures and the worker outcomes come back through sendHandlerMessage to one main-thread
 * handler, which shows a toast, hands off to ActivityUtils, or on success reopens
 * AccountMgtActivity. afterTextChanged caps the input length for each flag while the user types.
 */
package com.hikvision.hikconnect.accountmgt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.accountmgt.UserInfo;
import com.videogo.exception.ExtraException;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

import unnamed.LoadingDialog;
import unnamed.UserInfoManager;

/**
 * 账号管理修改页面
 */
public class AccountModifyActivity extends RootActivity implements TextWatcher, View.OnClickListener {
    /**
     * Single-line editor group used for flags 10, 11, 12 and 17; onCreate hides it for flag 13.
     */
    private RelativeLayout inputDomainLayout = null;
    private TextView titleView = null;
    private EditText inputEditText = null;
    private TextView inputHintView = null;
    /**
     * Multi-line company address group, visible only for flag 13; its text is capped at 200
     * characters in afterTextChanged.
     */
    private RelativeLayout companyAddrDomainLayout = null;
    private EditText companyAddrEditText = null;
    /**
     * One non-cancelable loading dialog shared by every save request; each failure and success
     * path of the handler dismisses it.
     */
    LoadingDialog progressDialog2 = null;
    /**
     * Created in onCreate after userInfo is known; it stays null when onCreate finishes early,
     * which sendHandlerMessage checks for.
     */
    private Handler messageHandler = null;
    LocalValidate localValidate = null;
    /**
     * The record being edited; onClick writes the new value into it, worker threads send it to the
     * server, and the success path passes it on to AccountMgtActivity.
     */
    UserInfo userInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_modify_page);
        // The caller must put a UserInfo under the key "userInfo"; without it the page closes at
        // once.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            userInfo = (UserInfo) b.getSerializable("userInfo");
        }
        if (userInfo == null) {
            // The return matters: everything below dereferences userInfo and would throw on null.
            finish();
            return;
        }
        // Built on the main thread, so handleMessage runs on the UI thread even when a worker
        // thread posts to it; this lets the worker results touch views and the dialog.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes come in pairs per field: failure/success are 1/2 for phone, 3/4
                // for fixed phone, 5/6 for contact, 8/7 for company address and 14/15 for email.
                // Codes 10 to 13 carry local validation errors; arg1 always holds the error code.
                switch (msg.what) {
                    case 1:
                        // Server failure for the phone update; the dialog is dismissed before any
                        // toast or hand-off.
                        int errorCode6 = msg.arg1;
                        progressDialog2.dismiss();
                        switch (errorCode6) {
                            case 101006:
                                showToastRes(R.string.account_modify_update_phone_fail_for_exist);
                                break;
                            case 106002:
                                // Code 106002 is passed to ActivityUtils.handleTerminalException
                                // and code 99997 to handleSessionError; every server-failure
                                // branch handles these two codes the same way.
                                ActivityUtils.handleTerminalException(AccountModifyActivity.this, null);
                                break;
                            case 99999:
                                showToastRes(R.string.account_modify_update_phone_fail_server_exception);
                                break;
                            case 99991:
                                showToastRes(R.string.account_modify_update_phone_fail_network_exception);
                                break;
                            case 99997:
                                ActivityUtils.handleSessionError(AccountModifyActivity.this);
                                break;
                            // Unlisted codes show the generic failure text with the numeric code
                            // and are logged under this class's tag.
                            default:
                                showToastWithCode(R.string.account_modify_fail, errorCode6);
                                LogUtil.log("AccountModifyActivity", "addUnaddedCameraFail-> unkown error, errCode:"
                                        + errorCode6);
                                break;
                        }
                        break;
                    // Every success code (2, 4, 6, 7, 15) ends the same way through
                    // finishAndOpenAccountMgt.
                    case 2:
                        finishAndOpenAccountMgt();
                        break;

                    // Server failure for the fixed-phone update; only 101018 has its own message
                    // here.
                    case 3:
                        int errorCode7 = msg.arg1;
                        progressDialog2.dismiss();
                        switch (errorCode7) {
                            case 106002:
                                ActivityUtils.handleTerminalException(AccountModifyActivity.this, null);
                                break;
                            case 101018:
                                showToastRes(R.string.account_modify_update_fix_phone_fail_fixphone_illegal_exception);
                                break;
                            case 99999:
                                showToastRes(R.string.account_modify_update_fix_phone_fail_server_exception);
                                break;
                            case 99991:
                                showToastRes(R.string.account_modify_update_fix_phone_fail_network_exception);
                                break;
                            case 99997:
                                ActivityUtils.handleSessionError(AccountModifyActivity.this);
                                break;
                            default:
                                showToastWithCode(R.string.account_modify_fail, errorCode7);
                                LogUtil.log("AccountModifyActivity", "addUnaddedCameraFail-> unkown error, errCode:"
                                        + errorCode7);
                                break;
                        }
                        break;
                    case 4:
                        finishAndOpenAccountMgt();
                        break;
                    // Server failure for the contact update; 101021 reuses the illegal-characters
                    // toast that onClick shows before sending.
                    case 5:
                        int errorCode8 = msg.arg1;
                        progressDialog2.dismiss();
                        switch (errorCode8) {
                            case 106002:
                                ActivityUtils.handleTerminalException(AccountModifyActivity.this, null);
                                break;
                            case 101021:
                                showToastRes(R.string.localmgt_set_illegal);
                                break;
                            case 99999:
                                showToastRes(R.string.account_modify_update_contact_fail_server_exception);
                                break;
                            case 99991:
                                showToastRes(R.string.account_modify_update_contact_fail_network_exception);
                                break;
                            case 99997:
                                ActivityUtils.handleSessionError(AccountModifyActivity.this);
                                break;
                            default:
                                showToastWithCode(R.string.account_modify_fail, errorCode8);
                                LogUtil.log("AccountModifyActivity", "addUnaddedCameraFail-> unkown error, errCode:"
                                        + errorCode8);
                                break;
                        }
                        break;
                    case 6:
                        finishAndOpenAccountMgt();
                        break;
                    case 7:
                        finishAndOpenAccountMgt();
                        break;
                    // Server failure for the company address update, with the same structure as
                    // the contact branch but address-specific texts.
                    case 8:
                        int errorCode9 = msg.arg1;
                        progressDialog2.dismiss();
                        switch (errorCode9) {
                            case 106002:
                                ActivityUtils.handleTerminalException(AccountModifyActivity.this, null);
                                break;
                            case 101021:
                                showToastRes(R.string.localmgt_set_illegal);
                                break;
                            case 99999:
                                showToastRes(R.string.account_modify_update_company_addr_fail_server_exception);
                                break;
                            case 99991:
                                showToastRes(R.string.account_modify_update_company_addr_fail_network_exception);
                                break;
                            case 99997:
                                ActivityUtils.handleSessionError(AccountModifyActivity.this);
                                break;
                            default:
                                showToastWithCode(R.string.account_modify_fail, errorCode9);
                                LogUtil.log("AccountModifyActivity", "addUnaddedCameraFail-> unkown error, errCode:"
                                        + errorCode9);
                                break;
                        }
                        break;
                    // Local contact validation failures; the dialog is not dismissed here because
                    // onClick dismisses it right after posting the message.
                    case 10:
                        int errorCode = msg.arg1;
                        switch (errorCode) {
                            case 410034:
                                showToastRes(R.string.contact_info_is_too_short);
                                break;
                            case 410033:
                                // The same code 410033 shows a different text when userType is 1
                                // than for any other user type.
                                if (userInfo.getUserType() == 1) {
                                    showToastRes(R.string.contact_info_is_validate);
                                } else {
                                    showToastRes(R.string.true_name_info_is_validate);
                                }
                                break;
                            case 410032:
                                showToastRes(R.string.company_addr_is_empty);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Fixed-phone validation errors; codes not listed in these local branches are
                    // ignored without a toast.
                    case 11:
                        int errorCode2 = msg.arg1;
                        switch (errorCode2) {
                            case 410020:
                                showToastRes(R.string.fixphone_info_is_invalidate);
                                break;
                            case 410019:
                                showToastRes(R.string.company_addr_is_empty);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Mobile-phone validation errors from LocalValidate.validateMobilePhone.
                    case 12:
                        int errorCode5 = msg.arg1;
                        switch (errorCode5) {
                            case 410022:
                                showToastRes(R.string.mobilephone_info_is_invalidate);
                                break;
                            case 410021:
                                showToastRes(R.string.mobilephone_info_is_null);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Email validation errors from LocalValidate.validateEmail.
                    case 13:
                        int errorCode3 = msg.arg1;
                        switch (errorCode3) {
                            case 410035:
                                showToastRes(R.string.email_info_is_invalidate);
                                break;
                            case 410036:
                                showToastRes(R.string.email_info_is_null);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Server failure for the email update; 101026 has its own message and the
                    // other cases match the branches above.
                    case 14:
                        int errorCode4 = msg.arg1;
                        progressDialog2.dismiss();
                        switch (errorCode4) {
                            case 106002:
                                ActivityUtils.handleTerminalException(AccountModifyActivity.this, null);
                                break;
                            case 101026:
                                showToastRes(R.string.account_modify_update_email_fail_repeat_exception);
                                break;
                            case 99997:
                                ActivityUtils.handleSessionError(AccountModifyActivity.this);
                                break;
                            case 99999:
                                showToastRes(R.string.account_modify_update_email_fail_server_exception);
                                break;
                            case 99991:
                                showToastRes(R.string.account_modify_update_email_fail_network_exception);
                                break;
                            default:
                                showToastWithCode(R.string.account_modify_fail, errorCode4);
                                LogUtil.log("AccountModifyActivity", "addUnaddedCameraFail-> unkown error, errCode:"
                                        + errorCode4);
                                break;
                        }
                        break;
                    case 15:
                        finishAndOpenAccountMgt();
                        break;
                }
            }

            /**
             * 结束当前页面并打开账号管理页面
             */
            private void finishAndOpenAccountMgt() {
                // Dismisses the dialog and shows the success toast before starting the next page,
                // so neither is left behind when this activity finishes.
                progressDialog2.dismiss();
                showToastRes(R.string.account_modify_update_success);
                Bundle bundle = new Bundle();
                // Sends the updated userInfo back so the management page can display the new
                // value.
                bundle.putSerializable("userInfo", userInfo);
                Intent it = new Intent(AccountModifyActivity.this, AccountMgtActivity.class);
                it.putExtras(bundle);
                // With CLEAR_TOP, an AccountMgtActivity already in the task is brought forward and
                // the activities above it are removed instead of a second copy being stacked.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
        };
        progressDialog2 = new LoadingDialog(this);
        // The dialog cannot be cancelled, so the user cannot start a second save while a request
        // is still running.
        progressDialog2.setCancelable(false);
        localValidate = new LocalValidate();
        inputDomainLayout = (RelativeLayout) findViewById(R.id.inputDomainRyt);
        titleView = (TextView) findViewById(R.id.title_tv);
        inputEditText = (EditText) findViewById(R.id.inputEt);
        inputHintView = (TextView) findViewById(R.id.inputHintTv);
        companyAddrDomainLayout = (RelativeLayout) findViewById(R.id.companyAddrDomainRyt);
        companyAddrEditText = (EditText) findViewById(R.id.companyAddrEt);
        String titleString = "";
        // The flag decides which view group is shown, the title, the hint, the initial text and
        // any input restriction. The same flag is read again in onClick and afterTextChanged, so
        // all three switches have to stay in step.
        switch (userInfo.getFlag()) {
            case 13:
                companyAddrDomainLayout.setVisibility(View.VISIBLE);
                inputDomainLayout.setVisibility(View.GONE);
                titleString = getString(R.string.account_modify_addr_title_text);
                titleView.setText(titleString);
                companyAddrEditText.setText(userInfo.getCompanyAddress());
                // Puts the cursor at the end of the prefilled text; the same pattern is repeated
                // in each branch below.
                companyAddrEditText.setSelection(userInfo.getCompanyAddress().length());
                break;
            case 10:
                companyAddrDomainLayout.setVisibility(View.GONE);
                inputDomainLayout.setVisibility(View.VISIBLE);
                inputHintView.setVisibility(View.VISIBLE);
                // The title depends on userType: 1 and 2 each have their own title, and any other
                // value gets the family title.
                if (userInfo.getUserType() == 1) {
                    titleString = getString(R.string.account_modify_contact_title_text);
                } else if (userInfo.getUserType() == 2) {
                    titleString = getString(R.string.account_company_sub_name_title);
                } else {
                    titleString = getString(R.string.account_family_true_name_title);
                }
                titleView.setText(titleString);
                inputHintView.setText(R.string.account_modify_contact_hint_text);
                inputEditText.setText(userInfo.getContact());
                // The length filter stops typing beyond 50 characters; afterTextChanged also trims
                // the contact text to 50.
                inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
                inputEditText.setSelection(userInfo.getContact().length());
                break;
            case 11:
                companyAddrDomainLayout.setVisibility(View.GONE);
                inputDomainLayout.setVisibility(View.VISIBLE);
                inputHintView.setVisibility(View.GONE);
                titleString = getString(R.string.account_company_phone_title_text);
                titleView.setText(titleString);
                inputHintView.setText("");
                inputEditText.setText(userInfo.getPhone());
                inputEditText.setSelection(userInfo.getPhone().length());
                // Shows the phone keypad but accepts only the digits 0 to 9, so characters such as
                // '+' or '-' cannot be typed. Flag 12 installs the same listener.
                inputEditText.setKeyListener(new NumberKeyListener() {
                    @Override
                    public int getInputType() {
                        return android.text.InputType.TYPE_CLASS_PHONE;
                    }

                    @Override
                    protected char[] getAcceptedChars() {
                        return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
                    }
                });
                break;
            case 12:
                companyAddrDomainLayout.setVisibility(View.GONE);
                inputDomainLayout.setVisibility(View.VISIBLE);
                inputHintView.setVisibility(View.VISIBLE);
                titleString = getString(R.string.account_company_fix_phone_title_text);
                titleView.setText(titleString);
                inputHintView.setText(R.string.account_company_fix_phone_hint_text);
                inputEditText.setText(userInfo.getFixedPhone());
                inputEditText.setSelection(userInfo.getFixedPhone().length());
                inputEditText.setKeyListener(new NumberKeyListener() {
                    @Override
                    public int getInputType() {
                        return android.text.InputType.TYPE_CLASS_PHONE;
                    }

                    @Override
                    protected char[] getAcceptedChars() {
                        return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
                    }
                });
                break;
            case 17:
                companyAddrDomainLayout.setVisibility(View.GONE);
                inputDomainLayout.setVisibility(View.VISIBLE);
                inputHintView.setVisibility(View.VISIBLE);
                titleString = getString(R.string.account_family_email_title);
                titleView.setText(titleString);
                inputHintView.setText(null);
                inputEditText.setText(userInfo.getEmail());
                inputEditText.setSelection(userInfo.getEmail().length());
                break;
            // Any other flag leaves both groups at their layout defaults and sets no title.
            default:
                break;
        }
        // The listeners are added after the prefill setText calls, so filling the fields does not
        // trigger the length handling in afterTextChanged.
        companyAddrEditText.addTextChangedListener(this);
        inputEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.save_btn:
                // Flag 13 is handled separately because it reads from the address editor rather
                // than inputEditText.
                if (userInfo.getFlag() == 13) {
                    userInfo.setCompanyAddress(companyAddrEditText.getText().toString().trim());
                    // A string containing any of the listed characters is rejected with a toast,
                    // and no dialog or request is started.
                    if (containsSpecialChar(companyAddrEditText.getText().toString().trim())) {
                        showToastRes(R.string.localmgt_set_comaddr_illegal);
                        return;
                    }
                    progressDialog2.show();
                    // The network call runs off the main thread; the result comes back only as
                    // message 7 or 8.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                UserInfoManager.getInstance().updateUserInfo(userInfo);
                                sendHandlerMessage(7, 0);
                            } catch (VideoGoNetSDKException e) {
                                sendHandlerMessage(8, e.getErrorCode());
                            }
                        }
                    }.start();
                } else {
                    // Each branch takes the trimmed text, stores it in userInfo, shows the dialog,
                    // and validates locally. If validation fails it posts the validation message
                    // (10 to 13), dismisses the dialog and breaks out without starting a worker.
                    // Otherwise a worker posts the field's success or failure code.
                    switch (userInfo.getFlag()) {
                        case 11:
                            userInfo.setPhone(inputEditText.getText().toString().trim());
                            progressDialog2.show();
                            try {
                                LocalValidate.validateMobilePhone(inputEditText.getText().toString().trim());
                            } catch (ExtraException e) {
                                LogUtil.log("AccountModifyActivity",
                                        "getVerifyCode->local validate phone number fail, error code:"
                                                + e.getErrorCode());
                                sendHandlerMessage(12, e.getErrorCode());
                                progressDialog2.dismiss();
                                // This break leaves the switch, so the update thread below never
                                // starts when validation fails.
                                break;
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        UserInfoManager.getInstance().updateUserInfo(userInfo);
                                        sendHandlerMessage(2, 0);
                                    } catch (VideoGoNetSDKException e) {
                                        sendHandlerMessage(1, e.getErrorCode());
                                    }
                                }
                            }.start();
                            break;
                        case 12:
                            userInfo.setFixedPhone(inputEditText.getText().toString().trim());
                            progressDialog2.show();
                            try {
                                LocalValidate.validateFixedPhone(inputEditText.getText().toString().trim());
                            } catch (ExtraException e1) {
                                e1.printStackTrace();
                                sendHandlerMessage(11, e1.getErrorCode());
                                progressDialog2.dismiss();
                                break;
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        UserInfoManager.getInstance().updateUserInfo(userInfo);
                                        sendHandlerMessage(4, 0);
                                    } catch (VideoGoNetSDKException e) {
                                        sendHandlerMessage(3, e.getErrorCode());
                                    }
                                }
                            }.start();
                            break;
                        case 10:
                            String contact = inputEditText.getText().toString().trim();
                            // The contact is checked for the listed characters before userInfo or
                            // the dialog is touched, so a rejected value leaves the record
                            // unchanged.
                            if (containsSpecialChar(contact)) {
                                showToastRes(R.string.localmgt_set_illegal);
                                return;
                            }
                            userInfo.setContact(contact);
                            progressDialog2.show();
                            try {
                                // Error codes thrown here arrive at handler case 10, for example
                                // 410034 or 410032.
                                LocalValidate.validateContact(contact);
                            } catch (ExtraException e2) {
                                e2.printStackTrace();
                                sendHandlerMessage(10, e2.getErrorCode());
                                progressDialog2.dismiss();
                                break;
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        UserInfoManager.getInstance().updateUserInfo(userInfo);
                                        sendHandlerMessage(6, 0);
                                    } catch (VideoGoNetSDKException e) {
                                        sendHandlerMessage(5, e.getErrorCode());
                                    }
                                }
                            }.start();
                            break;
                        case 17:
                            userInfo.setEmail(inputEditText.getText().toString().trim());
                            progressDialog2.show();
                            try {
                                LocalValidate.validateEmail(inputEditText.getText().toString().trim());
                            } catch (ExtraException e2) {
                                LogUtil.log("AccountModifyActivity",
                                        "getVerifyCode->local validate phone number fail, error code:"
                                                + e2.getErrorCode());
                                sendHandlerMessage(13, e2.getErrorCode());
                                progressDialog2.dismiss();
                                break;
                            }
                            // Email success and failure use codes 15 and 14, which are not
                            // adjacent to the other pairs.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        UserInfoManager.getInstance().updateUserInfo(userInfo);
                                        sendHandlerMessage(15, 0);
                                    } catch (VideoGoNetSDKException e) {
                                        sendHandlerMessage(14, e.getErrorCode());
                                    }
                                }
                            }.start();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 验证输入不能包含特殊字符
     * 
     * @param needCheckStr 待检查的字符串
     * @return 包含特殊字符时返回true
     */
    private static boolean containsSpecialChar(String needCheckStr) {
        // Returns true as soon as the text contains any of 23 punctuation characters, matching
        // each one literally. For example "Room 3.1" is rejected because of the '.', while "Room
        // 31" passes. Both callers pass a trimmed, non-null string.
        if (needCheckStr.contains("^") || needCheckStr.contains("$") || needCheckStr.contains(".")
                || needCheckStr.contains("*") || needCheckStr.contains("+") || needCheckStr.contains("?")
                || needCheckStr.contains("=") || needCheckStr.contains("!") || needCheckStr.contains(":")
                || needCheckStr.contains("|") || needCheckStr.contains("\\") || needCheckStr.contains("/")
                || needCheckStr.contains("(") || needCheckStr.contains(")") || needCheckStr.contains("[")
                || needCheckStr.contains("]") || needCheckStr.contains("{") || needCheckStr.contains("}")
                || needCheckStr.contains("%") || needCheckStr.contains("'") || needCheckStr.contains("\"")
                || needCheckStr.contains("<") || needCheckStr.contains(">")) {
            return true;
        }
        return false;
    }

    /**
     * Posts to the main-thread handler, so it can be called from worker threads; when onCreate
     * ended before creating the handler, the call is dropped.
     */
    final void sendHandlerMessage(int what, int arg1) {
        if (messageHandler != null) {
            // Message.obtain takes a message from the platform pool, and arg2 is set to 0
            // explicitly.
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = 0;
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the userInfo reference is replaced, and only when extras exist; the views and
        // filters set up in onCreate are not rebuilt for the new value.
        Bundle b = intent.getExtras();
        if (b != null) {
            userInfo = (UserInfo) b.getSerializable("userInfo");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        userInfo.getFlag();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trims the text and writes it back only when it exceeds the limit for the flag: 20
        // characters for flag 11, 50 for 10 and 200 for 13. Flags 12 and 17 have no cap here.
        switch (userInfo.getFlag()) {
            case 11:
                String temp = inputEditText.getText().toString().trim();
                // For example, 25 typed digits become their first 20 with the cursor at 20. The
                // setText call runs this method again, but the text is then 20 long, so it does
                // not loop.
                if (temp.length() > 20) {
                    inputEditText.setText(temp.substring(0, 20));
                    inputEditText.setSelection(20);
                }
                break;
            case 12:
                break;
            case 10:
                String contactName = inputEditText.getText().toString().trim();
                if (contactName.length() > 50) {
                    inputEditText.setText(contactName.substring(0, 50));
                    inputEditText.setSelection(50);
                }
                break;
            case 17:
                break;
            case 13:
                String companyAddrName = companyAddrEditText.getText().toString().trim();
                // The address editor has no input filter from onCreate, so this 200-character cap
                // is its only length limit.
                if (companyAddrName.length() > 200) {
                    companyAddrEditText.setText(companyAddrName.substring(0, 200));
                    companyAddrEditText.setSelection(200);
                }
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Every exit from this page goes through this override, including cancel and the success
        // path, so all of them play the fade_down exit animation.
        overridePendingTransition(0, R.anim.fade_down);
    }

}
