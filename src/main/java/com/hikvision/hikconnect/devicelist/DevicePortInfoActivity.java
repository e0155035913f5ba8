/*
 * Shows and edits a device's port mapping and domain settings, then saves them to the server.
 * onCreate loads the device by serial from DeviceManager2 and fills the views through
 * setMappingType. That method switches between automatic mode, with read-only ports from
 * serverPort/httpPort, and manual mode, with editable ports from manualServerPort/manualHttpPort.
 * Taps on the port rows and the domain row open editor activities whose results come back through
 * onActivityResult and overwrite the displayed text. The save button sends the displayed values
 * through IDeviceBiz.setHiddnsConfig; only on success are they written into the device record and
 * a list-refresh event posted.
 */
package com.hikvision.hikconnect.devicelist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.discovery.CommonWebActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.HiddnsDeviceInfo;
import com.videogo.eventbus.UpdateLocalDeviceListEvent;
import com.videogo.main.RootActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IDeviceBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

import rx.Subscriber;

import unnamed.AppConfig;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import rx.Observable;

/**
 * 设备端口映射与域名设置界面
 */
public class DevicePortInfoActivity extends RootActivity {
    /**
     * Serial from the launching intent; it is also passed to the domain editor and placed in both
     * share URLs.
     */
    private String deviceId;
    /**
     * Record from DeviceManager2. Its hiddnsDeviceInfo holds the saved settings and is updated in
     * place after a successful save.
     */
    private DeviceInfoEx deviceInfo;
    @Bind(R.id.devicePortInfoLayout)
    LinearLayout mDevicePortInfoLayout;
    
    @Bind(R.id.mapping_select_tv)
    TextView mMappingSelectTv;
    @Bind(R.id.server_port_tv)
    TextView mServerPortTv;
    @Bind(R.id.server_port_iv)
    ImageView mServerPortIv;
    @Bind(R.id.server_port_layout)
    RelativeLayout mServerPortLayout;
    @Bind(R.id.http_port_tv)
    TextView mHttpPortTv;
    @Bind(R.id.http_port_iv)
    ImageView mHttpPortIv;
    @Bind(R.id.http_port_layout)
    RelativeLayout mHttpPortLayout;
    @Bind(R.id.domain_name_tv)
    TextView mDomainNameTv;
    @Bind(R.id.portinfo_save_btn)
    Button mPortinfoSaveBtn;
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    /**
     * 0：自动映射，1：手动映射
     */
    private int mappingType;
    /** 访问分享 **/
    @Bind(R.id.ll_domain_share)
    LinearLayout llDomainShare;
    /** 我的共享 **/
    @Bind(R.id.ll_my_share)
    LinearLayout llMyShare;

    /**
     * ButterKnife.bind must run after setContentView so the views exist, and setMappingType needs
     * both the bound views and deviceInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_portinfo_layout);
        ButterKnife.bind(this);
        // The device serial comes from the launching intent. The cached lookup must succeed, since
        // every later step reads deviceInfo.hiddnsDeviceInfo.
        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceId);
        // mappingType starts as the stored mode and afterwards holds the unsaved selection from
        // the dialog.
        mappingType = deviceInfo.hiddnsDeviceInfo.mappingMode;
        mDomainNameTv.setText(deviceInfo.hiddnsDeviceInfo.domainName); // 显示域名
        setMappingType(deviceInfo.hiddnsDeviceInfo.mappingMode); // 穿透方式
        mTitleBar.setTitle(getResources().getString(R.string.device_portinfo)); // 标题
        mTitleBar.addBackButton();
    }

    /**
     * One handler serves all seven clickable views registered by the view binder, keyed by the
     * clicked view's id.
     */
    @OnClick({R.id.mapping_select_tv, R.id.server_port_layout,
            R.id.http_port_layout, R.id.portinfo_save_btn,
            R.id.devicePortInfoLayout, R.id.ll_domain_share, R.id.ll_my_share
    })
    public void onClick(View view) {
        Intent intent;
        StringBuffer sb;
        switch (view.getId()) {
            case R.id.mapping_select_tv:
                // The item order defines the mode codes. Item 0 is automatic and item 1 is manual,
                // and setMappingType receives the tapped index directly, so reordering these
                // strings changes which mode is chosen.
                String[] mappingMethod = {
                        getResources().getString(R.string.self_mapping),
                        getResources().getString(R.string.hand_mapping)};
                new AlertDialog.Builder(this)
                        .setItems(mappingMethod, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setMappingType(which);
                            }
                        }).show();
                break;
            case R.id.server_port_layout:
                intent = new Intent(DevicePortInfoActivity.this, ModifyPortInfoActivity.class);
                String sPort = mServerPortTv.getText().toString();
                // The placeholder text means no port is set yet, so the editor gets no initial
                // value. This row is clickable only in manual mode, because setMappingType turns
                // clickability off in automatic mode.
                if (!getResources().getString(R.string.please_write).equals(sPort)) {
                    intent.putExtra("com.videogo.EXTRA_SERVER_PORT", sPort);
                }
                // 端口类型 0:服务端口；1:http端口
                intent.putExtra("com.videogo.EXTRA_UPNP_MODIFY_TYPE",0);
                // Request code 0 sends the editor's result to the server port field in
                // onActivityResult; 1 does the same for HTTP and 2 for the domain.
                startActivityForResult(intent, 0);
                break;
            case R.id.http_port_layout:
                intent = new Intent(DevicePortInfoActivity.this, ModifyPortInfoActivity.class);
                String hPort = mHttpPortTv.getText().toString();
                if (!getResources().getString(R.string.please_write).equals(hPort)) {
                    intent.putExtra("com.videogo.EXTRA_HTTP_PORT", hPort);
                }
                intent.putExtra("com.videogo.EXTRA_UPNP_MODIFY_TYPE",1);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_domain_share:
                boolean hiddenMappingFlag = false;
                HiddnsDeviceInfo info = deviceInfo.hiddnsDeviceInfo;
                // The check reads the saved record, not the unsaved mappingType. A stored
                // automatic mode with serverPort 0, or a stored manual mode with manualServerPort
                // 0, shows the error toast instead of opening the page; any other stored mode
                // value passes.
                if ((info.mappingMode == 0 && info.serverPort == 0) || (info.mappingMode == 1 && info.manualServerPort == 0)){
                    hiddenMappingFlag = true;
                }
                if (hiddenMappingFlag) {
                    showToastRes(R.string.server_port_error1);
                } else {
                    sb = new StringBuffer();
                    // The entry URL carries the server host from AppConfig, the current session
                    // id, the device serial as subSerial, and a page parameter pointing at
                    // /share/mobile/page on the same host.
                    sb.append("https://").append(AppConfig.getInstance().serverHost).append("/share/mobile/entry?sessionId=").append(
                            CloudApi.getInstance().sessionId).append("&subSerial=").append(deviceId).append("&page=").
                            append("https://").append(AppConfig.getInstance().serverHost).append("/share/mobile/page");
                    intent = new Intent(this, CommonWebActivity.class);
                    intent.putExtra("com.videogo.EXTRA_URL", sb.toString());
                    startActivity(intent);
                }
                break;
            case R.id.ll_my_share:
                // Same entry URL as the domain-share case, except the page parameter ends in
                // /share/mobile/users; this case has no port check.
                sb = new StringBuffer();
                sb.append("https://").append(AppConfig.getInstance().serverHost).append("/share/mobile/entry?sessionId=").append(
                        CloudApi.getInstance().sessionId).append("&subSerial=").append(deviceId).append("&page=").
                        append("https://").append(AppConfig.getInstance().serverHost).append("/share/mobile/users");
                intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("com.videogo.EXTRA_URL", sb.toString());
                startActivity(intent);
                break;
            case R.id.devicePortInfoLayout:
                intent = new Intent(DevicePortInfoActivity.this, ModifyDomainActivity.class);
                // The current domain text seeds the editor, and the result returns with request
                // code 2.
                intent.putExtra("com.videogo.EXTRA_DEVICE_DOMAIN", mDomainNameTv.getText().toString());
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceId);
                startActivityForResult(intent, 2);
                break;
            case R.id.portinfo_save_btn:
                final String domainName = mDomainNameTv.getText().toString();
                final String serverPort = mServerPortTv.getText().toString();
                final String httpPort = mHttpPortTv.getText().toString();
                // Only manual mode requires both ports, and a placeholder in either one stops
                // before any request. In automatic mode empty fields are allowed and are sent as
                // 0.
                if (mappingType == 1) {// 需验证输入内容
                    if (getResources().getString(R.string.please_write).equals(serverPort)
                            || getResources().getString(R.string.please_write).equals(httpPort)) {
                        showToast(getResources().getString(R.string.please_complete_portinfo));
                        return;
                    }
                }
                IDeviceBiz deviceBiz = BizFactory.create(IDeviceBiz.class);
                showProgressDialog();
                // Empty text becomes 0 and other text is parsed as an int. For example, serverPort
                // "8000" with httpPort "" sends 8000 and 0.
                Observable observable = deviceBiz.setHiddnsConfig(deviceId, domainName, mappingType,
                        ("".equals(serverPort) ? 0 : Integer.parseInt(serverPort)), ("".equals(httpPort) ? 0 : Integer.parseInt(httpPort))).compose(Utils.defaultScheduler());

                // onError and onNext both dismiss the progress dialog shown above; onCompleted
                // does nothing.
                observable.subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        // The error is read as a VideoGoNetSDKException and mapped by code to a
                        // message. Any code not listed falls through to a generic failure toast
                        // that shows the code.
                        VideoGoNetSDKException ve = (VideoGoNetSDKException) e;
                        if (ve.getErrorCode() == 102025) {// 域名重复
                            showToastRes(R.string.device_domain_repeat);
                        } else if (ve.getErrorCode() == 102000) {
                            showToastRes(R.string.device_not_exit);
                        } else if (ve.getErrorCode() == 99994) {
                            showToastRes(R.string.hiddns_parameter_error);
                        } else {
                            showToastWithCode(R.string.detail_modify_fail, ve.getErrorCode());
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        dismissProgressDialog();
                        // The record changes only after the server accepts the values, so a failed
                        // save leaves it untouched. Manual mode writes the manual port fields and
                        // automatic mode writes the plain ones, matching the pair setMappingType
                        // displays.
                        deviceInfo.hiddnsDeviceInfo.mappingMode = mappingType;
                        deviceInfo.hiddnsDeviceInfo.domainName = domainName;
                        if (mappingType == 1) {
                            deviceInfo.hiddnsDeviceInfo.manualServerPort = Integer.parseInt(serverPort);
                            deviceInfo.hiddnsDeviceInfo.manualHttpPort = Integer.parseInt(httpPort);
                        } else {
                            deviceInfo.hiddnsDeviceInfo.serverPort = ("".equals(serverPort) ? 0 : Integer.parseInt(serverPort));
                            deviceInfo.hiddnsDeviceInfo.httpPort = ("".equals(httpPort) ? 0 : Integer.parseInt(httpPort));
                        }
                        showToastRes(R.string.param_success);
                        // Posts the device serial so device lists can refresh, then closes the
                        // screen.
                        EventBus.getDefault().post(
                                new UpdateLocalDeviceListEvent(deviceInfo.getDeviceSerial()));
                        DevicePortInfoActivity.this.finish();
                    }
                });
                break;
        }
    }

    /**
     * Any value other than 0 is treated as manual. Automatic mode hides the edit icons, makes the
     * port rows unclickable and shows serverPort/httpPort, with 0 shown as empty text. Manual mode
     * shows manualServerPort/manualHttpPort, with 0 shown as the please-write placeholder that the
     * save check looks for. Switching modes replaces the port texts with that mode's stored
     * values, which discards unsaved edits.
     */
    public void setMappingType(int mType) {
        mappingType = mType;
        if (mappingType == 0) {
            mHttpPortIv.setVisibility(View.GONE);
            mServerPortIv.setVisibility(View.GONE);
            mMappingSelectTv.setText(getResources().getString(R.string.self_mapping));
            mServerPortTv.setText(deviceInfo.hiddnsDeviceInfo.serverPort == 0 ? "" : deviceInfo.hiddnsDeviceInfo.serverPort + "");
            mHttpPortTv.setText(deviceInfo.hiddnsDeviceInfo.httpPort == 0 ? "" : deviceInfo.hiddnsDeviceInfo.httpPort + "");
            mHttpPortLayout.setClickable(false);
            mServerPortLayout.setClickable(false);
        } else {
            mHttpPortIv.setVisibility(View.VISIBLE);
            mServerPortIv.setVisibility(View.VISIBLE);
            mMappingSelectTv.setText(getResources().getString(R.string.hand_mapping));
            mHttpPortLayout.setClickable(true);
            mServerPortLayout.setClickable(true);
            mServerPortTv.setText(deviceInfo.hiddnsDeviceInfo.manualServerPort == 0 ? getResources().getString(R.string.please_write)
                    : deviceInfo.hiddnsDeviceInfo.manualServerPort + "");
            mHttpPortTv.setText(deviceInfo.hiddnsDeviceInfo.manualHttpPort == 0 ? getResources().getString(R.string.please_write)
                    : deviceInfo.hiddnsDeviceInfo.manualHttpPort + "");
        }
    }

    /**
     * The result code is not checked, so any returned intent updates a field, while a null intent
     * leaves every field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // All three editors return their value under the same extra key, so only the request code
        // decides which field is updated.
        String name = data.getStringExtra("modify_name");
        switch (requestCode) {
            case 0:// 服务端口
                mServerPortTv.setText(name);
                break;
            case 1:
                mHttpPortTv.setText(name);
                break;
            case 2:// 更改域名
                mDomainNameTv.setText(name);
                break;
        }
    }
}
