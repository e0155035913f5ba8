package com.hikvision.hikconnect.cameralist;

public class NetWorkErrorActivity extends com.videogo.main.RootActivity {
}
