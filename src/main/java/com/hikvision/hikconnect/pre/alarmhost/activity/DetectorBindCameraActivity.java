package com.hikvision.hikconnect.pre.alarmhost.activity;

public class DetectorBindCameraActivity extends com.videogo.main.RootActivity {
}
