package com.hikvision.hikconnect.devicelist;

public class AutoWifiConnectingActivity extends com.videogo.main.RootActivity {
}
