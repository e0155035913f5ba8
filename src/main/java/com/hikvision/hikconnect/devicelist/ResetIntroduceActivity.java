/*
 * Shows reset instructions for a device in one of two forms, offline or normal, chosen by the
 * boolean FromPage extra. In the offline form the button opens the Wi-Fi network setup screen for
 * the same serial; in the normal form it only closes this screen. On creation the activity
 * registers itself in ActivityStack under its class name.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.cameralist.CameraUtil;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;

import unnamed.ActivityStack;
import unnamed.DeviceManager2;

/**
 * 重置设备
 */
public class ResetIntroduceActivity extends RootActivity {

    private String serialNo;//设备序列号
    private boolean isOffline;
    DeviceInfoEx deviceInfo;
    /**
     * Intent key read here as the offline flag and passed on as true when network setup starts.
     */
    public static String fromPageKey = "FromPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().putActivity(ResetIntroduceActivity.class.getName(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_reset_introduce);
        View btnBack = findViewById(R.id.btnBack);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView btnReset = (TextView) findViewById(R.id.btnReset);
        btnReset.setText(R.string.already_reset);
        serialNo = getIntent().getStringExtra("SerialNo");

        TextView tvTip = (TextView) findViewById(R.id.tvTip);

        // May be null for an unknown serial; it is read only when the offline button is pressed.
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(serialNo);

        isOffline = getIntent().getBooleanExtra(fromPageKey, false);

        // Both branches show the same tip and differ only in title and button text; each branch
        // overwrites the button text set above.
        if (isOffline) {
            tvTitle.setText(R.string.reset_device_offline);
            tvTip.setText(R.string.set_device_wifi_network_need_reset_the_device);
            btnReset.setText(R.string.next_button_txt);
        } else {
            tvTitle.setText(R.string.reset_device);
            tvTip.setText(R.string.set_device_wifi_network_need_reset_the_device);
            btnReset.setText(R.string.already_reset);
        }


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetIntroduceActivity.this.finish();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始配置设备网络了
                if (isOffline) {
                    Intent intent = new Intent(ResetIntroduceActivity.this, AutoWifiNetConfigActivity.class);
                    intent.putExtra("SerialNo", serialNo);
                    intent.putExtra("support_Wifi", true);
                    // Wi-Fi support is always sent as true, while wired-network support comes from
                    // the device's network capability.
                    intent.putExtra("support_net_work", CameraUtil.isSupportNetwork(deviceInfo.getNetCapability()));
                    intent.putExtra(fromPageKey, true);
                    startActivity(intent);
                } else {
                    ResetIntroduceActivity.this.finish();
                }
            }
        });
    }
}
