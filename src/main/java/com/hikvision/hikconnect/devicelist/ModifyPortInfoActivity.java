/*
 * Edits a server or HTTP port and returns the trimmed text to the caller as the "modify_name"
 * extra. The modify type from the intent chooses the title, the hint and which port extra fills
 * the field. PortRangeWatcher caps typed values at 65535. The confirm button applies the lower
 * bound for the chosen type before returning the value.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 *
 * 修改服务器或http端口信息
 * modify server or http port number
 *
 */
public class ModifyPortInfoActivity extends RootActivity implements View.OnClickListener {
    /**
     * Port passed in by the caller; it stays null for an unknown modify type, which leaves the
     * field empty.
     */
    private String originalPort;
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.name_text)
    EditText mNameText;
    @Bind(R.id.name_del)
    ImageButton mNameDelIv;
    /**
     * 0 selects the server port and 1 the HTTP port; any other value leaves the title and hint
     * unset and skips both lower-bound checks.
     */
    int modifyType = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_portinfo);
        ButterKnife.bind(this);

        modifyType = getIntent().getIntExtra("com.videogo.EXTRA_UPNP_MODIFY_TYPE", 0);
        mNameDelIv.setOnClickListener(this);
        // 0：服务器端口，1：http端口
        if (modifyType == 0) {
            mTitleBar.setTitle(R.string.server_port);
            mNameText.setHint(R.string.hint_server_port);
            originalPort = getIntent().getStringExtra("com.videogo.EXTRA_SERVER_PORT");
        } else if (modifyType == 1) {
            mTitleBar.setTitle(R.string.http_port);
            mNameText.setHint(R.string.hint_http_port);
            originalPort = getIntent().getStringExtra("com.videogo.EXTRA_HTTP_PORT");
        }
        mTitleBar.addBackButton();
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPort = mNameText.getText().toString().trim();
                if (TextUtils.isEmpty(newPort)) {
                    showToastRes(R.string.company_addr_is_empty);
                } else if (modifyType == 1 && Integer.parseInt(newPort) <= 0) {
                        showToastRes(R.string.kErrorDevicePortRange);
                } else if (modifyType == 0 && Integer.parseInt(newPort) < 2000) {
                        showToastRes(R.string.kErrorSADPDevicePortRange);
                } else {
                    Intent rev = new Intent();
                    rev.putExtra("modify_name", newPort);
                    setResult(0, rev);
                    finish();
                }

            }
        });

        mNameText.setText(originalPort!= null ? originalPort : "");
        mNameText.setSelection(mNameText.length());
        // The watcher is attached after the initial text is set, so it acts only on later edits.
        mNameText.addTextChangedListener(new PortRangeWatcher(mNameText));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_del:
                mNameText.setText("");
                break;
        }
    }
    /**
     * Replaces the field's text with 65535 whenever it holds a number above that.
     */
    final class PortRangeWatcher implements TextWatcher {
        private EditText editText;

        public PortRangeWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public final void afterTextChanged(Editable s) {
            String num = s.toString();
            // Setting the text here fires afterTextChanged again, but "65535" is not above the
            // limit, so the second pass changes nothing.
            if (!num.equals("") && isAboveLimit(num)) {
                editText.setText(String.valueOf(65535));
                editText.setSelection("65535".length());
            }
        }

        private boolean isAboveLimit(String num) {
            try {
                return Integer.parseInt(num) > 65535;
            } catch (NumberFormatException e) {
                // A digits-only string that fails to parse is beyond int range, so it counts as
                // above the limit. For example, "99999999999" is clamped, while text with other
                // characters is left alone.
                return TextUtils.isDigitsOnly(num);
            }
        }
    }
}
