package com.hikvision.hikconnect.devicemgt;

public class DeviceDefenceWarningToneActivity extends com.videogo.main.RootActivity {
}
