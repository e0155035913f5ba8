/*
 * Lets the user change a device's stored title through a numeric field limited to six characters.
 * onCreate loads the saved record for the intent's device id, pre-fills the field with the cursor
 * at its end, and sets the keyboard type, length limit and hint. Confirming trims the text and
 * stores it unless it is empty, and the clear button empties the field.
 */
package com.hikvision.hikconnect.pyronix;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pyronix.bean.PyroSaveInfo;
import com.videogo.util.PyronixUtils;
import com.videogo.widget.TitleBar;

import unnamed.DeviceManager2;

/**
 * Edits the user code of one device through the same layout as the password screen. It reads
 * saveInfo.title and saves it with setTitle.
 */
public class ModifyPyronixUserCode extends BaseActivity {
    @Bind
    TitleBar mTitleBar;
    @Bind
    EditText mNameText;
    @Bind
    ImageButton mNameDel;
    @Bind
    TextView mInputHint;
    String deviceId;
    private DeviceInfoEx deviceInfo;
    private String userCode;
    private PyroSaveInfo saveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_name_page);
        ButterKnife.bind(this);

        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        saveInfo = PyronixUtils.find(deviceId);
        userCode = saveInfo.title;
        mNameText.setText(userCode);
        // The input type and filter are set after the text, so they govern later edits only, and
        // the pre-filled value appears as stored.
        mNameText.setSelection(userCode.length());
        mNameText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceId);
        // The 6 in the hint mirrors the LengthFilter above.
        mNameText.setHint(getString(R.string.detail_modify_device_name_limit_tip, 6));
        mInputHint.setVisibility(View.GONE);
        mTitleBar.setTitle(getResources().getString(R.string.user_code));
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is judged on the trimmed text, so a field of only spaces shows the
                // toast instead of saving. On success the screen finishes without returning a
                // result.
                String newName = mNameText.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToastRes(R.string.company_addr_is_empty);
                } else {
                    PyronixUtils.setTitle(deviceId, newName);
                    finish();
                }
            }
        });
    }

    /**
     * Invoked through the binder's debounced listener on the clear button. A confirm on the
     * emptied field then shows the empty toast.
     */
    @OnClick
    public void onClick() {
        mNameText.setText(null);
    }
}
