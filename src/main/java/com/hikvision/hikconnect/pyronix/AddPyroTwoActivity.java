/*
 * Second step of adding a device: it takes the serial from the Intent extras, lets the user enter
 * a name of up to 32 allowed characters, and on Complete calls IPyronixBiz.addPyronixDevice with
 * the name and serial. The request runs through Utils.schedulersTransformer, and its subscription
 * is kept so onDestroy can unsubscribe it. A result adds a DeviceInfoEx with category "pyronix" to
 * DeviceManager2, starts the main activity and finishes. An error shows a toast and hides the
 * loading view.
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
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IPyronixBiz;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import rx.Subscriber;
import rx.Subscription;

import unnamed.DeviceManager2;
import rx.Observable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddPyroTwoActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.tv_hint)
    TextView mTvHint;
    @Bind(R.id.name_text)
    EditText mNameText;

    /**
     * Serial handed over by AddPyroOneActivity. It is set near the end of onCreate, before any
     * click can read it.
     */
    String deviceId;

    /**
     * Subscription of the latest add request, kept so onDestroy can unsubscribe it. Each Complete
     * tap replaces it.
     */
    private Subscription mAddSubscription;

    @Override
    protected void onDestroy() {
        // Null until Complete has started a request.
        if (mAddSubscription != null) {
            mAddSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_pyro_activity);
        ButterKnife.bind(this);

        mTitleBar.setTitle(getResources().getString(R.string.add_device));
        mTitleBar.addBackButton();
        mTitleBar.addRightButton(getText(R.string.complete_txt), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = mNameText.getText().toString();
                // The name is not trimmed, so spaces count toward the 32 characters and a name of
                // only spaces passes this check.
                if (TextUtils.isEmpty(name)) {
                    showToast(getResources().getString(R.string.company_addr_is_empty));
                } else if (name.length() > 32) {
                    showToast(getResources().getString(R.string.detail_modify_device_name_limit_tip, 32));
                } else {
                    IPyronixBiz biz = BizFactory.create(IPyronixBiz.class);
                    // The loading view shown here is hidden by both onError and onNext.
                    showLoading();
                    Observable observable =
                            biz.addPyronixDevice(name, deviceId).compose(Utils.schedulersTransformer());
                    mAddSubscription = observable.subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(getResources().getString(R.string.auto_wifi_add_device_failed2));
                            hideLoading();
                        }

                        @Override
                        public void onNext(Object o) {
                            // Only onNext acts on success, since onCompleted is empty. The new
                            // device is recorded locally with the entered name and serial before
                            // the main screen opens and this activity finishes.
                            DeviceInfoEx addDeviceinfo = new DeviceInfoEx();
                            addDeviceinfo.setName(name);
                            addDeviceinfo.setDeviceSerial(deviceId);
                            addDeviceinfo.deviceCategory = "pyronix";
                            DeviceManager2.getInstance().addDeviceInfo(addDeviceinfo, false);
                            ActivityUtils.startMainActivity(AddPyroTwoActivity.this, true);
                            hideLoading();
                            finish();
                        }
                    });
                }
            }
        });

        // getExtras() returns null when the Intent carries no extras, which would make this line
        // throw. AddPyroOneActivity supplies them.
        deviceId = this.getIntent().getExtras().getString("com.videogo.EXTRA_DEVICE_ID");
        mTvHint.setText(getResources().getString(R.string.pyronix_set_devicename));
        mNameText.setHint(R.string.pyro_adddevice_two_hint);
        mNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        mNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String str = s.toString();
                if (str.length() > 0) {
                    // Allows letters, digits, comma, whitespace, parentheses, hyphen, underscore
                    // and @. For example, "Hall#1" becomes "Hall1" and the illegal-word toast is
                    // shown.
                    Pattern p = Pattern.compile("^[A-Za-z0-9,\\s()\\-_@]+$");
                    Matcher m = p.matcher(str);
                    if (!m.matches()) {
                        // Only the disallowed characters are dropped. setText fires this watcher
                        // again, which then finds the text matching.
                        String c = str.replaceAll("[^A-Za-z0-9,\\s()\\-_@]", "");
                        mNameText.setText(c);
                        // Puts the cursor back at the end, since setText moves it.
                        mNameText.setSelection(mNameText.getText().toString().length());
                        showToastRes(R.string.camera_name_contain_illegel_word);
                    }
                }
            }
        });
    }
}
