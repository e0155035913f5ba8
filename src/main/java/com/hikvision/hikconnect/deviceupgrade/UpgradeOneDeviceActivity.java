package com.hikvision.hikconnect.deviceupgrade;

public class UpgradeOneDeviceActivity extends com.videogo.main.RootActivity {
}
