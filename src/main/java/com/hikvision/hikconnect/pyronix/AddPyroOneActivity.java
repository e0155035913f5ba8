/*
 * First step of adding a device: the user enters a serial of up to 8 letters and digits, and the
 * title bar's Next button passes it on to AddPyroTwoActivity. The serial travels in a Bundle under
 * the device-id extra key. As the user types, a text watcher removes any character that is not an
 * ASCII letter or digit.
 */
package com.hikvision.hikconnect.pyronix;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.widget.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddPyroOneActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.tv_hint)
    TextView mTvHint;
    @Bind(R.id.name_text)
    EditText mNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_pyro_activity);
        // Must follow setContentView so the @Bind fields point at this layout's views before any
        // of them is used below.
        ButterKnife.bind(this);

        mTitleBar.setTitle(getResources().getString(R.string.add_device));
        mTitleBar.addBackButton();
        mTitleBar.addRightButton(getResources().getString(R.string.next_button_txt), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String serial = mNameText.getText().toString();
                // Empty input only shows a toast. A valid serial goes to AddPyroTwoActivity under
                // the extra key that activity reads back as deviceId.
                if (TextUtils.isEmpty(serial)) {
                    showToast(getResources().getString(R.string.serial_number_is_null));
                } else if (serial.length() > 8) {
                    showToast(getResources().getString(R.string.detail_modify_device_name_limit_tip, 8));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.videogo.EXTRA_DEVICE_ID", serial);
                    openActivityWithBundle(AddPyroTwoActivity.class, bundle, false);
                }
            }
        });

        mTvHint.setText(getResources().getString(R.string.pyronix_set_serial));
        mNameText.setHint(R.string.pyro_adddevice_hint);
        // Caps the field at 8 characters, whether typed or pasted, matching the limit checked in
        // the Next handler.
        mNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        mNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String str = s.toString();
                if (str.length() > 0) {
                    // The pattern is anchored, so the whole text must be letters and digits:
                    // "AB12" passes, "AB-12" does not.
                    Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
                    Matcher m = p.matcher(str);
                    // This drops only the disallowed characters and keeps the rest. setText fires
                    // this watcher again, which then finds the text matching or empty.
                    if (!m.matches()) {
                        String c = str.replaceAll("[^A-Za-z0-9]", "");
                        mNameText.setText(c);
                        // setText moves the cursor, so it is put back at the end of the cleaned
                        // text.
                        mNameText.setSelection(mNameText.getText().toString().length());
                    }
                }
            }
        });
    }
}
