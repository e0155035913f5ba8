package com.hikvision.hikconnect.devicemgt.safemode;

public class DeviceSafeModePlanActivity extends com.videogo.main.RootActivity {
}
