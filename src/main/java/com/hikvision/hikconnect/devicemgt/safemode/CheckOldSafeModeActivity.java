package com.hikvision.hikconnect.devicemgt.safemode;

public class CheckOldSafeModeActivity extends com.videogo.main.RootActivity {
}
