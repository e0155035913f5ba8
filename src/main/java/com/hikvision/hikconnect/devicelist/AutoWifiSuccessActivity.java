/*
 * Shows the completion screen after a device is configured and, for a device with hiddns data,
 * lets the user edit its domain name and port mapping before leaving. onCreate reads the device
 * serial, password and user count from the intent, looks up the device and decides whether the
 * domain section is visible; that visibility later decides whether the confirm and add buttons
 * call submitConfig or navigate at once. setMappingMode fills the port fields from the cached
 * hiddns data, PortInputWatcher caps the ports, and FocusValidator writes error hints whose
 * visibility submitConfig reads as pass or fail. A successful submit updates the cached hiddns
 * data, posts a device-list update event and then calls goToNextPage or returns to the main
 * activity.
 */
package com.hikvision.hikconnect.devicelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.guest.TerminalBingingDetailActivity;
import com.hikvision.hikconnect.main.CaptureActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.HiddnsDeviceInfo;
import com.videogo.eventbus.UpdateLocalDeviceListEvent;
import com.videogo.main.RootActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IDeviceBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;
import com.videogo.widget.ResizePortLinearLayout;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

import rx.Subscriber;

import unnamed.DeviceManager2;
import unnamed.PreferenceKey;
import rx.Observable;

/**
 * <p/>
 * Summary: 配置完成界面
 * <br/>
 */
public class AutoWifiSuccessActivity extends RootActivity implements View.OnClickListener {
    /**
     * Hidden while the soft keyboard is up and shown again when it closes, via the handler
     * messages sent from mParentLayout's keyboard listener.
     */
    @Bind
    LinearLayout mMainLayout;
    @Bind
    EditText mDeviceDomainNameEt;
    @Bind
    TextView mMappingSelectTv;
    @Bind
    EditText mServerPortEt;
    @Bind
    EditText mHttpPortEt;
    @Bind
    ResizePortLinearLayout mParentLayout;
    /**
     * Its visibility, set once in onCreate, is the switch that makes the confirm and add buttons
     * call submitConfig instead of leaving directly.
     */
    @Bind
    ScrollView mDeviceDomaininfoLayout;
    /**
     * This hint and the server and HTTP port hints double as error flags: submitConfig refuses to
     * send while any of them is VISIBLE, so hiding one is what clears its error.
     */
    @Bind
    TextView mDevicePortHintTv;
    @Bind
    TextView mServerPortHintTv;
    @Bind
    TextView mHttpPortHintTv;
    @Bind
    RelativeLayout mMappingLayout;

    private Button finishBtn;
    private Button addDeviceBtn;
    /**
     * Read from the intent with a default of 0. It is formatted into the add button's label in
     * LOGIN_MODE 2 and passed on to the next screen.
     */
    private int deviceUserCount;

    /**
     * Looked up by serial in onCreate and possibly null; the domain section, and with it every
     * path that reads hiddnsDeviceInfo, is shown only when it and its hiddns data are present.
     */
    private DeviceInfoEx deviceInfo;

    private String deviceId;

    /**
     * Not used on this screen; it is only passed on to TerminalBingingDetailActivity.
     */
    private String password;

    //映射模式(0：自动映射，1：手动映射)
    private int mappingMode = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_success_activity);
        ButterKnife.bind(this);
        finishBtn = (Button) this.findViewById(R.id.finish_btn);
        addDeviceBtn = (Button) this.findViewById(R.id.add_device_btn);
        // The three extras are kept in fields so that goToNextPage can pass the same values on
        // without rereading the intent.
        deviceUserCount = getIntent().getIntExtra("deviceUserCount", 0);
        password = getIntent().getStringExtra("password");
        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");

        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceId);
        
        // LOGIN_MODE 1 shows the continue-adding label and LOGIN_MODE 2 shows the user count, so
        // "%d"-style formatting of 3 yields a label with 3 in it. Any other mode keeps the label
        // from the layout.
        if (PreferenceKey.LOGIN_MODE.get() == 1) {
            addDeviceBtn.setText(R.string.add_device_continue_to_add);
        } else if (PreferenceKey.LOGIN_MODE.get() == 2) {
            addDeviceBtn.setText(String.format(getResources().getString(R.string.hc_terminal_added_amount_hint), deviceUserCount));
        }

        // The domain section is shown only for a known device with hiddns info and a non-empty
        // domain name, and never when LOGIN_MODE is 2. Its visibility later decides whether the
        // confirm and add buttons submit the config or just leave.
        if (deviceInfo != null && deviceInfo.hiddnsDeviceInfo != null && !"".equals(deviceInfo.hiddnsDeviceInfo.domainName) && PreferenceKey.LOGIN_MODE.get() != 2) {
            mDeviceDomaininfoLayout.setVisibility(View.VISIBLE);
            mDeviceDomainNameEt.setText(deviceInfo.hiddnsDeviceInfo.domainName);
            setMappingMode(deviceInfo.hiddnsDeviceInfo.mappingMode);
        } else {
            mDeviceDomaininfoLayout.setVisibility(View.GONE);
        }


        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.add_device_adding_completed);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The confirm button reads all three fields before branching so submitConfig receives the
        // values as they were at the moment of the click.
        mTitleBar.addRightButton(R.drawable.common_title_confirm, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String domainName = mDeviceDomainNameEt.getText().toString();
                String serverPort = mServerPortEt.getText().toString();
                String httpPort = mHttpPortEt.getText().toString();
                if(mDeviceDomaininfoLayout.getVisibility() == View.VISIBLE){
                    submitConfig(domainName, serverPort, httpPort, v);
                }else{
                    ActivityUtils.startMainActivity(AutoWifiSuccessActivity.this, true);
                    finish();
                }
            }
        });

        // The four click listeners share the activity's onClick, which tells them apart by view
        // id, falling back to an identity check for the mapping text.
        finishBtn.setOnClickListener(this);
        addDeviceBtn.setOnClickListener(this);
        mMappingSelectTv.setOnClickListener(this);
        mMappingLayout.setOnClickListener(this);
        // Both port fields get their own watcher and validator instance, each holding the field it
        // acts on, because the callbacks inspect that field's id.
        mServerPortEt.addTextChangedListener(new PortInputWatcher(mServerPortEt));
        mHttpPortEt.addTextChangedListener(new PortInputWatcher(mHttpPortEt));
        mServerPortEt.setOnFocusChangeListener(new FocusValidator(mServerPortEt));
        mHttpPortEt.setOnFocusChangeListener(new FocusValidator(mHttpPortEt));
        mDeviceDomainNameEt.setOnFocusChangeListener(new FocusValidator(mDeviceDomainNameEt));
        // Keyboard events are relayed through the handler as message 0 (shown) and 1 (hidden)
        // rather than touching mMainLayout here.
        mParentLayout.setListener(new ResizePortLinearLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown() {
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        });
        // Tapping the scroll area hides the keyboard and clears focus from all three inputs, which
        // makes FocusValidator run for whichever field had focus.
        mDeviceDomaininfoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏软键盘
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Activity activity = AutoWifiSuccessActivity.this;
                    View view = activity.getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    mServerPortEt.clearFocus();
                    mHttpPortEt.clearFocus();
                    mDeviceDomainNameEt.clearFocus();
                }
                // Returning false leaves the event unconsumed so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The texts are read for every click, even those that do not submit, so the add button can
        // pass them straight to submitConfig.
        String domainName = mDeviceDomainNameEt.getText().toString();
        String serverPort = mServerPortEt.getText().toString();
        String httpPort = mHttpPortEt.getText().toString();
        switch (v.getId()) {
            case R.id.finish_btn:
                ActivityUtils.startMainActivity(this, true);
                finish();
                break;
            case R.id.add_device_btn: {
                if(mDeviceDomaininfoLayout.getVisibility() == View.VISIBLE){
                    submitConfig(domainName, serverPort, httpPort, v);
                }else{
                    goToNextPage();
                }
                break;
            }
            case R.id.mapping_layout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The item order matters: the dialog's index is passed unchanged to
                // setMappingMode, so index 0 is auto mapping and index 1 is manual mapping.
                String[] items = {getResources().getString(R.string.self_mapping), getResources().getString(R.string.hand_mapping)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setMappingMode(which);
                    }
                });
                builder.show();
                break;
            default:
                // The mapping text view's click is forwarded to the layout so both open the same
                // dialog.
                if (v == mMappingSelectTv) {
                    mMappingLayout.performClick();
                }
                break;
        }
    }

    /**
     * Records the mode in mappingMode, which FocusValidator and submitConfig read later. It
     * dereferences deviceInfo.hiddnsDeviceInfo, so it relies on the domain section's conditions
     * from onCreate. Auto mode disables the ports and shows the device's auto-mapped values.
     * Manual mode enables them and shows the stored manual values.
     */
    private void setMappingMode(int which) {
        mappingMode = which;
        //自动映射
        if (which == 0) {
            mServerPortEt.setEnabled(false);
            mServerPortEt.clearFocus();
            mHttpPortEt.setEnabled(false);
            mHttpPortEt.clearFocus();
            mMappingSelectTv.setText(getResources().getString(R.string.self_mapping));
            // A stored port of 0 is shown as an empty field, so 0 means "no value" here; 8000
            // would be shown as "8000".
            mServerPortEt.setText(deviceInfo.hiddnsDeviceInfo.serverPort == 0 ? "" : deviceInfo.hiddnsDeviceInfo.serverPort + "");
            mHttpPortEt.setText(deviceInfo.hiddnsDeviceInfo.httpPort == 0 ? "" : deviceInfo.hiddnsDeviceInfo.httpPort + "");
            // Hiding the port hints in auto mode clears any earlier manual-mode error so
            // submitConfig is not blocked by it; the domain hint is left as it was.
            mHttpPortHintTv.setVisibility(View.INVISIBLE);
            mServerPortHintTv.setVisibility(View.INVISIBLE);
            mHttpPortEt.setHint("");
            mServerPortEt.setHint("");
        } else {//手动映射
            mServerPortEt.setEnabled(true);
            mHttpPortEt.setEnabled(true);
            mMappingSelectTv.setText(getResources().getString(R.string.hand_mapping));
            mHttpPortEt.setHint(R.string.please_write);
            mServerPortEt.setHint(R.string.please_write);
            // As in auto mode, a manual port of 0 becomes an empty field, which submitConfig later
            // sends back as 0.
            if (deviceInfo.hiddnsDeviceInfo.manualServerPort == 0) {
                mServerPortEt.setText("");
            } else {
                mServerPortEt.setText(deviceInfo.hiddnsDeviceInfo.manualServerPort + "");
            }
            if (deviceInfo.hiddnsDeviceInfo.manualHttpPort == 0) {
                mHttpPortEt.setText("");
            } else {
                mHttpPortEt.setText(deviceInfo.hiddnsDeviceInfo.manualHttpPort + "");
            }
        }
    }

    /**
     * Caps a port field at 65535 after each edit; the other two TextWatcher callbacks are
     * intentionally empty.
     */
    final class PortInputWatcher implements TextWatcher{

        private EditText editText;

        public PortInputWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (editText.getId()) {
                case R.id.server_port_et:
                case R.id.http_port_et:
                    // An empty field is left alone so the user can clear it; emptiness is reported
                    // by FocusValidator instead.
                    if (s.toString().equals("")) {
                        return;
                    }
                    if (isAboveLimit(s.toString())) {
                        // Rewriting the text fires this watcher again, but "65535" is not above
                        // the limit so the second pass changes nothing. The selection puts the
                        // cursor after the fifth digit, at the end.
                        editText.setText("65535");
                        editText.setSelection(5);
                    }
                    break;
            }
        }

        /**
         * For "70000" parseInt succeeds and returns true. For "99999999999" parseInt overflows and
         * throws, but the string is all digits, so it is still treated as above the limit. A
         * string containing a non-digit returns false.
         */
        private boolean isAboveLimit(String num) {
            try {
                return Integer.parseInt(num) > 65535;
            } catch (NumberFormatException e) {
                return TextUtils.isDigitsOnly(num);
            }
        }
    }

    /**
     * Darkens a field while it has focus and greys it when focus leaves. On losing focus in manual
     * mode it checks the field and sets the matching hint's text and visibility.
     */
    final class FocusValidator implements View.OnFocusChangeListener{

        public EditText editText;

        public FocusValidator(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                editText.setTextColor(getResources().getColor(R.color.black_text));
            } else {
                editText.setTextColor(getResources().getColor(R.color.gray_text));
                // In auto mode (mappingMode 0) no checks run, so hints keep whatever state
                // setMappingMode left them in.
                if (mappingMode != 0) {
                    String text = editText.getText().toString();
                    switch (editText.getId()) {
                        case R.id.device_domain_name_et:
                            if (TextUtils.isEmpty(text)) {
                                mDevicePortHintTv.setVisibility(View.VISIBLE);
                                mDevicePortHintTv.setText(getResources().getString(R.string.domain_port_error1));
                            } else {
                                // Order of checks: length from 6 to 32, then no trailing '-', then
                                // a lowercase first letter unless the text equals the device
                                // serial. "ab" fails on length, and "abcdef-" fails on the
                                // trailing dash.
                                if (text.length() < 6 || text.length() > 32) {
                                    mDevicePortHintTv.setVisibility(View.VISIBLE);
                                    mDevicePortHintTv.setText(R.string.domain_port_error4);
                                } else if (String.valueOf(text.charAt(text.length() - 1)).equals("-")) {
                                    mDevicePortHintTv.setVisibility(View.VISIBLE);
                                    mDevicePortHintTv.setText(getResources().getString(R.string.domain_port_error2));
                                } else if (!Character.isLowerCase(text.charAt(0)) && !text.equals(deviceInfo.getDeviceSerial())) {
                                    mDevicePortHintTv.setVisibility(View.VISIBLE);
                                    mDevicePortHintTv.setText(getResources().getString(R.string.domain_port_error3));
                                } else {
                                    mDevicePortHintTv.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        case R.id.server_port_et:
                            if (TextUtils.isEmpty(text)) {
                                mServerPortHintTv.setText(getResources().getString(R.string.server_port_error1));
                                mServerPortHintTv.setVisibility(View.VISIBLE);
                            } else if (Integer.parseInt(text) < 2000) {
                                mServerPortHintTv.setText(getResources().getString(R.string.kErrorSADPDevicePortRange));
                                mServerPortHintTv.setVisibility(View.VISIBLE);
                            } else {
                                mServerPortHintTv.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case R.id.http_port_et:
                            if (TextUtils.isEmpty(text)) {
                                mHttpPortHintTv.setVisibility(View.VISIBLE);
                                mHttpPortHintTv.setText(getResources().getString(R.string.http_port_error1));
                            } else if (Integer.parseInt(text) <= 0) {
                                mHttpPortHintTv.setVisibility(View.VISIBLE);
                                mHttpPortHintTv.setText(getResources().getString(R.string.kErrorDevicePortRange));
                            } else {
                                mHttpPortHintTv.setVisibility(View.INVISIBLE);
                            }
                            break;
                    }
                }
            }
        }
    }

    //软键盘弹出时隐藏主布局，收起时恢复
    Handler handler = new Handler() {
        // Runs on the thread the handler was created with. Message 1 also clears focus from the
        // inputs, which runs FocusValidator for the field that lost it once the keyboard closes.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mMainLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    mMainLayout.setVisibility(View.VISIBLE);
                    mServerPortEt.clearFocus();
                    mHttpPortEt.clearFocus();
                    mDeviceDomainNameEt.clearFocus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Validates in stages, then either skips the server call or sends the hiddns config. In manual
     * mode empty ports are refused first. Then any visible hint blocks the submit. The port ranges
     * are checked again here because a field may never have lost focus; for example, a server port
     * of "1500" shows the hint and stops. The view argument decides the destination after success.
     */
    final void submitConfig(final String domainName, final String serverPort, final String httpPort, final View view) {
        // Only manual mode requires both ports; in auto mode the ports are disabled and may be
        // empty.
        if(mappingMode == 1 && ("".equals(serverPort) || "".equals(httpPort))){
            showToast(getResources().getString(R.string.please_complete_portinfo));
        }else{
            // This relies on FocusValidator and setMappingMode having kept the hint visibilities
            // up to date.
            if (mServerPortHintTv.getVisibility() == View.VISIBLE || mHttpPortHintTv.getVisibility() == View.VISIBLE || mDevicePortHintTv.getVisibility() == View.VISIBLE) {
                showToastRes(R.string.port_error);
            } else {
                final HiddnsDeviceInfo hiddnsInfo = deviceInfo.hiddnsDeviceInfo;
                String newHttpPort = mHttpPortEt.getText().toString();
                String newServerPort = mServerPortEt.getText().toString();
                String newDomainName = mDeviceDomainNameEt.getText().toString();
                if (mappingMode == 1 && Integer.parseInt(newServerPort) < 2000) {
                    mServerPortHintTv.setVisibility(View.VISIBLE);
                    mServerPortHintTv.setText(R.string.kErrorSADPDevicePortRange);
                    mHttpPortHintTv.setVisibility(View.INVISIBLE);
                    showToastRes(R.string.port_error);
                } else if (mappingMode == 1 && Integer.parseInt(newHttpPort) <= 0) {
                    mHttpPortHintTv.setVisibility(View.VISIBLE);
                    mServerPortHintTv.setVisibility(View.INVISIBLE);
                    mHttpPortHintTv.setText(R.string.kErrorDevicePortRange);
                    showToastRes(R.string.port_error);
                } else {
                    mServerPortHintTv.setVisibility(View.INVISIBLE);
                    mHttpPortHintTv.setVisibility(View.INVISIBLE);
                    // Nothing is sent when the device was already in auto mode, auto mode is still
                    // chosen and the domain name is unchanged. The screen still posts the update
                    // event and moves on as if the save had succeeded. Any change in manual mode
                    // always goes to the server.
                    if (hiddnsInfo.mappingMode == mappingMode && mappingMode == 0 && hiddnsInfo.domainName.equals(newDomainName)) {
                        EventBus.getDefault().post(new UpdateLocalDeviceListEvent(deviceInfo.getDeviceSerial()));
                        if (view.getId() == R.id.add_device_btn) {
                            goToNextPage();
                        } else {
                            ActivityUtils.startMainActivity(AutoWifiSuccessActivity.this, true);
                            finish();
                        }
                    } else {
                        IDeviceBiz deviceBiz = BizFactory.create(IDeviceBiz.class);
                        showProgressDialog();
                        // Empty port strings become 0, matching how setMappingMode shows a 0 port
                        // as empty. The call is composed with Utils.getScheduler() before
                        // subscribing.
                        Observable observable = deviceBiz.setHiddnsConfig(deviceId, domainName, mappingMode, "".equals(serverPort) ? 0 : Integer.parseInt(serverPort), "".equals(httpPort) ? 0 : Integer.parseInt(httpPort)).compose(Utils.getScheduler());
                        observable.subscribe(new Subscriber<Object>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dismissProgressDialog();
                                        // Three error codes get dedicated messages; any other code
                                        // is shown through the generic failure message together
                                        // with the code itself.
                                        VideoGoNetSDKException vgNetEx = (VideoGoNetSDKException) e;
                                        if (vgNetEx.getErrorCode() == 102025) {
                                            showToastRes(R.string.device_domain_repeat);
                                        } else if (vgNetEx.getErrorCode() == 102000) {
                                            showToastRes(R.string.device_not_exit);
                                        } else if (vgNetEx.getErrorCode() == 99994) {
                                            showToastRes(R.string.hiddns_parameter_error);
                                        } else {
                                            showToastWithCode(R.string.detail_modify_fail, vgNetEx.getErrorCode());
                                        }
                                    }

                                    @Override
                                    public void onNext(Object result) {
                                        dismissProgressDialog();
                                        // The local cache is updated only after success so it
                                        // keeps matching the device. Manual ports go into the
                                        // manual fields and auto ports into serverPort and
                                        // httpPort, which are the fields setMappingMode reads for
                                        // each mode.
                                        deviceInfo.hiddnsDeviceInfo.domainName = domainName;
                                        deviceInfo.hiddnsDeviceInfo.mappingMode = mappingMode;
                                        if (mappingMode == 1) {
                                            deviceInfo.hiddnsDeviceInfo.manualServerPort = "".equals(serverPort) ? 0 : Integer.parseInt(serverPort);
                                            deviceInfo.hiddnsDeviceInfo.manualHttpPort = "".equals(httpPort) ? 0 : Integer.parseInt(httpPort);
                                        } else if (mappingMode == 0) {
                                            deviceInfo.hiddnsDeviceInfo.serverPort = "".equals(serverPort) ? 0 : Integer.parseInt(serverPort);
                                            deviceInfo.hiddnsDeviceInfo.httpPort = "".equals(httpPort) ? 0 : Integer.parseInt(httpPort);
                                        }
                                        // The event carries the device serial so the device list
                                        // can refresh that entry. The add button goes on to the
                                        // next step, while the confirm button returns to the main
                                        // activity.
                                        EventBus.getDefault().post(new UpdateLocalDeviceListEvent(deviceInfo.getDeviceSerial()));
                                        if (view.getId() == R.id.add_device_btn) {
                                            goToNextPage();
                                        } else {
                                            ActivityUtils.startMainActivity(AutoWifiSuccessActivity.this, true);
                                            finish();
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.startMainActivity(this, true);
        finish();
    }

    /**
     * LOGIN_MODE 1 opens CaptureActivity. LOGIN_MODE 2 opens TerminalBingingDetailActivity
     * with the three extras received in onCreate. Any other value starts nothing.
     */
    private void goToNextPage() {
        if (PreferenceKey.LOGIN_MODE.get() == 1) {
            Intent intent = new Intent(this, CaptureActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task and
            // finishes the activities above it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (PreferenceKey.LOGIN_MODE.get() == 2) {
            Intent intent = new Intent(this, TerminalBingingDetailActivity.class);
            intent.putExtra("deviceUserCount", deviceUserCount);
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceId);
            intent.putExtra("password", password);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
