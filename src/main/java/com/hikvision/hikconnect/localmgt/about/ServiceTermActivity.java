package com.hikvision.hikconnect.localmgt.about;

public class ServiceTermActivity extends com.videogo.main.RootActivity {
}
