package com.hikvision.hikconnect.devicemgt;

public class ModifyDeviceNameActivity extends com.videogo.main.RootActivity {
}
