/*
 * Renames an existing device. onCreate reads the serial and current name from the Intent, shows
 * the name with the cursor at its end, and looks up the device's DeviceInfoEx in DeviceManager2.
 * The confirm button trims the name and checks that it is non-empty and that ConnectionDetector
 * reports a connection, then calls IPyronixBiz.updatePyronixDevice. On a result the name is
 * written to the DeviceInfoEx and returned in a RESULT_OK Intent before the activity finishes.
 * While the user types, a watcher strips characters outside the allowed set and keeps the cursor
 * in place, and the delete button clears the field.
 */
package com.hikvision.hikconnect.pyronix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.videogo.device.DeviceInfoEx;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IPyronixBiz;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import rx.Subscriber;

import unnamed.DeviceManager2;
import rx.Observable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPyronixName extends BaseActivity {


    @Bind(R.id.title_bar)
    TitleBar mTitleBar;

    @Bind(R.id.name_text)
    EditText mNameText;
    @Bind(R.id.name_del)
    ImageButton mNameDel;

    @Bind(R.id.input_hint)
    TextView mInputHint;

    String deviceId;
    private String deviceName;
    DeviceInfoEx deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_name_page);
        ButterKnife.bind(ModifyPyronixName.this);
        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        deviceName = getIntent().getStringExtra("com.videogo.EXTRA_NAME");
        mNameText.setText(deviceName);
        // Puts the cursor after the existing name. This throws if the name extra is missing.
        mNameText.setSelection(deviceName.length());
        // Null when the serial is unknown to DeviceManager2; onNext then only returns the name.
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceId);
        mInputHint.setText(getString(R.string.detail_modify_device_name_limit_tip, 32));

        mTitleBar.setTitle(R.string.modify_name);
        // Finishing here sets no result, so the caller receives RESULT_CANCELED and keeps its old
        // name.
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before use, so "  Hall  " is saved as "Hall" and a name of
                // only spaces hits the empty-name toast.
                final String name = mNameText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToastRes(R.string.company_addr_is_empty);
                } else {
                    // The request is not sent when ConnectionDetector reports no connection; only
                    // a toast is shown.
                    if (!ConnectionDetector.isOnline(ModifyPyronixName.this)) {
                        showToastRes(R.string.offline_warn_text);
                    } else {
                        showProgressDialog();

                        IPyronixBiz biz = BizFactory.create(IPyronixBiz.class);
                        Observable observable = biz.updatePyronixDevice(name, deviceId).compose(Utils.schedulersTransformer());
                        observable.subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure only the loading view is hidden. The screen stays
                                // open with the typed name so the user can retry.
                                hideLoading();
                            }

                            @Override
                            public void onNext(Object o) {
                                hideLoading();
                                showToastRes(R.string.detail_modify_success);
                                // The name is updated both on the DeviceInfoEx from DeviceManager2,
                                // when it knows the serial, and in the result Intent.
                                if (deviceInfo != null) {
                                    deviceInfo.setName(name);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("com.videogo.EXTRA_NAME", name);
                                // The caller reads the new name from this Intent's name extra.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                }

            }
        });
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
                    Pattern p = Pattern.compile("^[A-Za-z0-9,\\s()\\-_@]+$");
                    Matcher m = p.matcher(str);
                    if (!m.matches()) {
                        String c = str.replaceAll("[^A-Za-z0-9,\\s()\\-_@]", "");
                        // To place the cursor after cleaning, count the allowed characters before
                        // the old selection end. For "ab#cd" with the cursor after c (4), "ab#c"
                        // cleans to "abc", so the cursor lands at 3, still after c. Math.max
                        // covers a selection end of -1.
                        int sel = str.substring(0, Math.max(0, mNameText.getSelectionEnd()))
                                .replaceAll("[^A-Za-z0-9,\\s()\\-_@]", "").length();
                        mNameText.setText(c);
                        mNameText.setSelection(sel);
                        showToastRes(R.string.camera_name_contain_illegel_word);
                    }
                }

            }
        });
    }

    /**
     * Bound to the delete button by the ViewBinder. Setting null empties the field, and the text
     * watcher ignores empty text.
     */
    @OnClick(R.id.name_del)
    public void onClick() {
        mNameText.setText(null);
    }
}
