package com.hikvision.hikconnect.devicelist;

public class ChooseTimeActivity extends com.videogo.main.RootActivity {
}
