package com.hikvision.hikconnect.update;

public class UpdateActivity extends com.videogo.main.RootActivity {
}
