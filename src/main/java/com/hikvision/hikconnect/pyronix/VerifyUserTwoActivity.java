/*
 * Second step of verifying a device: it takes the user code and device id handed over by
 * VerifyUserOneActivity and asks for a password of up to 16 characters. The done button stores the
 * three values through PyronixUtils.save, posts VerifyUserOneFinishEvent so the first step closes,
 * and opens PyronixMainActivity with the device id. A text watcher strips any character outside an
 * allowed set, whether it was typed or pasted.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.pyronix.bean.PyroSaveInfo;
import com.videogo.util.PyronixUtils;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class VerifyUserTwoActivity extends BaseActivity {
    @Bind
    EditText mNameText;
    @Bind
    TitleBar mTitleBar;
    @Bind
    TextView mTvHint;
    String   deviceId;
    String   userCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_pyro_activity);
        ButterKnife.bind(this);
        // getExtras returns null when the intent carries no extras, so this screen expects to be
        // started with the bundle that the first step builds.
        Bundle extras = getIntent().getExtras();
        userCode = extras.getString("com.videogo.EXTRA_USER_CODE");
        deviceId = extras.getString("com.videogo.EXTRA_DEVICE_ID");
        mTitleBar.setTitle(getResources().getString(R.string.verify_device_pwd));
        mTitleBar.addBackButton();
        mTitleBar.addRightButton(getResources().getString(R.string.add_camera_finished), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String password = mNameText.getText().toString();
                // An empty password shows a toast and returns before anything is saved or any
                // event is posted.
                if (TextUtils.isEmpty(password)) {
                    showToastRes(R.string.company_addr_is_empty);
                    return;
                }
                // The saved record reuses PyroSaveInfo's generic fields: title holds the user
                // code, remark the password and savePath the device id, with type set to 0.
                PyroSaveInfo pyroSaveInfo = new PyroSaveInfo();
                pyroSaveInfo.title = userCode;
                pyroSaveInfo.remark = password;
                pyroSaveInfo.type = 0;
                pyroSaveInfo.savePath = deviceId;
                PyronixUtils.save(pyroSaveInfo);
                Bundle bundle = new Bundle();
                bundle.putString("com.videogo.EXTRA_DEVICE_ID", deviceId);
                // Posted before the next screen opens, while the first step is still registered,
                // so that activity receives the event and finishes on the main thread.
                EventBus.getDefault().post(new VerifyUserOneFinishEvent());
                openActivityWithBundle(PyronixMainActivity.class, bundle, true);
            }
        });
        // The limit 16 appears both in the hint text and in the length filter; keep them equal.
        mNameText.setHint(getString(R.string.detail_modify_device_name_limit_tip, new Object[]{Integer.valueOf(16)}));
        mNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // Typed characters are masked.
        mNameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Only afterTextChanged does any work; the other two callbacks are left empty.
        mNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Drops the disallowed characters from the input
            @Override
            public final void afterTextChanged(Editable editable) {
                String text = editable.toString();
                int length = text.length();
                if (length > 0) {
                    // trimmed keeps only letters, digits, whitespace and the characters , ( ) - _
                    // @ ; : + = | ? and the dot. It is built on every change but used only when
                    // the full-match test below fails.
                    String trimmed = text.replaceAll("[^A-Za-z0-9,\\s()\\-_@;:\\-_+=|\\s?,.]", "");
                    // The anchored pattern with + needs at least one character, which the length
                    // check above guarantees. A match means every character is allowed, so nothing
                    // is rewritten and the watcher stops.
                    if (!Pattern.compile("^[A-Za-z0-9,\\s()\\-_@;:\\-_+=|\\s?,.]+$").matcher(text).matches()) {
                        // setText fires this watcher again, which then finds the text matching.
                        // Pasting "ab#cd" ends as "abcd".
                        mNameText.setText(trimmed);
                        // setText leaves the cursor at the start, so it is moved to the end of the
                        // cleaned text. If every character was removed, the length is 0 and the
                        // re-fired watcher stops at its length check.
                        mNameText.setSelection(mNameText.getText().toString().length());
                    }
                }
            }
        });
        mTvHint.setText(R.string.set_pyro_password);
    }
}
