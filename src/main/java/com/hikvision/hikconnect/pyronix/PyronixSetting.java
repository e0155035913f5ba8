/*
 * Settings screen for one Pyronix device identified by the serial passed in the intent. onCreate
 * looks the device up in DeviceManager2 and its saved record with PyronixUtils.find, then fills in
 * the name and serial; the saved record decides whether the user code and password rows stay
 * shown. Row taps open the name, user code or password editor for a result with request codes 0, 1
 * and 2, and onActivityResult either sets the returned name or reloads the record and views. A
 * title bar item opens an action sheet whose single entry, after confirmation, deletes the device
 * on the server and then from DeviceManager2.
 */
package com.hikvision.hikconnect.pyronix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IPyronixBiz;
import com.videogo.pyronix.bean.PyroSaveInfo;
import com.videogo.util.PyronixUtils;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import rx.Subscriber;

import unnamed.ActionSheetDialog;
import unnamed.DeviceManager2;
import rx.Observable;

public class PyronixSetting extends BaseActivity {

    @Bind(R.id.device_name)
    TextView     mDeviceName;
    @Bind(R.id.device_info_layout)
    LinearLayout mDeviceInfoLayout;
    @Bind(R.id.device_serial_tv)
    TextView     mDeviceSerialTv;
    @Bind(R.id.title_bar)
    TitleBar     mTitleBar;
    @Bind(R.id.user_code_layout)
    View         mUserCodeLayout;
    @Bind(R.id.password_layout)
    View         mPasswordLayout;

    /**
     * Serial taken from the intent; it serves as the lookup key and as the fallback name and id.
     */
    String       deviceId;
    DeviceInfoEx deviceInfo;

    /**
     * Saved record for this serial; when null the user code and password rows are hidden.
     */
    private PyroSaveInfo saveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pyronix_setting);
        ButterKnife.a(this);

        // The editors launched below receive their id under this same extra key.
        deviceId = getIntent().getExtras().getString("com.videogo.EXTRA_DEVICE_ID");
        // This is null when the serial is unknown to DeviceManager2. updateViews falls back to the
        // id, and so do the row clicks and deletion.
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceId);
        saveInfo = PyronixUtils.find(deviceId);

        updateViews();

        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        // The title bar's right item is built in code: 16 dp text using the next_step_selector
        // colors and right padding of 15 dp converted for the screen.
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        tv.setTextColor(getResources().getColorStateList(R.color.next_step_selector));
        tv.setText(R.string.tab_more);
        tv.setPadding(0, 0, Utils.dip2px(this, 15f), 0);
        mTitleBar.addRightView(tv, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The sheet offers one entry, so which == 0 always means delete.
                ActionSheetDialog.show(PyronixSetting.this, new String[]{getString(R.string.device_info_del)}, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public final void onClick(int which) {
                        final PyronixSetting setting = PyronixSetting.this;
                        if (which == 0) {
                            // Delete needs a second confirmation; the negative button only
                            // dismisses the dialog.
                            new AlertDialog.Builder(setting).setMessage(setting.getString(R.string.detail_del_device_btn_tip)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int witch) {

                                }
                            }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int witch) {
                                    // The loading indicator is hidden again in both onError and
                                    // onNext.
                                    setting.showLoading();
                                    // The server request needs the device name, which falls back to
                                    // the id when deviceInfo is null.
                                    Observable observable = BizFactory.create(IPyronixBiz.class).deletePyronixDevice(setting.deviceInfo != null ? setting.deviceInfo.getName() : setting.deviceId, setting.deviceId).compose(Utils.applySchedulers());
                                    // All success work happens in onNext, so onCompleted is left
                                    // empty.
                                    observable.subscribe(new Subscriber<Object>() {
                                        @Override
                                        public final void onCompleted() {
                                        }

                                        @Override
                                        public final void onError(Throwable e) {
                                            setting.hideLoading();
                                            setting.showToastRes(R.string.operational_fail);
                                        }

                                        @Override
                                        public final void onNext(Object o) {
                                            setting.hideLoading();
                                            // The device leaves the local DeviceManager2 only
                                            // after the server reports success; the screen then
                                            // closes.
                                            DeviceManager2.getInstance().deleteDevice(setting.deviceId);
                                            setting.showToastRes(R.string.detail_del_device_success);
                                            setting.finish();
                                        }
                                    });
                                }
                            }).create().show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Name falls back to the serial when the device is unknown; this method only ever hides the
     * two rows and never makes them visible again.
     */
    private void updateViews() {
        mDeviceName.setText(deviceInfo != null ? deviceInfo.getName() : deviceId);
        mDeviceSerialTv.setText(deviceId);
        if (saveInfo == null) {
            mUserCodeLayout.setVisibility(View.GONE);
            mPasswordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each editor gets its own request code so onActivityResult can tell which one returned; the
     * id passed falls back to the serial when deviceInfo is null.
     */
    @OnClick({R.id.device_info_layout, R.id.user_code_layout, R.id.password_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_info_layout:
                Intent intent = new Intent(this, ModifyPyronixName.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo != null ? deviceInfo.getDeviceId() : deviceId);
                intent.putExtra("com.videogo.EXTRA_NAME", deviceInfo != null ? deviceInfo.getName() : deviceId);
                startActivityForResult(intent, 0);
                break;
            case R.id.user_code_layout:
                Intent intent1 = new Intent(this, ModifyPyronixUserCode.class);
                intent1.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo != null ? deviceInfo.getDeviceId() : deviceId);
                startActivityForResult(intent1, 1);
                return;
            case R.id.password_layout:
                Intent intent2 = new Intent(this, ModifyPyronixPwd.class);
                intent2.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo != null ? deviceInfo.getDeviceId() : deviceId);
                startActivityForResult(intent2, 2);
        }
    }

    /**
     * The result code is not checked. Request 0 with data sets the returned name and stops. Any
     * other return, including request 0 with no data, reloads the saved record and reruns
     * updateViews, which also resets the name from deviceInfo or the serial.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null) {
            mDeviceName.setText(data.getStringExtra("com.videogo.EXTRA_NAME"));
            return;
        }
        saveInfo = PyronixUtils.find(deviceId);
        updateViews();
    }
}
