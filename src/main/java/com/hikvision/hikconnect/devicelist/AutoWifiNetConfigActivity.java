package com.hikvision.hikconnect.devicelist;

public class AutoWifiNetConfigActivity extends com.videogo.main.RootActivity {
}
