package com.hikvision.hikconnect.discovery;

public class CommonWebActivity extends com.videogo.main.RootActivity {
}
