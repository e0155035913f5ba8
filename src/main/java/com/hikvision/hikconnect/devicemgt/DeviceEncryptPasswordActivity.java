package com.hikvision.hikconnect.devicemgt;

public class DeviceEncryptPasswordActivity extends com.videogo.main.RootActivity {
}
