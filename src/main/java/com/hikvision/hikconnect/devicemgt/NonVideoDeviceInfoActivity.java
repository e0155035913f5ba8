package com.hikvision.hikconnect.devicemgt;

public class NonVideoDeviceInfoActivity extends com.videogo.main.RootActivity {
}
