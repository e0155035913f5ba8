package com.hikvision.hikconnect.main;

public class CaptureActivity extends com.videogo.main.RootActivity {
}
