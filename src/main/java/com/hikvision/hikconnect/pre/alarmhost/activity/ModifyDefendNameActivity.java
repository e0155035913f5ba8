/*
 * Lets the user rename one defence zone of an alarm host. The starting name and zone id come from
 * the intent, and the device serial comes from the shared AppConfig. The confirm button either
 * submits at once or first runs a device search on a worker thread. That search reports to
 * msgHandler, which decides on the UI thread whether to call submitName. submitName checks the
 * input and passes it to DefendNamePresenter, which answers through onSuccess or onFailure; on
 * success the new name and id are broadcast and the screen closes.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.ExtraException;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DefendNamePresenter;
import unnamed.AppConfig;
import unnamed.PreferenceKey;

/**
 * @Description : 防区名修改
 */
public class ModifyDefendNameActivity extends BaseActivity implements
        ModifyDefendNameActivityContract.ModifyDefendNameView {
    private TitleBar titleBar;
    EditText nameText;
    private ImageButton deleteButton;
    /**
     * Name received from the caller; it only seeds the edit box.
     */
    private String defendName;
    private int defendId;
    private String deviceSerial;

    /**
     * Trimmed text captured by submitName and read later by onSuccess, so the broadcast carries
     * the name of the last submission.
     */
    private String newName;
    private TextView hintText;

    private DefendNamePresenter presenter;
    /**
     * Written only by msgHandler: true when the search fails with code 105001, false otherwise.
     */
    private boolean deviceAddedByOthers;

    /**
     * deviceInfo and deviceState are written from the worker thread started by the confirm button.
     */
    SearchDeviceInfo deviceInfo = null;//设备信息
    int deviceState = 0;//设备状态
    String logTag = "GSetting";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_name_page);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        nameText = (EditText) findViewById(R.id.name_text);
        deleteButton = (ImageButton) findViewById(R.id.name_del);
        hintText = (TextView) findViewById(R.id.input_hint);

        // Bundle.getInt returns 0 when the id extra is absent.
        Bundle bundle = getIntent().getExtras();
        defendName = bundle.getString("com.videogo.EXTRA_DEFEND_NAME");
        defendId = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");
        // The serial is read from the AppConfig singleton, not the intent, so it must be set
        // before this screen opens.
        deviceSerial = AppConfig.getInstance().alarmHostSerial;
        titleBar.setTitle(getResources().getString(R.string.host_change_defence_zone_name));

        // 返回按钮点击事件
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyDefendNameActivity.this.finish();
            }
        });
        titleBar.addRightButton(R.drawable.common_title_confirm_selector, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When PreferenceKey.LOGIN_MODE is 1 the name is submitted at once; otherwise
                // the device is looked up first and msgHandler decides whether to submit.
                if (PreferenceKey.LOGIN_MODE.get().intValue() == 1) {
                    submitName();
                } else {
                    // searchDevice is a network call, so it runs off the main thread; submitName
                    // touches views and toasts, so it is reached only through msgHandler.
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final String deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
                                // Looks up the device whose id the caller passed under
                                // EXTRA_DEVICE_ID.
                                deviceInfo = CameraMgtCtrl.searchDevice(deviceId, 1);
                                if (null != msgHandler) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    msgHandler.sendMessage(message);
                                } else {
                                    LogUtil.log(logTag, "sendMessage-> mMsgHandler object is null");
                                }
                                deviceState = deviceInfo.status;
                            } catch (VideoGoNetSDKException | ExtraException e) {
                                BaseException base = (BaseException) e;
                                if (null != msgHandler) {
                                    Message message = Message.obtain();
                                    message.what = 2;
                                    message.arg1 = base.getErrorCode();
                                    msgHandler.sendMessage(message);
                                } else {
                                    LogUtil.log(logTag, "sendMessage-> mMsgHandler object is null");
                                }

                                // A failed search can still carry device info, which is kept along
                                // with its status.
                                if (base.getObject() != null && base.getObject() instanceof SearchDeviceInfo) {
                                    deviceInfo = (SearchDeviceInfo) base.getObject();
                                    deviceState = deviceInfo.status;
                                }
                                base.printStackTrace();
                            }
                        }
                    });
                    mThread.start();
                }
            }
        });
        // The 32 in this hint must change together with the LengthFilter on the next line.
        hintText.setText(getString(R.string.detail_modify_device_name_limit_tip, 32));

        nameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        nameText.setText(defendName);
        nameText.setHint(getResources().getString(R.string.host_change_defence_zone_name));
        // Places the cursor after the preset name.
        nameText.setSelection(nameText.getText().length());

        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                // Empty text is skipped, so clearing the field never shows the warning toast.
                if (str.length() > 0) {
                    // Allows only ASCII letters, digits, comma, whitespace, parentheses, hyphen,
                    // underscore and @; for example, "Zone é1" is cut to "Zone 1".
                    Pattern p = Pattern
                            .compile("^[A-Za-z0-9,\\s()\\-_@]+$");
                    Matcher m = p.matcher(str);
                    if (!m.matches()) {
                        // Drops only the disallowed characters; setText fires afterTextChanged
                        // again, which then finds the text matching, e.g. "a#b" becomes "ab".
                        str = str.replaceAll("[^A-Za-z0-9,\\s()\\-_@]", "");
                        nameText.setText(str);
                        // setText moves the cursor to the start, so it is put back at the end.
                        nameText.setSelection(nameText.getText().toString().length());
                        showToastRes(R.string.camera_name_contain_illegel_word);
                    }
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameText.getText().clear();
            }
        });

        presenter = new DefendNamePresenter(this);
    }

    /**
     * 提交
     */
    final void submitName() {
        // Trimming makes a whitespace-only entry count as empty: "   " becomes "", a toast is
        // shown, and nothing is sent.
        newName = nameText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            showToastRes(R.string.company_addr_is_empty);
            return;
        }

        // Without a network connection the request is never sent to the presenter.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToastRes(R.string.offline_warn_text);
            return;
        }

        // The presenter answers through onSuccess or onFailure.
        presenter.setDefendName(deviceSerial, defendId, newName);
    }

    // 1: device info fetched, 2: fetch failed with the error code in arg1
    Handler msgHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    deviceAddedByOthers = false;
                    submitName();
                    break;

                case 2:
                    switch (msg.arg1) {
                        // Only code 105001 stops the submission and shows a toast; every other
                        // error code falls to default and still submits the name.
                        case 105001:
                            deviceAddedByOthers = true;
                            showToastRes(R.string.scan_device_add_by_others);
                            break;
                        default:
                            deviceAddedByOthers = false;
                            submitName();
                            break;
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Called after super.finish so the fade_down exit animation applies to every way this
        // screen closes, including back and success.
        super.finish();
        overridePendingTransition(0, R.anim.fade_down);
    }

    @Override
    public void onSuccess() {
        // Listeners for the "com.modify.name" action receive the new name and the zone id; the
        // same intent is also set as the activity result.
        Intent intent = new Intent("com.modify.name");
        Bundle bundle = new Bundle();
        bundle.putString("com.videogo.EXTRA_DEFEND_NAME", newName);
        bundle.putInt("com.videogo.EXTRA_DEFEND_ID", defendId);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_CANCELED, intent);
        showToast(getResources().getString(R.string.account_modify_update_success));
        sendBroadcast(intent);
        this.finish();
    }

    @Override
    public void onFailure() {
        // The screen stays open on failure, so the user can try again.
        showToast(getResources().getString(R.string.operational_fail));
    }
}
