/*
 * First step of phone registration: the user enters a country code and phone number, accepts the
 * agreement and requests a verification code. onCreate prefills fields from the intent and wires a
 * text watcher plus click listeners. Together they make the verify button clickable only when the
 * agreement is checked and the stripped number passes a check. The verify click sends the country
 * code joined to the number through the presenter. goToNextStep and onRegisterError implement the
 * Ui contract, opening the second step or showing a per-code message. The country picker returns
 * through onActivityResult with request code 1.
 */
package com.hikvision.hikconnect.pre.register.registerforphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.accountmgt.AreaSelectActivity;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.register.RegisterDealActivity;
import com.videogo.register.onestep.PhoneNoUtil;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LogUtil;

import rx.schedulers.Schedulers;

import unnamed.ActivityStack;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.PhoneRegisterCallback;
import unnamed.RegisterPhoneOneStepPresenter;

public class RegisterPhoneOneStep extends BaseActivity implements View.OnClickListener, RegisterPhoneOneStepContract.Ui {
    @Bind(R.id.back_btn)
    Button backButton;
    @Bind(R.id.tel_no_et)
    EditText mPhoneEt;
    @Bind(R.id.del_phone_bt)
    Button delPhoneButton;
    @Bind(R.id.register_verify_btn)
    Button verifyButton;
    @Bind(R.id.agree_deal_cb)
    CheckBox agreeCheckBox;
    @Bind(R.id.view_deal)
    TextView dealTextView;
    @Bind(R.id.tel_code_et)
    EditText mCodeEt;
    @Bind(R.id.tel_code_btn)
    TextView mCodeBtn;
    /**
     * Number to prefill when coming back; it stays empty unless the extras carry it.
     */
    private String backPhoneNo = "";
    private RegisterPhoneOneStepPresenter presenter;
    /**
     * Area from the starting intent or from the country picker. It is passed on to the next step
     * and may be null.
     */
    private AreaItem areaItem = null;
    /**
     * Id of the last area picked, sent to the picker as regionalCountry; it stays -1 until a pick
     * returns.
     */
    private int regionalId = -1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.register_new_phone);
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        ButterKnife.bind(this);
        presenter = new RegisterPhoneOneStepPresenter(this);

        // get values passed in the starting intent
        Bundle extras = getIntent().getExtras();
        // getSerializableExtra returns null when the intent has no extras, so this read needs no
        // null check, unlike the string read below.
        areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");
        if (extras != null) {
            backPhoneNo = extras.getString("back_phone_no_key");
        }
        // The verify button starts unclickable; the watcher or the agreement checkbox change its
        // state later.
        verifyButton.setClickable(false);
        if (!TextUtils.isEmpty(backPhoneNo)) {
            mPhoneEt.setText(backPhoneNo);
        }

        if (areaItem != null) {
            mCodeEt.setText(areaItem.getTelephoneCode());
            // Puts the cursor after the prefilled code; a 3-character code leaves it at position
            // 3.
            mCodeEt.setSelection(areaItem.getTelephoneCode().length());
        }
        // Added after the prefill above, so setting backPhoneNo does not run this watcher. The
        // buttons are updated only from the next edit onward.
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNo = s.toString();
                if (!TextUtils.isEmpty(phoneNo)) {
                    delPhoneButton.setVisibility(View.VISIBLE);
                    // Verify becomes clickable only when the stripped number is non-empty and the
                    // agreement box is checked. Every other case greys it out and makes it
                    // unclickable.
                    String real = PhoneNoUtil.getRealPhoneNo(phoneNo);
                    LogUtil.debugLog("RegisterPhoneStep", "real:" + real + " len:" + real.length());
                    if (!TextUtils.isEmpty(real)) {
                        if (agreeCheckBox.isChecked()) {
                            verifyButton.setClickable(true);
                            verifyButton.setBackgroundResource(R.drawable.redbtn_register);
                            verifyButton.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            verifyButton.setBackgroundResource(R.drawable.button_dis);
                            verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                            verifyButton.setClickable(false);
                        }
                    } else {
                        verifyButton.setBackgroundResource(R.drawable.button_dis);
                        verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                        verifyButton.setClickable(false);
                    }
                } else {
                    // Empty field: hide the delete button and disable verify.
                    delPhoneButton.setVisibility(View.GONE);
                    verifyButton.setBackgroundResource(R.drawable.button_dis);
                    verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                    verifyButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backButton.setOnClickListener(this);
        delPhoneButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        dealTextView.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard tied to the phone field's window and replaces the exit animation with
        // fade_down.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);
        overridePendingTransition(0, R.anim.fade_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.del_phone_bt:
                mPhoneEt.setText("");
                break;

            case R.id.agree_deal_cb:
                // isChecked is read in the click handler and taken as the box's current state.
                // Unchecking always disables verify. Checking enables it only when the stripped
                // number has exactly 11 characters, a stricter test than the watcher's non-empty
                // one. If that test fails, the button keeps its state.
                if (!agreeCheckBox.isChecked()) {
                    verifyButton.setBackgroundResource(R.drawable.button_dis);
                    verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                    verifyButton.setClickable(false);
                } else {
                    String phoneNo = mPhoneEt.getText().toString();
                    if (!TextUtils.isEmpty(phoneNo)) {
                        String real = PhoneNoUtil.getRealPhoneNo(phoneNo);
                        if (!TextUtils.isEmpty(real) && real.length() == 11) {
                            verifyButton.setClickable(true);
                            verifyButton.setBackgroundResource(R.drawable.redbtn_register);
                            verifyButton.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
                break;

            case R.id.register_verify_btn:
                // The agreement is checked again here. If it is unchecked, the user gets a toast
                // and no request is sent.
                if (!agreeCheckBox.isChecked()) {
                    showToast(R.string.register_must_agree);
                } else {
                    String phoneNo = PhoneNoUtil.getRealPhoneNo(mPhoneEt.getText().toString());
                    String code = mCodeEt.getText().toString();
                    // The country code field text is joined directly to the stripped number, e.g.
                    // code '1' and number '5550100' give '15550100'.
                    String fullPhoneNo = code + phoneNo;
                    presenter.view.showWaitingDialog();
                    // The request is subscribed on the io scheduler and observed on the main
                    // thread, so PhoneRegisterCallback runs where views can be updated. The
                    // waiting dialog is shown first.
                    presenter.subscribe(presenter.registerBiz.getPhoneVerCodeForRegister(fullPhoneNo, null, null)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                            new PhoneRegisterCallback(presenter));
                }
                break;

            case R.id.view_deal:
                Intent i = new Intent(this, RegisterDealActivity.class);
                startActivity(i);
                break;

            case R.id.tel_code_btn:
                i = new Intent(this, AreaSelectActivity.class);
                // Request code 1 must match the case handled in onActivityResult; regionalId tells
                // the picker the current area.
                i.putExtra("requestCode", AreaSelectActivity.REQUEST_PICK_AREA);
                i.putExtra("regionalCountry", regionalId);
                startActivityForResult(i, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only a successful pick with a non-null area changes anything; a cancelled picker
                // leaves the code field and areaItem as they were.
                if (resultCode == RESULT_OK) {
                    AreaItem areaItem = (AreaItem) data.getSerializableExtra("areaItem");
                    if (areaItem != null) {
                        mCodeEt.setText(areaItem.getTelephoneCode());
                        mCodeEt.setSelection(areaItem.getTelephoneCode().length());
                        // The first pick adopts the returned area. Later picks copy only its
                        // telephone code into the existing areaItem, so its other fields keep
                        // their earlier values.
                        if (this.areaItem == null) {
                            this.areaItem = areaItem;
                        } else {
                            this.areaItem.setTelephoneCode(areaItem.getTelephoneCode());
                        }
                        regionalId = areaItem.getId();
                    }
                }
                break;
        }
    }

    @Override
    public final void goToNextStep() {
        Intent intent = new Intent(this, RegisterPhoneTwoStep.class);
        // Forwards the raw phone field text, not the stripped number and without the country code
        // used for the request.
        intent.putExtra("phone_no_key", mPhoneEt.getText().toString());
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        intent.putExtra("areaItem", areaItem);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public final void onRegisterError(int errorCode) {
        // The first three codes also refocus the phone field for correction. The other listed
        // codes only toast, and unknown codes go to showErrorToast with the code.
        switch (errorCode){
            case 101008:
                showToast(R.string.register_phone_illeagel);
                focusPhoneInput();
                break;

            case 101006:
                showToast(R.string.register_phone_used);
                focusPhoneInput();
                break;

            case 101020:
                showToast(R.string.register_get_only_once);
                focusPhoneInput();
                break;

            case 101021:
                showToast(R.string.register_para_exception);
                break;

            case 101019:
                showToast(R.string.register_user_name_exist);
                break;

            case 101009:
                showToast(R.string.phone_number_not_match_user_name);
                break;

            case 101011:
                showToast(R.string.verify_code_incorret);
                break;

            default:
                showErrorToast(R.string.register_get_verify_code_fail, errorCode);
        }
    }

    private void focusPhoneInput() {
        // Focuses the phone field and collapses any selection to a cursor at its end.
        this.mPhoneEt.requestFocus();
        this.mPhoneEt.setSelection(this.mPhoneEt.getSelectionEnd());
    }
}
