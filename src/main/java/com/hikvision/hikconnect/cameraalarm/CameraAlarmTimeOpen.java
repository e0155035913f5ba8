package com.hikvision.hikconnect.cameraalarm;

public class CameraAlarmTimeOpen extends com.videogo.main.RootActivity {
}
