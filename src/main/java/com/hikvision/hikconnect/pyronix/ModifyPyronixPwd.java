/*
 * Lets the user view and replace a device's stored remark in a masked text field capped at 16
 * characters. onCreate loads the saved record for the device id passed in the intent and pre-fills
 * the field. It also installs a watcher that strips characters outside the allowed set as they are
 * entered. The title bar's confirm button trims the text and saves it, and the clear button, wired
 * by the generated binder, empties the field. Backing out saves nothing.
 */
package com.hikvision.hikconnect.pyronix;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.pyronix.bean.PyroSaveInfo;
import com.videogo.util.PyronixUtils;
import com.videogo.widget.TitleBar;

import java.util.regex.Pattern;

/**
 * Edits one value of the saved record for a device, reusing the device-name layout. It reads
 * saveInfo.remark and writes it back with setRemark when confirmed.
 */
public class ModifyPyronixPwd extends BaseActivity {
    @Bind
    TitleBar mTitleBar;
    @Bind
    EditText mNameText;
    @Bind
    ImageButton mNameDel;
    @Bind
    TextView mInputHint;
    String deviceId;
    private String password;
    private PyroSaveInfo saveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_name_page);
        ButterKnife.bind(this);

        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        saveInfo = PyronixUtils.find(deviceId);
        // Requires a saved record for this device id with a non-null remark, since the remark's
        // length is later used to place the cursor.
        password = saveInfo.remark;
        mNameText.setText(password);
        // The 16 here matches the limit passed to the hint below, so both must change together.
        mNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mNameText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mNameText.setHint(getString(R.string.detail_modify_device_name_limit_tip, 16));
        mInputHint.setVisibility(View.GONE);
        mNameText.setSelection(password.length());

        mNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String editStr = editable.toString();
                //只能输入数字字母以及特殊字符
                String reg = "^[A-Za-z0-9,\\s()\\-_@;:\\-_+=|\\s?,.]+$";
                // On a mismatch only the disallowed characters are dropped, e.g. "a!b" becomes
                // "ab". The setText below runs this watcher again, which then finds a match.
                if (editStr.length() > 0 && !Pattern.compile(reg).matcher(editStr).matches()) {
                    // The replacement uses the negation of the same character set, so the result
                    // either matches the pattern or is empty. An empty result is skipped by the
                    // length check on the next pass.
                    editStr = editStr.replaceAll("[^A-Za-z0-9,\\s()\\-_@;:\\-_+=|\\s?,.]", "");
                    mNameText.setText(editStr);
                    // setText moves the cursor, so it is put back at the end of the cleaned text.
                    mNameText.setSelection(mNameText.getText().toString().length());
                }
            }
        });
        mTitleBar.setTitle(R.string.setting_pwd);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty. For example, "  " shows the
                // toast, while " ab " is saved as "ab".
                String newName = mNameText.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToastRes(R.string.company_addr_is_empty);
                } else {
                    PyronixUtils.setRemark(deviceId, newName);
                    finish();
                }
            }
        });
    }

    /**
     * Reached through the binder's debounced listener on the clear button. The watcher ignores the
     * emptied text because its length is 0.
     */
    @OnClick
    public void onClick() {
        mNameText.setText(null);
    }
}
