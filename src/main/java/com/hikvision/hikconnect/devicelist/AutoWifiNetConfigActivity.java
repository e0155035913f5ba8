/*
 * Collects the Wi-Fi name and password the device should join, with the name prefilled from
 * WifiManager. Both buttons go through onClick. It copies every incoming extra onto the next
 * intent and then overwrites the mode flags, so AutoWifiConnectingActivity always gets exactly one
 * of support_Wifi and support_net_work set to true.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * Asks for the Wi-Fi network (the phone's own, by default) and its password that the device
 * ("SerialNo") is to join, then hands over to AutoWifiConnectingActivity with every extra this
 * screen got. When the device can also be wired ("support_net_work", and "is_show_wired_btn" not
 * false), the wired way can be picked instead.
 */
public class AutoWifiNetConfigActivity extends RootActivity implements View.OnClickListener {
    private EditText ssidText;
    private EditText passwordText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_net_config);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.wifi_set_page_title);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ssidText = (EditText) findViewById(R.id.wifi_ssid_et);
        passwordText = (EditText) findViewById(R.id.wifi_password_et);
        ssidText.setHint(R.string.wifi_other_name_hint);
        passwordText.setHint(R.string.wifi_other_password_hint);
        ssidText.setText(currentSsid());
        Button nextButton = (Button) findViewById(R.id.wifi_next_btn);
        Button wiredButton = (Button) findViewById(R.id.wired_connect_btn);
        nextButton.setOnClickListener(this);
        wiredButton.setOnClickListener(this);
        // The wired button shows only when support_net_work is true and is_show_wired_btn is
        // either missing or true.
        boolean wired = getIntent().getBooleanExtra("support_net_work", false)
                && getIntent().getBooleanExtra("is_show_wired_btn", true);
        wiredButton.setVisibility(wired ? View.VISIBLE : View.GONE);
    }

    /**
     * The network the phone is on now, without the quotes Android puts around it; empty when none.
     */
    private String currentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // "<unknown ssid>" is the value Android reports when it cannot name the current network,
        // so it is treated the same as having no network.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Strips the surrounding quotes: "\"Home\"" becomes "Home", and an unquoted name is kept
        // as is. The length check keeps a lone quote character from reaching substring(1, 0),
        // which would throw.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, AutoWifiConnectingActivity.class);
        // Extras are copied first so that the putExtra calls below override the copied values.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        switch (v.getId()) {
            case R.id.wifi_next_btn:
                // The name is trimmed and must not be empty. The password is passed as typed and
                // may be empty.
                String ssid = ssidText.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    showToastRes(R.string.wifi_other_name_hint);
                    return;
                }
                intent.putExtra("support_Wifi", true);
                intent.putExtra("support_net_work", false);
                intent.putExtra("wifiSSID", ssid);
                intent.putExtra("wifiPassword", passwordText.getText().toString());
                break;
            case R.id.wired_connect_btn:
                intent.putExtra("support_Wifi", false);
                intent.putExtra("support_net_work", true);
                break;
            // Clicks from any other view start nothing.
            default:
                return;
        }
        startActivity(intent);
    }
}
