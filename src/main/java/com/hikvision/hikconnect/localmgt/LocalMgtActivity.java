package com.hikvision.hikconnect.localmgt;

public class LocalMgtActivity extends com.videogo.main.RootActivity {
}
