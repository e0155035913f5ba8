/*
 * Edits a device domain name and returns it to the caller as the "modify_name" extra. onCreate
 * fills the field from the intent. The title-bar confirm button checks the trimmed text in this
 * order: not empty, 6 to 32 characters, no trailing dash, then starting with a lower-case letter
 * or equal to the device ID. The first check that fails shows its toast and the screen stays open.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 *
 * 修改设备域名
 * Modify device domain
 *
 */
public class ModifyDomainActivity extends RootActivity implements View.OnClickListener  {
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.device_domain_et)
    EditText mDeviceDomainEt;
    @Bind(R.id.hint_tv)
    TextView mHintTv;
    @Bind(R.id.name_del)
    ImageButton mNameDel;
    /**
     * Device ID from the intent; a name equal to it is accepted even when it does not start with a
     * lower-case letter.
     */
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_domain);
        ButterKnife.bind(this);

        final String oldDomain = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_DOMAIN");
        deviceId= getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");

        // 32 fills the hint's placeholder and matches the upper length limit checked on confirm.
        mHintTv.setText(getString(R.string.domain_port_tip, 32));
        mDeviceDomainEt.setText(oldDomain != null ? oldDomain : "");
        // Puts the cursor after the old domain, or at 0 when none was given.
        mDeviceDomainEt.setSelection(oldDomain != null ? oldDomain.length() : 0);

        mTitleBar.setTitle(R.string.device_domin_name);
        mTitleBar.addBackButton();
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = mDeviceDomainEt.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToastRes(R.string.domain_port_error1);
                } else if (newName.length() < 6
                        || newName.length() > 32) {
                    showToastRes(R.string.domain_port_error4);
                } else if (String.valueOf(newName.charAt(newName.length() - 1)).equals("-")) {
                    showToastRes(R.string.domain_port_error2);
                } else if (Character.isLowerCase(newName.charAt(0))
                        || newName.equals(deviceId)) {
                    Intent rev = new Intent();
                    rev.putExtra("modify_name", newName);
                    // The caller receives the new name with result code 0.
                    setResult(0, rev);
                    finish();
                } else {
                    showToastRes(R.string.domain_port_error3);
                }

            }
        });

        mDeviceDomainEt.setOnClickListener(this);
    }



    @OnClick(R.id.name_del)
    public void onClick() {
        mDeviceDomainEt.setText("");

    }


    @Override
    public void onClick(View v) {
    }

}
