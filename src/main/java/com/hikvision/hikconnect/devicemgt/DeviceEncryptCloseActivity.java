package com.hikvision.hikconnect.devicemgt;

public class DeviceEncryptCloseActivity extends com.videogo.main.RootActivity {
}
